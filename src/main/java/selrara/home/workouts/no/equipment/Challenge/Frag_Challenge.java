/*
 * Lists the user's challenges by reading every Challenge row from dat2, highest day first, and
 * looking up each name in the current language from dat1a. Each row becomes a Challenge item in a
 * list the adapter shares. The list is filled again in onResume, so progress saved by the workout
 * screens shows on return.
 */
package selrara.home.workouts.no.equipment.Challenge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.LanguageReturn;
import selrara.home.workouts.no.equipment.R;

public class Frag_Challenge extends Fragment {

    private RecyclerView recyclerView;

    /**
     * Shared with the adapter; it is cleared and refilled in place, then the adapter is notified.
     */
    private List<Challenge> challengeList;
    private Challenge_Adapter adapter;

    public Frag_Challenge() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chalenge, container, false);

        // Creates the list and the adapter, so it must run before prepareListChallenge.
        khaibaovaAnhXa(view);

        prepareListChallenge();

        getActivity().setTitle(getString(R.string.day_challenge));

        return view;
    }

    private void prepareListChallenge() {
        SQLiteDatabase db = getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
        SQLiteDatabase db2 = getActivity().openOrCreateDatabase("dat1a", Context.MODE_PRIVATE, null);
        Cursor cursor = db.query("Challenge", new String[]{"idchallenge", "day", "datecreate"}, null, null,
                null, null, "day DESC");

        // Clearing first keeps repeated loads from duplicating rows, because both onCreateView and
        // onResume load the list.
        challengeList.clear();

        while (cursor.moveToNext()) {
            int idcha = cursor.getInt(0);
            int day = cursor.getInt(1);


            String datecr = cursor.getString(2);

            // Expects a name row for every challenge id in the current language; with an empty
            // cursor getString throws.
            Cursor cursor1 = db2.query("challenge", new String[]{"namechallenge"}, "idchallenge LIKE ? AND lang LIKE ?",
                    new String[]{idcha + "", new LanguageReturn(getActivity()).getLanguage()}, null, null, null);
            cursor1.moveToFirst();

            String name = cursor1.getString(0);
            cursor1.close();

            // A null creation date becomes an empty string before the item is built.
            if (datecr == null) datecr = "";

            Challenge challenge = new Challenge(day, name, datecr, idcha);

            challengeList.add(challenge);

        }
        cursor.close();
        db.close();
        db2.close();

        adapter.notifyDataSetChanged();

    }

    private void khaibaovaAnhXa(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.list_Challenge);
        challengeList = new ArrayList<>();
        adapter = new Challenge_Adapter(getActivity(), challengeList);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayout);

    }


    @Override
    public void onResume() {

        super.onResume();

        prepareListChallenge();

    }


}
