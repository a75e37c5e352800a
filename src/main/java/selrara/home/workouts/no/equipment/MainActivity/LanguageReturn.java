/*
 * Reads the saved language code from the private "YourPlan" preferences under "NAME_SAVE_SEND",
 * returning "en" when none is stored.
 */
package selrara.home.workouts.no.equipment.MainActivity;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguageReturn {
    private Context context;

    public LanguageReturn(Context context) {
        this.context = context;
    }

    public String getLanguage() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        return sharedPreferences.getString("NAME_SAVE_SEND", "en");
    }
}
