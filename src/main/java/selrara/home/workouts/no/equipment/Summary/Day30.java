/*
 * Immutable value holding a day number and a trained flag, both fixed by the constructor.
 */
package selrara.home.workouts.no.equipment.Summary;

/**
 * One cell of a 30-day grid: the day number and whether that day has been trained (tap luyen).
 */
public class Day30 {
    private boolean isTapLuyen;
    private int dayNumber;

    public Day30(boolean isTapLuyen, int dayNumber) {
        this.isTapLuyen = isTapLuyen;
        this.dayNumber = dayNumber;
    }

    public int getDayNumber() {
        return this.dayNumber;
    }

    public boolean isTapLuyen() {
        return this.isTapLuyen;
    }
}
