package selrara.home.workouts.no.equipment.MainActivity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import selrara.home.workouts.no.equipment.R;

/**
 * Launch screen. It copies the bundled databases on first run and sets the language once. After 3
 * seconds it shows an interstitial ad or goes straight to MainActivity.
 */
public class SplashActivity extends Activity {
    private InterstitialAd mInterstitialAd;
    private int mSplashTime = 3000;
    Thread splashThread = null;
    public boolean isThreadBroken = false;
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(SplashActivity.this, SplashActivity.this.getString(R.string.app_ads_id));
        // The copies must come before checkFirsttime, which opens DATABASE_NAME and updates its
        // Sheet1 table.
        processCopy();
        processCopy_2();
        processCopy_3();
        processCopy_4();
        processCopy5();
        // requestWindowFeature must run before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        setContentView(R.layout.activity_splash);
        SharedPreferences settings = this.getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        // LTH11 stays 0 until checkFirsttime finds the device language in its list. For other
        // languages the first-run step repeats on every launch.
        if(settings.getInt("LTH11",0) == 0){
            checkFirsttime();
        }
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        requestNewInterstitial();
        handler = new Handler();
        // Runs on the main thread after 3000 ms. If the ad has loaded it is shown, and
        // MainActivity starts only from onAdClosed, once the user dismisses it. Otherwise
        // MainActivity starts at once. Back before then cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new caiDatConfirgution(getApplicationContext()).okSetting();
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }
                });
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

    private void checkFirsttime() {
        // Parallel arrays: index i pairs a language code with its display name, so both must keep
        // the same order and length.
        String[] appLang = new String[]{"en","fr",
                "hi","hr","it","ja","ko","nl",
                "bg","da","de","es","pl","ru",
                "sr","tr","uk","pt"};
        String[] appLangName = new String[]{"English","French",
                "Hindi","Hrvatski","Italiano","Japanese","Korean","Dutch",
                "Bulgarian","Danish","Deutsch","Spanish","Polish","Russian",
                "Serbian","Turkish","Українська","Portuguese"};
        // Two-letter device language. For example "de" stores the code "de" and the name
        // "Deutsch".
        String deviceLang = Locale.getDefault().getLanguage();
        for(int i =0;i<appLang.length;i++) {
            if (deviceLang.equals(appLang[i])) {
                SharedPreferences sharedPref = getSharedPreferences(MainActivity.SHAREPRE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(MainActivity.NAME_SAVE, appLang[i]);
                editor.putString(MainActivity.DES_SAVE, appLangName[i]);
                editor.putInt("LTH11", 1);
                editor.commit();
            }
        }

        // Sets Path for Sheet1 rows with ID 0 to 85. For example ID 12 gets "img_/ex12", which
        // MainActivity turns into raw resource ex12. IDs with no row change nothing. The database
        // is opened and closed for each row, without creating it: after a failed copy an empty
        // file would pass processCopy's exists-check on every later launch.
        for(int i =0;i<86;i++){
            SQLiteDatabase mdatabase =SQLiteDatabase.openDatabase(getDatabasePath(MainActivity.DATABASE_NAME).getPath(),null,SQLiteDatabase.OPEN_READWRITE);
            ContentValues  cv= new ContentValues();
            cv.put("Path","img_/ex"+ i);
            mdatabase.update("Sheet1",cv,"ID LIKE ?",new String[]{""+i});
            mdatabase.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacksAndMessages(null);
    }
    private void requestNewInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Copies the asset named DATABASE_NAME into the app's databases folder. It does so only when
     * no file exists there yet, so an existing copy is never replaced; a failed copy is deleted.
     */
    private void processCopy() {
        //private app data directory
        File dbFile = getDatabasePath(MainActivity.DATABASE_NAME);
        if (!dbFile.exists())
        {
            try
            {
                InputStream assetInput = getAssets().open(MainActivity.DATABASE_NAME);
                // Must name the same file getDatabasePath checked, or the copy would run on every
                // launch.
                String outFileName = getApplicationInfo().dataDir + MainActivity.DB_PATH_SUFFIX+ MainActivity.DATABASE_NAME;

                File f = new File(getApplicationInfo().dataDir + MainActivity.DB_PATH_SUFFIX);
                if (!f.exists())
                    f.mkdir();

                OutputStream dbOutput = new FileOutputStream(outFileName);

                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((length = assetInput.read(buffer))>0)
                {
                    dbOutput.write(buffer, 0, length);
                }

                //Close the streams
                dbOutput.flush();
                dbOutput.close();
                assetInput.close();
            }
            catch (Exception e)
            {
                // On failure a toast shows the exception, the partial copy is deleted so the next
                // launch copies again, and startup goes on.
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                dbFile.delete();
            }
        }
    }
    /**
     * Same as processCopy, for DATABASE_NAME_2.
     */
    private void processCopy_2() {
        //private app data directory
        File dbFile = getDatabasePath(MainActivity.DATABASE_NAME_2);
        if (!dbFile.exists())
        {
            try
            {
                InputStream assetInput = getAssets().open(MainActivity.DATABASE_NAME_2);
                String outFileName = getApplicationInfo().dataDir + MainActivity.DB_PATH_SUFFIX+ MainActivity.DATABASE_NAME_2;

                File f = new File(getApplicationInfo().dataDir + MainActivity.DB_PATH_SUFFIX);
                if (!f.exists())
                    f.mkdir();

                OutputStream dbOutput = new FileOutputStream(outFileName);

                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = assetInput.read(buffer))>0)
                {
                    dbOutput.write(buffer, 0, length);
                }

                //Close the streams
                dbOutput.flush();
                dbOutput.close();
                assetInput.close();
            }
            catch (Exception e)
            {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                dbFile.delete();
            }
        }
    }
    /**
     * Same as processCopy, for DATABASE_NAME_3.
     */
    private void processCopy_3() {
        //private app data directory
        File dbFile = getDatabasePath(MainActivity.DATABASE_NAME_3);
        if (!dbFile.exists()) {
            try {
                InputStream assetInput = getAssets().open(MainActivity.DATABASE_NAME_3);
                String outFileName = getApplicationInfo().dataDir + MainActivity.DB_PATH_SUFFIX + MainActivity.DATABASE_NAME_3;

                File f = new File(getApplicationInfo().dataDir + MainActivity.DB_PATH_SUFFIX);
                if (!f.exists())
                    f.mkdir();

                OutputStream dbOutput = new FileOutputStream(outFileName);

                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = assetInput.read(buffer)) > 0) {
                    dbOutput.write(buffer, 0, length);
                }

                //Close the streams
                dbOutput.flush();
                dbOutput.close();
                assetInput.close();
            } catch (Exception e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                dbFile.delete();
            }
        }
    }
    /**
     * Same as processCopy, for DATABASE_NAME_4.
     */
    private void processCopy_4() {
        //private app data directory
        File dbFile = getDatabasePath(MainActivity.DATABASE_NAME_4);
        if (!dbFile.exists()) {
            try {
                InputStream assetInput = getAssets().open(MainActivity.DATABASE_NAME_4);
                String outFileName = getApplicationInfo().dataDir + MainActivity.DB_PATH_SUFFIX + MainActivity.DATABASE_NAME_4;

                File f = new File(getApplicationInfo().dataDir + MainActivity.DB_PATH_SUFFIX);
                if (!f.exists())
                    f.mkdir();

                OutputStream dbOutput = new FileOutputStream(outFileName);

                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = assetInput.read(buffer)) > 0) {
                    dbOutput.write(buffer, 0, length);
                }

                //Close the streams
                dbOutput.flush();
                dbOutput.close();
                assetInput.close();
            } catch (Exception e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                dbFile.delete();
            }
        }
    }
    /**
     * Same as processCopy, for the asset and database file named "nw".
     */
    private void processCopy5() {
        //private app data directory
        File dbFile= getDatabasePath("nw");
        if (!dbFile.exists()) {
            try {
                InputStream assetInput = getAssets().open("nw");
                String outFileName = getApplicationInfo().dataDir + MainActivity.DB_PATH_SUFFIX + "nw";

                File f = new File(getApplicationInfo().dataDir + MainActivity.DB_PATH_SUFFIX);
                if (!f.exists())
                    f.mkdir();

                OutputStream dbOutput = new FileOutputStream(outFileName);

                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = assetInput.read(buffer)) > 0) {
                    dbOutput.write(buffer, 0, length);
                }

                //Close the streams
                dbOutput.flush();
                dbOutput.close();
                assetInput.close();
            } catch (Exception e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                dbFile.delete();
            }
        }
    }

}
