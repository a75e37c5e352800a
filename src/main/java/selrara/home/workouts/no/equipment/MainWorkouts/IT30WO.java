/*
 * Holds one day of the 30-day grid: its day number, starting at 1, and whether it counts as done,
 * which the preparation screen sets when progress exceeds the day.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

public class IT30WO{
    private int id_day;
    private boolean isDone;

    public IT30WO(int id_day, boolean isDone) {
        this.id_day = id_day;
        this.isDone = isDone;
    }

    public int getId_day() {
        return id_day;
    }

    public void setId_day(int id_day) {
        this.id_day = id_day;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }
}
