/*
 * Holds one challenge row: its id, name, start date text and current day, as read and updated by
 * Challenge_Adapter.
 */
package selrara.home.workouts.no.equipment.Challenge;

public class Challenge {
    private String datecreate;
    /**
     * Current day of the challenge; Challenge_Adapter treats values above 1 as started and sets it
     * back to 1 on reset.
     */
    private int doneDay;
    private int id;
    private String nameChallenge;

    public Challenge(int doneDay, String nameChallenge, String datecreate, int id) {
        this.doneDay = doneDay;
        this.nameChallenge = nameChallenge;
        this.datecreate = datecreate;
        this.id = id;
    }

    public int getDoneDay() {
        return this.doneDay;
    }

    public void setDoneDay(int doneDay) {
        this.doneDay = doneDay;
    }

    public String getNameChallenge() {
        return this.nameChallenge;
    }

    public void setNameChallenge(String nameChallenge) {
        this.nameChallenge = nameChallenge;
    }

    public String getDatecreate() {
        return this.datecreate;
    }

    public void setDatecreate(String datecreate) {
        this.datecreate = datecreate;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
