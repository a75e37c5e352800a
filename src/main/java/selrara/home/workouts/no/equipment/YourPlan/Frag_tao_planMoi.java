/*
 * Shows and grows the list of user-made plans. onCreateView loads dat3 Sheet1 into planList, hands
 * that list to tao_Moi_Adapter and wires the new-plan button. onResume and addPlan reload the same
 * list in place and notify the adapter. A new plan's id comes from highestIdPlan over both dat3
 * and dat2, its rest time starts at "10" and its date is today's, in MM/dd/yyyy. Every method
 * opens and closes its own database connection, so none is held between calls.
 */
package selrara.home.workouts.no.equipment.YourPlan;

import android.app.AlertDialog;
import android.content.ContentValues;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import selrara.home.workouts.no.equipment.R;

/**
 * Lists the user's own plans from "Sheet1" in "dat3" through tao_Moi_Adapter. The button asks for
 * a name and adds a new plan.
 */
public class Frag_tao_planMoi extends Fragment {
    private RecyclerView rvPlans;
    private List<Plan> planList;
    private tao_Moi_Adapter adapter;

    public Frag_tao_planMoi() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_tao_plan_moi, container, false);
        rvPlans = (RecyclerView) rootView.findViewById(R.id.rv_tao_plan_moi);
        // The adapter keeps this same list, which loadPlans refills in place.
        planList = new ArrayList<>();
        loadPlans();
        // The adapter is created here, and onCreateView runs before onResume, so the adapter
        // exists by the time onResume notifies it.
        adapter = new tao_Moi_Adapter(getActivity(), planList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvPlans.setLayoutManager(mLayoutManager);
        rvPlans.setAdapter(adapter);

        Button btnNewPlan = (Button) rootView.findViewById(R.id.btn_new_plan);
        btnNewPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewPlanDialog();
            }
        });
        return rootView;
    }

    /**
     * Reloading here shows renamed or new plans, and the exercise counts, when the user comes back
     * from a plan.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.yp_your_plan);
        loadPlans();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds planList from dat3. The rest time goes in the reps field of each Plan.
     */
    private void loadPlans() {
        SQLiteDatabase database3 = getActivity().openOrCreateDatabase("dat3", Context.MODE_PRIVATE, null);
        // No ORDER BY: the table's row order becomes the list order.
        Cursor cursor = database3.query("Sheet1", new String[]{"IDPlan", "NamePlan", "Resttime", "Datecreate"}, null, null, null, null, null);
        // Without the clear, each reload would append a second copy of every plan.
        planList.clear();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            String rest = cursor.getString(2);
            String date = cursor.getString(3);
            planList.add(new Plan(id, name, rest, date, ""));
        }
        cursor.close();
        database3.close();
    }

    private void showNewPlanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View addviewnew = LayoutInflater.from(getActivity()).inflate(R.layout.newnamedialog, null);
        builder.setView(addviewnew);
        final EditText edt = (EditText) addviewnew.findViewById(R.id.edit);
        builder.setTitle(R.string.yp_new_plan);
        // The real listener is set after show(), so an empty name keeps the dialog open.
        builder.setPositiveButton(R.string.OK, null);
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show(), which is why the listener is attached
        // after dialog.show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edt.getText().toString();
                // Only an empty name is refused; a name of spaces, or one equal to an existing
                // plan, is accepted.
                if (name.length() > 0) {
                    addPlan(name);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.blanck, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Inserts the plan with an id one above every IDPlan in dat3 and in dat2. A deleted plan's
     * exercise rows stay in dat2, so taking them into account means no id is used twice.
     */
    private void addPlan(String name) {
        // Example: highest ids of 5 in dat3 and 7 in dat2 give 8; with both tables empty, the
        // first plan gets 1.
        int newId = Math.max(highestIdPlan("dat3"), highestIdPlan("dat2")) + 1;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        SQLiteDatabase database3 = getActivity().openOrCreateDatabase("dat3", Context.MODE_PRIVATE, null);
        ContentValues values = new ContentValues();
        values.put("IDPlan", newId);
        values.put("NamePlan", name);
        // Stored as text, matching how loadPlans reads it with getString.
        values.put("Resttime", "10");
        values.put("Datecreate", sdf.format(Calendar.getInstance().getTime()));
        database3.insert("Sheet1", null, values);
        database3.close();

        // Reloading from the table, rather than adding to the list, keeps the list order equal to
        // the table order.
        loadPlans();
        adapter.notifyDataSetChanged();
    }

    /**
     * Scans every IDPlan and keeps the largest, returning 0 when Sheet1 has no rows; both dat3 and
     * dat2 must have a Sheet1 table with an IDPlan column.
     */
    private int highestIdPlan(String databaseName) {
        int highest = 0;
        SQLiteDatabase database = getActivity().openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        Cursor cursor = database.query("Sheet1", new String[]{"IDPlan"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) > highest) {
                highest = cursor.getInt(0);
            }
        }
        cursor.close();
        database.close();
        return highest;
    }
}
