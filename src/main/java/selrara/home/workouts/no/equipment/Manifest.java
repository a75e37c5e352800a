/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package selrara.home.workouts.no.equipment;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "selrara.home.workouts.no.equipment.permission.C2D_MESSAGE";
    }
}
