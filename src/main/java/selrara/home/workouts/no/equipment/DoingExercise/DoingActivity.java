/*
 * Starts a workout session by reading the chosen plan's exercise ids from the plan database. It
 * then opens the first break screen in the fragment container, passing the first exercise and the
 * break length. It also inserts a history row holding the start time and plan name. When the user
 * quits, the break fragment completes that same row by reading the last row of the same table, so
 * this insert has to happen before any quit. The options menu opens settings or shares the app.
 */
package selrara.home.workouts.no.equipment.DoingExercise;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.SettingAndReminderActivity;
import selrara.home.workouts.no.equipment.MainActivity.caiDatConfirgution;
import selrara.home.workouts.no.equipment.R;

public class DoingActivity extends AppCompatActivity {
    /**
     * Tag given to the first break fragment placed in the container.
     */
    public static String MY_TAG = "TAG";
    private List<ExerciseDangPlay> listPlay;
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_doing);

        new caiDatConfirgution(this.getApplicationContext()).okSetting();
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();

        actionBar.setHomeButtonEnabled(true);

        AdView mAdView = (AdView) findViewById(R.id.av_banner);
        mAdView.loadAd(new AdRequest.Builder().build());
        // The banner is set visible only from the load callback, so it stays in its layout state
        // until an ad arrives.
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        FragmentManager manager = this.getSupportFragmentManager();
        Fragment frag = new DoingBREAK();
        FragmentTransaction trans =manager.beginTransaction();
        // Break length in seconds, 15 when the extra is absent. The plan id must be a numeric
        // string, since it is parsed below.
        int breakTime=this.getIntent().getIntExtra("breat_time_your_plan",15);
        String id2plan = this.getIntent().getStringExtra("id_your_plan");

        //xy ly lay data trong mang
        String nameplan = this.getIntent().getStringExtra("younameplan");
        this.listPlay = new ArrayList<>();
        SQLiteDatabase planDatabase = this.openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
        String table_name = "Sheet1";
        int idp=Integer.parseInt(id2plan);
        // Plan ids above 500 are read from Sheet_Plan and all others from Sheet1. The break
        // fragment applies the same split, so the two must stay in step.
        if (idp>500){
            table_name = "Sheet_Plan";
        }
        // LIKE with a bound id and no wildcards matches the plan id text. Rows come back in table
        // order, and that order sets the exercise order.
        cursor = planDatabase.query(table_name, new String[]
                        {"ID", "Reps"}, "IDPlan LIKE ?",
                new String[]{id2plan}, null, null, null);
        this.listPlay.clear();

        while (cursor.moveToNext()) {
            int idEx = cursor.getInt(0);
            int reps = cursor.getInt(1);
            this.listPlay.add(new ExerciseDangPlay(idEx,reps,2,"","",""));
        }
        cursor.close();

        Bundle bundle = new Bundle();
        bundle.putInt("TotalTime",0);
        bundle.putInt("STTREST",0);
        // Only the first exercise id is passed on, so the plan needs at least one row. TotalTime
        // and STTREST start at 0, and STTREST 0 makes the break screen announce a first exercise
        // instead of a rest.
        bundle.putInt("idExerciseCurrent",this.listPlay.get(0).getIdExercise());
        bundle.putInt("break2",breakTime);
        bundle.putString("id2plan",id2plan);
        frag.setArguments(bundle);
        planDatabase.close();

        // The pop animations given here also play when this back stack entry is popped.
        trans.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        trans.replace(R.id.fragdo, frag,MY_TAG);
        trans.addToBackStack(null);
        trans.commit();

        // tao them data lich su
        SQLiteDatabase dao = this.openOrCreateDatabase("dat5", Context.MODE_PRIVATE, null);
        Cursor cursor = dao.query("Sheet2", null, null, null, null, null, null);
        ContentValues values = new ContentValues();

        // idcheck becomes the current row count, for example 0 for an empty table or 4 after four
        // sessions. The quit handler finds this new row again by reading the last row.
        if(cursor.getCount() < 1){
            values.put("idcheck", 0);
        }
        else{
            values.put("idcheck", cursor.getCount());
        }
        cursor.close();

        // Only the hour and minute of the start are stored. The date is written when the row is
        // completed.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String datestart = sdf.format(Calendar.getInstance().getTime());
        values.put("timestart", datestart);

        values.put("nameplan", nameplan);
        dao.insert("Sheet2", null, values);
        dao.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.doing_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings2:
                Intent i = new Intent(this, SettingAndReminderActivity.class);
                i.putExtra("ReSe", "Setting");
                this.startActivity(i);
                return true;
            case R.id.menu_item_share_2:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the share message followed by a store link built from this
                // app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.share_mesage) + "\n\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName());
                sendIntent.setType("text/plain");
                this.startActivity(Intent.createChooser(sendIntent, this.getString(R.string.abc_shareactionprovider_share_with)));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
