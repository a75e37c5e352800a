/*
 * Holds one exercise's id, name, description, path and sound number as a plain mutable value
 * object. iSecond flags a fixed set of ids.
 */
package selrara.home.workouts.no.equipment.MainActivity;

public class Exercise {
    private int idExercise;
    private String nameExercise;
    private String pathExercise;
    private String desExercise;
    private int numberSound;

    /**
     * The constructor takes the description before the path, the reverse of the field order, so
     * callers must pass the arguments in that order.
     */
    public Exercise(int idExercise, String nameExercise, String desExercise, String pathExercise,int numberSound) {
        this.idExercise = idExercise;
        this.nameExercise = nameExercise;
        this.pathExercise = pathExercise;
        this.desExercise = desExercise;
        this.numberSound = numberSound;
    }

    public int getNumberSound() {
        return numberSound;
    }

    public void setNumberSound(int numberSound) {
        this.numberSound = numberSound;
    }

    public int getIdExercise() {
        return idExercise;
    }

    public void setIdExercise(int idExercise) {
        this.idExercise = idExercise;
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
     * Returns true only for ids 3, 11, 16, 29, 35 and 36. Every other id gives false, including
     * one set later through setIdExercise.
     */
    public boolean iSecond() {
        if (idExercise == 3 || idExercise == 11 || idExercise == 16 || idExercise == 29 || idExercise == 35 || idExercise == 36) {
            return true;
        } else
            return false;
    }
}
