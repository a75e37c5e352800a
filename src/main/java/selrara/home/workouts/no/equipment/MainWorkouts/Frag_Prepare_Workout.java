/*
 * Shows a 30-day plan's progress and lets the user open a day. It reads the day_done value for the
 * workout id from the day30 table, and from it shows the days left and the current day. It fills a
 * 30-cell grid in which days below that value are marked done. Only the current day and earlier
 * ones can be opened, each in a detail fragment added to the back stack. Reset writes day 1 back
 * to the table and rebuilds the grid and texts from that same value.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.R;

public class Frag_Prepare_Workout extends Fragment {
    private GridView gridView;
    private ShowDay_Adapter adapter;
    private List<IT30WO> arraylist;
    /**
     * tiendo is the stored day_done value: the current day, with every earlier day counted as
     * done.
     */
    private int workoutID, tiendo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__prepare__workout, container, false);
        workoutID = getArguments().getInt("id_send");


        SQLiteDatabase sqLiteDatabase = getActivity().
                openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
        Cursor cursor = sqLiteDatabase.query("day30", new String[]{"day_done"},
                "work_id LIKE ?", new String[]{workoutID + ""}, null, null, null);

        // Expects a row for this workout and takes day_done from the first row returned.
        cursor.moveToFirst();
        tiendo = cursor.getInt(0);
        cursor.close();
        sqLiteDatabase.close();


        TextView name30 = (TextView) view.findViewById(R.id.nameWorkout);
        name30.setText(getArguments().getString("name_send"));

        TextView level30 = (TextView) view.findViewById(R.id.levelWorkout);
        level30.setText(getArguments().getString("levellll_send"));

        TextView txt_dayleft = (TextView) view.findViewById(R.id.txt_dayleft);
        // For tiendo 5 this shows 26 days left and day 5 as the progress.
        txt_dayleft.setText((31 - tiendo) + "");

        TextView txt_progess = (TextView) view.findViewById(R.id.txt_progess);
        txt_progess.setText(getString(R.string.day_with_number, tiendo + ""));

        gridView = (GridView) view.findViewById(R.id.gridView_my);

        docDuLieu(tiendo);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position p is day p + 1, so with tiendo 5, positions 0 to 4 (days 1 to 5) open
                // and later positions show a toast.
                if (position + 1 > tiendo) {
                    Toast.makeText(getActivity(), getString(R.string.td_toast_complete_pre_days), Toast.LENGTH_SHORT).show();
                } else {
                    Frag_Detail_Day frag_detail_day = new Frag_Detail_Day();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id_send",workoutID);
                    // The day number is passed as an int under name_send.
                    bundle.putInt("name_send",arraylist.get(position).getId_day());
                    frag_detail_day.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    // Added to the back stack, so back returns to this grid.
                    fragmentTransaction.replace(R.id.fragment_container_showplan, frag_detail_day).addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        TextView textViewReset = (TextView) view.findViewById(R.id.textViewReset);
        textViewReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialogReset();
            }

            private void showdialogReset() {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.reset)
                        .setMessage(R.string.delete_tip)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                ContentValues contentValues = new ContentValues();
                                // A reset makes day 1 current with no days done. The progress,
                                // the grid, its click gate and the texts take the same value so
                                // they match the database.
                                contentValues.put("day_done",1);
                                SQLiteDatabase sqLiteDatabase = getActivity().openOrCreateDatabase(
                                        "nw", Context.MODE_PRIVATE, null
                                );
                                sqLiteDatabase.update("day30",contentValues,"work_id LIKE ?",new String[]{workoutID+""});
                                tiendo = 1;
                                docDuLieu(tiendo);
                                txt_dayleft.setText((31 - tiendo) + "");
                                txt_progess.setText(getString(R.string.day_with_number, tiendo + ""));
                                sqLiteDatabase.close();

                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .show();


            }
        });
        return view;
    }


    /**
     * Builds a fresh list of days 1 to 30 and a new adapter on each call; a day is done when
     * tiendo exceeds it, so tiendo 1 marks none done and tiendo 5 marks days 1 to 4.
     */
    private void docDuLieu(int tiendo) {
        arraylist = new ArrayList<>();
        // The adapter is attached before the list is filled, then notified once the list is
        // complete.
        adapter = new ShowDay_Adapter(getActivity(),arraylist);
        gridView.setAdapter(adapter);

        for (int i = 1 ; i < 31 ; i++){
            arraylist.add(new IT30WO(i, tiendo>i));
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid and restores the title when the screen returns, for example from a
        // day's detail.
        adapter.notifyDataSetChanged();
        getActivity().setTitle(getArguments().getString("levellll_send"));
    }
}
