/*
 * Holds one exercise step's data as read by DoingPLAY: the row id, rep count, sound number,
 * localized name, video path and description. All fields are set by the constructor and have plain
 * getters and setters. iSecond marks a fixed set of ids whose rep value is a number of seconds
 * rather than repetitions, and DoingPLAY uses it to choose the unit text and the spoken
 * announcement.
 */
package selrara.home.workouts.no.equipment.DoingExercise;

public class ExerciseDangPlay {
    private int idExercise;
    private int rep;
    private int numsound;

    private String nameExercise;
    private String pathExercise;
    private String desExercise;

    public ExerciseDangPlay(int idExercise, int rep, int numsound, String nameExercise, String pathExercise, String desExercise) {
        this.idExercise = idExercise;
        this.rep = rep;
        this.numsound = numsound;
        this.nameExercise = nameExercise;
        this.pathExercise = pathExercise;
        this.desExercise = desExercise;
    }

    public int getIdExercise() {
        return idExercise;
    }

    public void setIdExercise(int idExercise) {
        this.idExercise = idExercise;
    }

    public int getRep() {
        return rep;
    }

    public void setRep(int rep) {
        this.rep = rep;
    }

    public int getNumsound() {
        return numsound;
    }

    public void setNumsound(int numsound) {
        this.numsound = numsound;
    }

    public String getNameExercise() {
        return nameExercise;
    }

    public void setNameExercise(String nameExercise) {
        this.nameExercise = nameExercise;
    }

    public String getPathExercise() {
        return pathExercise;
    }

    public void setPathExercise(String pathExercise) {
        this.pathExercise = pathExercise;
    }

    public String getDesExercise() {
        return desExercise;
    }

    public void setDesExercise(String desExercise) {
        this.desExercise = desExercise;
    }

    /**
     * True only for ids 3, 11, 16, 29, 35 and 36, so a step with id 16 and rep 30 means 30
     * seconds.
     */
    public boolean iSecond() {
        return idExercise == 3 || idExercise == 11 || idExercise == 16 || idExercise == 29 || idExercise == 35 || idExercise == 36;
    }
}
