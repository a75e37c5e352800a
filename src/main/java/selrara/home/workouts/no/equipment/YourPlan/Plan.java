/*
 * Carries one row of plan data as five values fixed by the constructor; with no setters, none of
 * them changes afterwards, so updated data needs a new Plan.
 */
package selrara.home.workouts.no.equipment.YourPlan;

/**
 * One row of the user's plans or of a plan's exercises. For a user plan reps holds the rest time;
 * for an exercise of a plan idPlan is the exercise id, reps its reps and dateCreate its image path.
 */
public class Plan {
    private int idPlan;
    private String name;
    private String reps;
    private String dateCreate;
    private String description;

    /**
     * Stores every argument as given, without checks, so a null string reaches its getter
     * unchanged.
     */
    public Plan(int idPlan, String name, String reps, String dateCreate, String description) {
        this.idPlan = idPlan;
        this.name = name;
        this.reps = reps;
        this.dateCreate = dateCreate;
        this.description = description;
    }

    public int getIdPlan() {
        return idPlan;
    }

    public String getName() {
        return name;
    }

    public String getReps() {
        return reps;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public String getDescription() {
        return description;
    }
}
