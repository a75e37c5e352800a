/*
 * Shows one challenge's 30-day grid and the exercises for its current day, then starts the
 * workout. onCreate reads idCha and the title from the intent, binds the views and reads the
 * current day into the grid. It then builds the exercise text from the dat2 tables, with names and
 * descriptions from dat1a in the current language. Tapping the go button stamps the start date
 * once and swaps in a Doing_Break fragment. The call order in onCreate matters because later steps
 * use fields set by earlier ones.
 */
package selrara.home.workouts.no.equipment.Challenge;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.MainActivity.caiDatConfirgution;
import selrara.home.workouts.no.equipment.R;
import selrara.home.workouts.no.equipment.Summary.Day30;
import selrara.home.workouts.no.equipment.Summary.ExpandableHeightGridView;

public class Activity_showChallenge_2 extends AppCompatActivity {
    /**
     * Current day of the challenge, read from the Challenge row by xuLy30Day; prepareTextAndDes
     * uses it to pick the DetailChallenge row, so it must be set first.
     */
    private int day;
    private int idCha;
    private TextView txtDayBig;
    private TextView txtDesDay;
    private TextView txtGOORTRY;

    /**
     * Reads up to three exercise ids and rep counts for (idCha, day) and marks the button restart
     * if the challenge was already run today. It then looks up each non-null id and joins name,
     * reps, description and a separator line into txtDesDay.
     */
    private void prepareTextAndDes() {
        SQLiteDatabase db = openOrCreateDatabase("dat2", MODE_PRIVATE, null);
        String[] colums = {"id1", "rep1", "id2", "rep2", "id3", "rep3"};
        String[] args = {idCha + "", day + ""};
        Cursor cursor = db.query("DetailChallenge", colums, "idchallenge LIKE ? AND day LIKE ?", args, null, null, null);
        // Both queries expect a matching row; on an empty cursor the getString calls throw.
        cursor.moveToFirst();
        String id1 = cursor.getString(0);
        String rep1 = cursor.getString(1);
        String id2 = cursor.getString(2);
        String rep2 = cursor.getString(3);
        String id3 = cursor.getString(4);
        String rep3 = cursor.getString(5);
        cursor.close();
        String currentDateandTime = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
        String[] colums2 = {"today"};
        String[] args2 = {idCha + ""};
        Cursor cursor2 = db.query("Challenge", colums2, "idchallenge LIKE ?", args2, null, null, null);
        cursor2.moveToFirst();
        String checkToDay = cursor2.getString(0);
        cursor2.close();
        // Compared as text, so the stored today value matches only if it has the same MM/dd/yyyy
        // form.
        if (checkToDay != null && checkToDay.equals(currentDateandTime)) {
            this.txtGOORTRY.setText(R.string.restart);
            this.txtGOORTRY.setTextSize(20.0f);
        }
        db.close();
        String desDay = "";
        // A null id means that slot has no exercise; each present slot opens dat1a separately and
        // adds one block, so with id1 and id2 set the text holds two blocks.
        if (id1 != null) {
            SQLiteDatabase db2 = openOrCreateDatabase("dat1a", MODE_PRIVATE, null);
            String[] colums3 = {"name", "des"};
            String[] args3 = {id1, new LanguageReturn(this).getLanguage()};
            Cursor cursorTittleDes = db2.query("exercise", colums3, "id LIKE ? AND lang LIKE ?", args3, null, null, null);
            cursorTittleDes.moveToFirst();
            String name = cursorTittleDes.getString(0);
            String des = cursorTittleDes.getString(1);
            cursorTittleDes.close();
            db2.close();
            desDay = name + " : " + rep1 + " " + getString(R.string.reps) + "\n" + des + "\n---------------------------------------------------\n";
        }
        if (id2 != null) {
            SQLiteDatabase db22 = openOrCreateDatabase("dat1a", MODE_PRIVATE, null);
            String[] colums4 = {"name", "des"};
            String[] args4 = {id2, new LanguageReturn(this).getLanguage()};
            Cursor cursorTittleDes2 = db22.query("exercise", colums4, "id LIKE ? AND lang LIKE ?", args4, null, null, null);
            cursorTittleDes2.moveToFirst();
            String name2 = cursorTittleDes2.getString(0);
            String des2 = cursorTittleDes2.getString(1);
            cursorTittleDes2.close();
            db22.close();
            desDay = desDay + name2 + " : " + rep2 + " " + getString(R.string.reps) + "\n" + des2 + "\n---------------------------------------------------\n";
        }
        if (id3 != null) {
            SQLiteDatabase db3 = openOrCreateDatabase("dat1a", MODE_PRIVATE, null);
            String[] colums5 = {"name", "des"};
            String[] args5 = {id3, new LanguageReturn(this).getLanguage()};
            Cursor cursorTittleDes3 = db3.query("exercise", colums5, "id LIKE ? AND lang LIKE ?", args5, null, null, null);
            cursorTittleDes3.moveToFirst();
            String name3 = cursorTittleDes3.getString(0);
            String des3 = cursorTittleDes3.getString(1);
            cursorTittleDes3.close();
            db3.close();
            desDay = desDay + name3 + " : " + rep3 + " " + getString(R.string.reps) + "\n" + des3 + "\n---------------------------------------------------\n";
        }
        // Strip the trailing separator line
        if (desDay.length() > 53) {
            // 53 is the length removed for the separator appended after each exercise, so change
            // it together with that text. With no exercises, desDay stays empty and is shown as is.
            desDay = desDay.substring(0, desDay.length() - 53);
        }
        this.txtDesDay.setText(desDay);
    }

    /**
     * Binds the three text views and wires the go/restart view to startNewFragment; must run
     * before xuLy30Day and prepareTextAndDes, which write into these views.
     */
    private void khaiBaoVaAnhXa() {
        findViewById(R.id.txtTryAgainOrGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_showChallenge_2.this.startNewFragment();
            }
        });
        this.txtDayBig = (TextView) findViewById(R.id.txtDayBig);
        this.txtDesDay = (TextView) findViewById(R.id.txtDesDay);
        this.txtGOORTRY = (TextView) findViewById(R.id.txtTryAgainOrGo);
    }

    /**
     * Records the start date, then replaces the frag_challenactivity container with Doing_Break
     * without adding a back stack entry; the arguments start it at total time 0 and stt 1 for this
     * challenge.
     */
    private void startNewFragment() {
        ghiDuLieuVaoDatabase();
        Doing_Break doingBreak = new Doing_Break();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("toTalTime", 0);
        bundle.putInt("stt", 1);
        bundle.putInt("idCha", this.idCha);
        doingBreak.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.frag_challenactivity, doingBreak);
        fragmentTransaction.commit();
    }

    /**
     * Writes today's date to datecreate only while it is null, so starting again keeps the first
     * start date; the reset in Challenge_Adapter sets it back to null.
     */
    private void ghiDuLieuVaoDatabase() {
        SQLiteDatabase db = openOrCreateDatabase("dat2", MODE_PRIVATE, null);
        String[] colums = {"datecreate"};
        String[] args = {this.idCha + ""};
        Cursor cursor = db.query("Challenge", colums, "idchallenge LIKE ?", args, null, null, null);
        cursor.moveToFirst();
        if (cursor.getString(0) == null) {
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            String currentDateandTime = df.format(Calendar.getInstance().getTime());
            ContentValues v = new ContentValues();
            v.put("datecreate", currentDateandTime);
            db.update("Challenge", v, "idchallenge LIKE ?", args);
        }
        cursor.close();
        db.close();
    }

    /**
     * Reads the current day, fills 30 Day30 cells and shows the day number in txtDayBig.
     */
    private void xuLy30Day() {
        List<Day30> day30List = new ArrayList<>();
        ExpandableHeightGridView gridView = (ExpandableHeightGridView) findViewById(R.id.gridView);
        gridView.setExpanded(true);
        DayListAdapter adapter = new DayListAdapter(this, day30List);
        SQLiteDatabase dbchallenge = openOrCreateDatabase("dat2", MODE_PRIVATE, null);
        String[] colum = {"day"};
        String[] args = {this.idCha + ""};
        Cursor cursor = dbchallenge.query("Challenge", colum, "idchallenge LIKE ?", args, null, null, null);
        cursor.moveToFirst();
        this.day = cursor.getInt(0);
        cursor.close();
        dbchallenge.close();
        // Days before the current one are marked true: with day 5, days 1 to 4 are true and days 5
        // to 30 false.
        for (int i = 1; i < 31; i++) {
            if (i < this.day) {
                day30List.add(new Day30(true, i));
            } else {
                day30List.add(new Day30(false, i));
            }
        }
        gridView.setAdapter(adapter);
        this.txtDayBig.setText(getString(R.string.day_with_number, this.day));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_show_challenge);
        new caiDatConfirgution(getApplicationContext()).okSetting();
        setTitle(getIntent().getStringExtra("NAME_SAVE_SEND"));
        final AdView mAdView = (AdView) findViewById(R.id.av_banner);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        // 0 is the fallback when no idCha extra is present.
        this.idCha = getIntent().getIntExtra("idCha", 0);
        khaiBaoVaAnhXa();
        xuLy30Day();
        prepareTextAndDes();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        if (backStackCount > 0) {
            fm.popBackStack();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
}
