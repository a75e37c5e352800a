/*
 * Home screen: it wires a navigation drawer, an options menu and six cards to switchFuntionNow,
 * which maps an integer code to the screen to open with a slide-in animation, and it shows one
 * exercise picked at random from the bundled database with its looping video. The language code
 * read from the preferences in onCreate is kept in currentLanguage, and onResume compares it with
 * the stored value and recreates the activity when they differ. The video is stopped in onPause
 * and restarted in onResume. Back goes through a rate-or-quit dialog rather than leaving at once.
 */
package selrara.home.workouts.no.equipment.MainActivity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import selrara.home.workouts.no.equipment.Challenge.Activity;
import selrara.home.workouts.no.equipment.Coach.ExerciseCoach;
import selrara.home.workouts.no.equipment.R;
import selrara.home.workouts.no.equipment.Summary.SumActivity;
import selrara.home.workouts.no.equipment.Weight.WeightActivivy;
import selrara.home.workouts.no.equipment.WorkoutPlan.WPActivity;
import selrara.home.workouts.no.equipment.YourPlan.YourPlanActivity;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Video of the random exercise; it stays null until xulyRandomExercise runs, which is why
     * onResume and onPause check it before use.
     */
    private VideoView img_Gif;
    /**
     * Language code this screen was built with, compared in onResume against the saved preference.
     */
    private String currentLanguage;
    /**
     * Kept as a field because onBackPressed and onNavigationItemSelected both close it.
     */
    DrawerLayout drawer;
    public final static String TABLE_EXERCISE = "exercise";
    /**
     * File names of the bundled databases; SplashActivity copies each asset of this name into the
     * app's databases folder, and this screen reads DATABASE_NAME.
     */
    public static final String DATABASE_NAME = "dat1a";
    public static final String DATABASE_NAME_2 = "dat2";
    public static final String DATABASE_NAME_3 = "dat3";
    public static final String DATABASE_NAME_4 = "dat5";
    /**
     * Preferences file and keys: NAME_SAVE holds the language code (read with default "en" here)
     * and DES_SAVE its display name, both written by SplashActivity on first launch.
     */
    public static final String SHAREPRE="YourPlan";
    public static final String NAME_SAVE="NAME_SAVE_SEND";
    public static final String DES_SAVE = "DES_SAVE_SEND";
    public static final String TABLE_CHALLENGE = "challenge";
    public static final String WHERE_YOU_FROM="WHERE_YOU_FROM";
    /**
     * Appended to the app's data directory to build the target folder for the database copies.
     */
    public static final String DB_PATH_SUFFIX = "/databases/";
    public final static String TABLE_WORKOUTPLAN = "plan";
    private int permission;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        new caiDatConfirgution(getApplicationContext()).okSetting();
        setContentView(R.layout.activity_main);
        SharedPreferences sharedPre = this.getSharedPreferences(SHAREPRE, Context.MODE_PRIVATE);
        // Saved so onResume can tell whether the language preference changed while this screen was
        // not in front.
        currentLanguage=sharedPre.getString(NAME_SAVE,"en");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.day_challenge, R.string.day_challenge);
        drawer.setDrawerListener(toggle);


        // Draws the drawer icon to match the drawer's current open or closed state, after the
        // toggle has been attached as listener.
        toggle.syncState();
        // The card listeners need the views that setContentView inflated above.
        xulyCard();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        final AdView avBanner = (AdView) findViewById(R.id.av_banner);
        avBanner.loadAd(new AdRequest.Builder().build());
        // The banner is made visible only once an ad has loaded; a failed request leaves it as the
        // layout sets it.
        avBanner.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                avBanner.setVisibility(View.VISIBLE);
            }
        });
        // Runs last, after the layout exists, since it looks up the text views and the video view.
        xulyRandomExercise();

    }
    /**
     * Builds one Exercise per Sheet1 row from the row's Path and the name and description that the
     * exercise table holds for that ID in the current language, then shows one of them at random.
     * Each row runs its own query, all on the main thread during onCreate.
     */
    private void xulyRandomExercise() {
        SQLiteDatabase mdatabase = openOrCreateDatabase(MainActivity.DATABASE_NAME, MODE_PRIVATE,null);
        Cursor sheetCursor= mdatabase.query("Sheet1",new String[]{"ID","Path"},null,null,null,null,null);
        String exerciseId="";
        String nameExer ="";
        String desExer ="";
        String pathExer="";
        List<Exercise> exercises = new ArrayList<>();
        while (sheetCursor.moveToNext()){
            exerciseId=sheetCursor.getString(0);
            pathExer=sheetCursor.getString(1);
            // LIKE with no wildcards matches the exact value, ignoring case for ASCII letters in
            // SQLite; only the first matching row is read.
            Cursor cur = mdatabase.query(MainActivity.TABLE_EXERCISE,new String[]{"name","des"},"id LIKE ? AND lang LIKE ?",new String[]{exerciseId,new LanguageReturn(MainActivity.this).getLanguage()},null,null,null);
            cur.moveToFirst();
            nameExer= cur.getString(0);
            desExer = cur.getString(1);
            cur.close();
            exercises.add(new Exercise(0,nameExer,desExer,pathExer,0));
        }
        sheetCursor.close();
        mdatabase.close();
        // Picks an index from 0 to size minus 1; Sheet1 must hold at least one row, since nextInt
        // throws IllegalArgumentException for a bound of zero.
        int randomNum = new Random().nextInt(exercises.size());
        final TextView txtView= (TextView) findViewById(R.id.txtView);
        final TextView txtName= (TextView) findViewById(R.id.txtName);
        img_Gif = (VideoView) findViewById(R.id.imageView);
        txtView.setText(exercises.get(randomNum).getDesExercise());
        txtView.setMovementMethod(new ScrollingMovementMethod());
        txtName.setText(exercises.get(randomNum).getNameExercise());
        String pathImg=exercises.get(randomNum).getPathExercise();
        // Path holds a prefix, a slash and the raw resource name. For "img_/ex7" the slash is at
        // index 4, so videoName is "ex7" and the URI points at raw resource ex7. Without a slash
        // indexOf gives -1 and the whole Path is used.
        int slash= pathImg.indexOf("/");
        String videoName= pathImg.substring(slash+1);
        img_Gif.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/"+ videoName));
        // Looping is set each time the player is prepared, so the clip repeats for as long as it
        // is shown.
        img_Gif.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // Starts and shows the video from onFinish about 100 ms later; onTick has nothing to do
        // because the interval equals the whole duration.
        new CountDownTimer(100,100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                img_Gif.start();
                img_Gif.setVisibility(View.VISIBLE);
            }
        }.start();

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each handled item returns true to mark the event consumed; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.lin_rate:
                String appPackageName = this.getPackageName();
                // Tries the store app through the market scheme first; if no activity can handle
                // it, startActivity throws ActivityNotFoundException and the store's web page
                // opens in a browser instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                return true;
            case R.id.lin_setting:
                // Settings and reminders open the same activity; the "ReSe" extra set in
                // switchFuntionNow tells it which one to show.
                switchFuntionNow(7);
                return true;
            case R.id.lin_reminder:
                switchFuntionNow(8);
                return true;
            case R.id.lin_share :
                // Plain-text share of the share message followed by the app's store page address,
                // offered to any app that accepts ACTION_SEND.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_mesage)  +  "\n\n"+"https://play.google.com/store/apps/details?id="+getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Maps the six home cards to switchFuntionNow codes: card 1 to 5, card 2 to 3, card 3 to 2,
     * card 4 to 4, card 5 to 1 and card 6 to 6, so card order and code order differ.
     */
    private void xulyCard() {
        LinearLayout lin1 = (LinearLayout) findViewById(R.id.l_main_1);
        LinearLayout lin2 = (LinearLayout) findViewById(R.id.l_main_2);
        LinearLayout lin3 = (LinearLayout) findViewById(R.id.l_main_3);
        LinearLayout lin4 = (LinearLayout) findViewById(R.id.l_main_4);
        LinearLayout lin5 = (LinearLayout) findViewById(R.id.l_main_5);
        LinearLayout lin6 = (LinearLayout) findViewById(R.id.l_main_6);
        lin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFuntionNow(5);
            }
        });
        lin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFuntionNow(3);
            }
        });

        lin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFuntionNow(2);
            }
        });

        lin4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFuntionNow(4);
            }
        });
        lin5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFuntionNow(1);
            }
        });

        lin6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFuntionNow(6);
            }
        });

    }
    /**
     * Opens the screen for a code: 1 WeightActivivy, 2 WPActivity, 3 YourPlanActivity, 4
     * ExerciseCoach, 5 Activity, 6 SumActivity, and 7 or 8 SettingAndReminderActivity with "ReSe"
     * set to "Setting" or "Reminder". Any other code does nothing. Each case calls
     * overridePendingTransition right after startActivity so the new screen slides in from the
     * right.
     */
    private void switchFuntionNow(int i) {
        switch (i){
            case 1:
                startActivity(new Intent(MainActivity.this,WeightActivivy.class));
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                break;
            case 2:
                startActivity(new Intent(MainActivity.this,WPActivity.class));
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                break;
            case 3:
                startActivity(new Intent(MainActivity.this,YourPlanActivity.class));
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                break;
            case 4:
                startActivity(new Intent(MainActivity.this,ExerciseCoach.class));
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                break;
            case 5:
                startActivity(new Intent(MainActivity.this,Activity.class));
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                break;
            case 6:
                startActivity(new Intent(MainActivity.this,SumActivity.class));
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                break;
            case 7:
                Intent intent7 = new Intent(MainActivity.this, SettingAndReminderActivity.class);
                intent7.putExtra("ReSe","Setting");
                startActivity(intent7);
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                break;
            case 8:
                Intent intent8 = new Intent(MainActivity.this, SettingAndReminderActivity.class);
                intent8.putExtra("ReSe","Reminder");
                startActivity(intent8);
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                break;
            default:
                break;
        }
    }

    /**
     * Back first closes an open drawer; otherwise it asks through a dialog, and only the quit
     * button reaches the default back handling that finishes the activity, while cancel just
     * dismisses.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
            b.setTitle(R.string.rate_us);
            b.setMessage(R.string.rate_message);
            b.setNegativeButton(R.string.cancel, null);
            b.setNeutralButton(R.string.rate_us, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
            b.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Qualified super call, because inside the listener a plain super would refer
                    // to the anonymous class rather than the activity.
                    MainActivity.super.onBackPressed();

                }
            });
            b.create().show();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The reminder and setting items repeat codes 8 and 7 of switchFuntionNow inline.
        if (id == R.id.nav_reminder) {
            Intent intent = new Intent(MainActivity.this, SettingAndReminderActivity.class);
            intent.putExtra("ReSe","Reminder");
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
        } else if (id == R.id.nav_setting) {
            Intent intent = new Intent(MainActivity.this, SettingAndReminderActivity.class);
            intent.putExtra("ReSe","Setting");
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
        } else if (id == R.id.nav_send_mail) {
            String uriText = "mailto:" + getString(R.string.email);
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(uriText));

            // If no app handles mailto, the exception is caught and nothing opens.
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
            }

        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_mesage)  +  "\n\n"+"https://play.google.com/store/apps/details?id="+getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.nav_rating) {
            String appPackageName = this.getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (id == R.id.nav_language) {
            // The language item opens the settings screen, the same target as the setting item.
            starnewAction(7);
        }
        // Every item, matched or not, closes the drawer and is reported as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Forwards the code unchanged to switchFuntionNow.
     */
    private void starnewAction(int code) {
        switchFuntionNow(code);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("HEHE","onResume");
        if(img_Gif!= null) {
            img_Gif.setVisibility(View.VISIBLE);
            // stopPlayback in onPause released the player; resume opens the same video again.
            img_Gif.resume();
            img_Gif.start();
        }
        SharedPreferences sharedPre = this.getSharedPreferences(SHAREPRE, Context.MODE_PRIVATE);
        String mLang = sharedPre.getString(NAME_SAVE,"en");
        // A new MainActivity is started and this one finished, so onCreate runs again and reloads
        // the texts and exercise for the new language; currentLanguage is set only in onCreate.
        if(!mLang.equals(currentLanguage)){
            Intent refresh = new Intent(MainActivity.this, MainActivity.class);
            startActivity(refresh);
            finish();
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        if(img_Gif != null) {
            // Runs whenever another screen covers this one, including every screen opened by
            // switchFuntionNow.
            img_Gif.stopPlayback();
        }

    }

}
