/*
 * Applies the language code saved under "NAME_SAVE_SEND" in the "YourPlan" preferences to the
 * locale of the context's resources, with "en" when nothing is saved. okSetting changes those
 * Resources in place, so only strings loaded after the call come out in that language.
 */
package selrara.home.workouts.no.equipment.MainActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class caiDatConfirgution {
    private Context context;
    public caiDatConfirgution(Context context) {
        this.context = context;
    }
    public void okSetting(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("NAME_SAVE_SEND", "en");
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // setLocale exists from API 17; older versions assign the public locale field instead.
        // Lowercasing makes "EN" and "en" give the same Locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(new Locale(language.toLowerCase()));
        } else {
            conf.locale = new Locale(language.toLowerCase());
        }
        res.updateConfiguration(conf, dm);

    }
}
