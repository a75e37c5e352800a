/*
 * Shows the summary after a challenge day is finished, for the challenge id passed in the
 * arguments. xuLy30Day reads the reached day from dat2 and builds a 30-cell grid in which every
 * day before it is marked done. It also shows the localized challenge name from dat1a.
 * xulyListView30 lists every DetailChallenge row of the challenge with its completion date and
 * time. The options menu offers a share action, which first asks for storage permissions and then
 * shares the scroll view through ShareIMG.
 */
package selrara.home.workouts.no.equipment.Challenge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.MainActivity.NonScrollListView;
import selrara.home.workouts.no.equipment.MainActivity.ShareIMG;
import selrara.home.workouts.no.equipment.R;
import selrara.home.workouts.no.equipment.Summary.Day30;
import selrara.home.workouts.no.equipment.Summary.ExpandableHeightGridView;

public class Frag_End_Challenge extends Fragment {

    /**
     * idCha comes from the arguments; day is the Challenge.day value that decides which grid cells
     * are marked done.
     */
    private int idCha, permission, day;


    public Frag_End_Challenge() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_end_challenge, container, false);
        // Needed for onCreateOptionsMenu to add the share item.
        setHasOptionsMenu(true);

        TextView txtClose = (TextView) view.findViewById(R.id.txtClose);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends the whole activity rather than going back to the exercise screens.
                getActivity().finish();
            }
        });

        getActivity().setTitle(getString(R.string.day_challenge));

        Bundle bundle = getArguments();
        // The bundle must not be null; a missing id reads as 0.
        idCha = bundle.getInt("idCha");

        xuLy30Day(view);

        xulyListView30(view);

        return view;
    }

    private void xulyListView30(View view) {
        List<DayDone> dayList;
        NonScrollListView mListView = (NonScrollListView) view.findViewById(R.id.listViewEnd);

        dayList = new ArrayList<DayDone>();


        Day30TongKetAdapter adapter = new Day30TongKetAdapter(getActivity(), dayList);
        mListView.setAdapter(adapter);

        SQLiteDatabase db = getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
        // No ordering is requested, so rows appear in the order the database returns them.
        // datedone and timedoing are what Doing_Play stored, timedoing being milliseconds, and
        // datedone can be null for days not yet done.
        Cursor cursor = db.query("DetailChallenge", new String[]{"day", "datedone", "timedoing"}, "idchallenge LIKE ?",
                new String[]{idCha + ""}, null, null, null);
        dayList.clear();

        while (cursor.moveToNext()) {
            int day = cursor.getInt(0);
            String datedone = cursor.getString(1);
            int timedoing = cursor.getInt(2);

            DayDone dayDone = new DayDone(day, datedone, timedoing);

            dayList.add(dayDone);
        }
        cursor.close();
        db.close();


        // The list was filled after the adapter was attached, so the adapter is notified.
        adapter.notifyDataSetChanged();
    }

    private void xuLy30Day(View view) {

        List<Day30> dayList;
        ExpandableHeightGridView mGridView = (ExpandableHeightGridView) view.findViewById(R.id.gridViewEnd);
        mGridView.setExpanded(true);

        dayList = new ArrayList<Day30>();

        DayListAdapter adapter = new DayListAdapter(getActivity(), dayList);

        SQLiteDatabase db = getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
        Cursor cursor = db.query("Challenge", new String[]{"day", "namechallenge"}, "idchallenge LIKE ?",
                new String[]{idCha + ""}, null, null, null);
        // Expects a Challenge row for idCha; an empty cursor makes getInt throw.
        cursor.moveToFirst();
        day = cursor.getInt(0);
        cursor.getString(1);
        cursor.close();
        db.close();

        // Builds cells 1 to 30: with day 6, cells 1 to 5 are done and 6 to 30 are not; with day
        // 30, cells 1 to 29 are done.
        for (int i = 1; i < 31; i++) {
            if (i < day) {
                dayList.add(new Day30(true, i));
            } else {
                dayList.add(new Day30(false, i));
            }
        }

        // The list is complete before the adapter is attached, so no change notification is
        // needed.
        mGridView.setAdapter(adapter);

        SQLiteDatabase db1 = getActivity().openOrCreateDatabase("dat1a", Context.MODE_PRIVATE, null);

        // The displayed name is read from dat1a in the current app language.
        Cursor cursor2 = db1.query("challenge", new String[]{"namechallenge"}, "idchallenge LIKE ? AND lang LIKE ?",
                new String[]{idCha + "", new LanguageReturn(getActivity()).getLanguage()}, null, null, null);
        cursor2.moveToFirst();
        String nameChallenge = cursor2.getString(0);
        cursor2.close();
        db1.close();

        TextView txtNameCha = (TextView) view.findViewById(R.id.nameChale);
        txtNameCha.setText(nameChallenge);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_item_share:

                // requestPermissions returns at once, so sharing continues in the same click
                // whatever the user answers.
                checkP();

                ScrollView mainView = (ScrollView) getView().findViewById(R.id.scrollView);
                new ShareIMG().shareIMG(getActivity(), mainView);

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkP() {

        // Write and read storage are checked and requested one after the other, both with request
        // code 1.
        permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

    }


}
