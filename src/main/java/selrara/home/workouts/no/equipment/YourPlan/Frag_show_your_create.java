/*
 * Fragment listing the exercises of one user plan, chosen by the "IDPLANSELECT" argument.
 * prepareYourPlanList fills planList from the Sheet1 table of database "dat2". The adapter holds
 * that same list object, and onResume reloads it and notifies the adapter, so edits made in other
 * screens show on return. The Go text opens DoingActivity for the plan unless the list is empty.
 * The floating button first marks the plan's current exercises as selected in Sheet1 of "dat1a",
 * then opens SelectExerciseYourPlan. The share menu item requests storage permissions and hands
 * the relativeLayout view to ShareIMG.
 */
package selrara.home.workouts.no.equipment.YourPlan;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.DoingExercise.DoingActivity;
import selrara.home.workouts.no.equipment.MainActivity.ShareIMG;
import selrara.home.workouts.no.equipment.R;

public class Frag_show_your_create extends Fragment {
    private RecyclerView rvYourPlan;
    private List<Plan> planList;
    private show_Your_adapter adapter;
    private SQLiteDatabase database;
    private TextView txtDesYourPlan;
    private TextView txt_your_plan_go;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_show_your_create, container, false);
        rvYourPlan = (RecyclerView) rootView.findViewById(R.id.recycler_view_your_plan);
        txtDesYourPlan = (TextView) rootView.findViewById(R.id.tvtDesCriptionofyourplan);
        txt_your_plan_go = (TextView) rootView.findViewById(R.id.txt_YourPlan_Go);
        Bundle bundle = getArguments();
        // Missing arguments fall back to plan -1, a rest time of 10 and an empty plan name.
        final int idPlan = bundle.getInt("IDPLANSELECT",-1);
        final int restTimeYourPlan = bundle.getInt("RESTTIMESELECT",10);
        final String yourNamePlanSelect = bundle.getString("YourNamePlan2", "");
        txtDesYourPlan.setText(bundle.getString("DescribePlan"));
        txt_your_plan_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at click time, so the check uses whatever the last reload
                // produced.
                if (planList.size() < 1) {
                    Toast.makeText(getActivity(), "0 " + getString(R.string.exercises), Toast.LENGTH_SHORT).show();
                } else {
                    Intent myIntent = new Intent(getActivity(), DoingActivity.class);
                    // The plan ID goes to DoingActivity as a String, while the rest time stays an
                    // int.
                    myIntent.putExtra("id_your_plan", idPlan+"");
                    myIntent.putExtra("breat_time_your_plan", restTimeYourPlan);
                    myIntent.putExtra("younameplan",yourNamePlanSelect );
                    startActivity(myIntent);
                }
            }
        });

        // The list must exist before the adapter is built. Later reloads refill this same object
        // in place, so the adapter keeps seeing current data.
        planList = new ArrayList<>();
        prepareYourPlanList();
        adapter = new show_Your_adapter(getActivity(), planList,idPlan);
        rvYourPlan.setAdapter(adapter);

        // With one column, every item gets 6 dp on its left, right and bottom. The first item also
        // gets 6 dp on top.
        int spanCount = 1;
        int spacing = 6;
        boolean includeEdge = true;
        rvYourPlan.addItemDecoration(new GridSpacingItemDecoration(spanCount, dpToPx(spacing), includeEdge));

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvYourPlan.setLayoutManager(mLayoutManager);
        FloatingActionButton fab_add_your_plan_b = (FloatingActionButton) rootView.findViewById(R.id.fab2);
        fab_add_your_plan_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                database = getActivity().openOrCreateDatabase("dat1a", Context.MODE_PRIVATE,null);
                ContentValues values= new ContentValues();
                // Every row is cleared first, so exercises no longer in this plan do not stay
                // marked. A null where clause updates all rows.
                values.put("selected","0");
                database.update("Sheet1",values,null,null);
                for(int i=0;i < planList.size();     i++) {
                    Plan plan = planList.get(i);
                    ContentValues v2 = new ContentValues();
                    v2.put("selected", "1");
                    // Each exercise still in the list is marked "1", matched on its ID as a
                    // string.
                    database.update("Sheet1", v2, "ID=?", new String[]{plan.getIdPlan() + ""});
                }
                database.close();
                Intent myIntent = new Intent(getActivity(), SelectExerciseYourPlan.class);
                // Here the plan ID is passed as an int, not as a String as for DoingActivity.
                myIntent.putExtra("planDangXuLy",idPlan);
                startActivity(myIntent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });
        return rootView;
    }


    private void prepareYourPlanList() {
        Bundle bundle = getArguments();
        int idPlan = bundle.getInt("IDPLANSELECT", -1);
        database = getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE,null);
        // The columns come back in the order ID, Action, Path, Reps, Des, at indices 0 to 4. The
        // reads below follow that order even though Path and Reps are read in swapped order.
        Cursor cursor = database.query("Sheet1",new String[]{"ID","Action","Path","Reps","Des"},"IDPlan=?", new String[]{idPlan + ""}, null,null,null);

        // Clearing first keeps repeated reloads, such as the one in onResume, from adding
        // duplicate rows.
        planList.clear();
        while (cursor.moveToNext()){
            int id = cursor.getInt(0);
            String name= cursor.getString(1);
            String reps = (cursor.getString(3));
            String path = (cursor.getString(2));
            String des = cursor.getString(4);
            // The constructor takes reps before path, the reverse of the column order.
            Plan plan= new Plan(id,name,reps,path,des);
            planList.add(plan);
        }
        cursor.close();
        database.close();


    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreateView on first display, so the list is read twice when
        // the screen opens.
        prepareYourPlanList();
        adapter.notifyDataSetChanged();
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // With spanCount 1, the column is always 0.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer math spreads the spacing across columns. With 3 columns and spacing 12,
                // column 1 gets left 12 - 12/3 = 8 and right 2*12/3 = 8, so every gap is 12.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing. Lower rows rely on the bottom spacing of
                // the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, outer sides get none. With 3 columns and spacing 12, column 0
                // gets left 0 and right 12 - 4 = 8, and column 1 gets left 4 and right 4, so inner
                // gaps are still 12.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

        /**
         * Converting dp to pixel
         */
        private int dpToPx (int dp){
            Resources r = getResources();
            // The dp value is scaled by screen density and rounded. For example, 6 dp at density
            // 2.0 gives 12 px.
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        }

    //SHARE IMAGE

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        switch (item.getItemId()) {
            case R.id.menu_item_share:
                checkP();
                RelativeLayout shareLayout = (RelativeLayout) getView().findViewById(R.id.relativeLayout);
                new ShareIMG().shareIMG(getActivity(), shareLayout);
                break;
            default:
                // Items this fragment does not handle are passed to the superclass, whose answer
                // is returned.
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    private void checkP() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            // Each permission is requested on its own with request code 1, only when it is not
            // already granted.
            ActivityCompat.requestPermissions(this.getActivity(),new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            },1);
        }

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this.getActivity(),new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            },1);
        }
    }
}
