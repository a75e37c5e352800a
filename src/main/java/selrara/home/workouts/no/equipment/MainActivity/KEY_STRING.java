/*
 * Gathers string constants that callers use as keys and as database and table names, so every
 * caller spells them the same way.
 */
package selrara.home.workouts.no.equipment.MainActivity;

public class KEY_STRING {
    public static final String ID_SEND = "id_send";
    public static final String NAME_SEND = "name_send";
    public static final String BOOLEAN_SEND = "BOLENSENDss";
    public static final String EXERCISE_SEND = "EXERCISE_SENDss";
    public static final String LEVEL_SEND = "levellll_send";
    public static final String TOTALTIME= "TOTALTIMEssss";

    /**
     * These values are the literal names under which data is stored, so changing one stops lookups
     * of data saved under the old value.
     */
    public static final String DATABASE_NAME5 = "nw";
    public static final String TABLE_NUMBER_DAY = "workout30";

    public static final String DATABASE_NAME6 = "dat6";
    public static final String TABLE_DAY_DONE = "day30";

    public static final String SCREENON = "isScreenS";
    public static final String SOUNDON = "isSoundOnS";

    public static final String HEHE = "HEHE";
    public static final String STT = "stttttt";

}
