/*
 * Maps a 30-day plan id to its level label, using the string array td_short_level_name_plan.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import android.content.Context;

import selrara.home.workouts.no.equipment.R;

/**
 * Level label of a 30-day plan. Each category holds six plans, two per level, so the plan ids
 * 10001 to 10006 read "Beginner 1", "Beginner 2", "Intermediate 1", ... and 10007 starts again.
 */
public class Workout30Class {
    private Context context;

    public Workout30Class(Context context) {
        this.context = context;
    }

    /**
     * The same label Frag_Level_Workouts shows for that plan: a level short name plus " 1" or
     * " 2".
     */
    public String getLevelWokrout(int workId) {
        // Example: 10009 gives k = 8 % 6 = 2, so the result is level[1] + " 1"; the id must be at
        // least 10001 for k to fall in 0 to 5, and the array needs at least three entries.
        int k = (workId - 10001) % 6;
        String level[] = context.getResources().getStringArray(R.array.td_short_level_name_plan);
        return level[k / 2] + " " + (k % 2 + 1);
    }
}
