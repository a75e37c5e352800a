/*
 * Immutable record that SumActivity builds from one dat5 Sheet2 row and SummaryAdapter reads
 * through the getters. Values are stored exactly as given, with no formatting or checking, so the
 * date and time strings keep their database form. namePlanSummary is null when the row had no name
 * and no plan id above 9999.
 */
package selrara.home.workouts.no.equipment.Summary;

/**
 * One history row of dat5 Sheet2 as SummaryAdapter shows it. percentage_completed is the shown
 * text, for example "100%"; duration is in milliseconds; feeling_level is 0 (no rating) to 5.
 */
public class Summary {
    private String namePlanSummary;
    private String date;
    private String timeStart;
    private String timeEnd;
    private long duration;
    private String percentage_completed;
    private int feeling_level;
    private int idplan;

    /**
     * The argument order follows the query columns in SumActivity, with the percentage already
     * turned into text.
     */
    public Summary(String namePlanSummary, String date, String timeStart, String timeEnd, long duration,
                   String percentage_completed, int feeling_level, int idplan) {
        this.namePlanSummary = namePlanSummary;
        this.date = date;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.duration = duration;
        this.percentage_completed = percentage_completed;
        this.feeling_level = feeling_level;
        this.idplan = idplan;
    }

    public String getNamePlanSummary() {
        return namePlanSummary;
    }

    public String getDate() {
        return date;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public long getDuration() {
        return duration;
    }

    public String getPercentage_completed() {
        return percentage_completed;
    }

    public int getFeeling_level() {
        return feeling_level;
    }

    public int getIdplan() {
        return idplan;
    }
}
