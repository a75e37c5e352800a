/*
 * Holds one completed challenge day: its number, the date text it was done on and the time taken.
 */
package selrara.home.workouts.no.equipment.Challenge;

public class DayDone {
    private int daydone;
    private String datedone;
    /**
     * Time taken in milliseconds, as Day30TongKetAdapter formats it; 0 or less shows as blank.
     */
    private int timedoing;

    public DayDone(int daydone, String datedone, int timedoing) {
        this.daydone = daydone;
        this.datedone = datedone;
        this.timedoing = timedoing;
    }

    public int getDaydone() {
        return this.daydone;
    }

    public void setDaydone(int daydone) {
        this.daydone = daydone;
    }

    public String getDatedone() {
        return this.datedone;
    }

    public void setDatedone(String datedone) {
        this.datedone = datedone;
    }

    public int getTimedoing() {
        return this.timedoing;
    }

    public void setTimedoing(int timedoing) {
        this.timedoing = timedoing;
    }
}
