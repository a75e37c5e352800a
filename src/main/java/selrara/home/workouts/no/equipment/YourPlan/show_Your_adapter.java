/*
 * Lists the exercises of the plan numbered idPlanNow as cards and lets the user delete one or
 * change its reps. Plan objects carry exercise data: getIdPlan serves as the exercise ID, getReps
 * as the count, getDescription as the text and getDateCreate as the asset image name. The overflow
 * icon opens a popup menu whose actions change the dat2 row matched by ID and IDPlan. Delete also
 * clears the selected flag in dat1a. Both actions then update planList and redraw. A tap anywhere
 * else opens Dialog_View_Ex with the exercise's details.
 */
package selrara.home.workouts.no.equipment.YourPlan;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import selrara.home.workouts.no.equipment.R;

/**
 * Adapter cho Plan
 */
public class show_Your_adapter extends RecyclerView.Adapter<show_Your_adapter.MyViewHolder> {

    private Context mContext;
    private List<Plan> planList;
    /**
     * Plan number used together with each row's ID to pick its dat2 row.
     */
    private int idPlanNow;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, count, datecreate;
        public ImageView thumbnail, overflow;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            datecreate=(TextView) view.findViewById(R.id.datecreate);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);

            // Every child view shares one listener, so a tap anywhere but the overflow icon opens
            // the detail dialog.
            view.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            title.setOnClickListener(this);
            overflow.setOnClickListener(this);
            datecreate.setOnClickListener(this);
            count.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (view.getId() == this.overflow.getId()) {
                showPopupMenu(overflow, getAdapterPosition());
            } else {
                Plan plan = planList.get(getAdapterPosition());
                // The dialog needs the support FragmentManager, so the context must be a
                // YourPlanActivity or this cast fails.
                YourPlanActivity activity = (YourPlanActivity) mContext;
                Dialog_View_Ex dialogViewEx = new Dialog_View_Ex();
                FragmentManager manager = activity.getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("name", plan.getName());
                bundle.putString("des", plan.getDescription());
                // The path key gets getDateCreate, the asset base name also used for the
                // thumbnail.
                bundle.putString("path", plan.getDateCreate());
                dialogViewEx.setArguments(bundle);
                dialogViewEx.show(manager, "");
            }
        }
    }

    public show_Your_adapter(Context mContext, List<Plan> planList, int idPlanNow) {
        this.mContext = mContext;
        this.planList = planList;
        this.idPlanNow =idPlanNow;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.your_plan_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Plan plan = planList.get(position);
        holder.title.setText(plan.getName());

        // The exercise ID picks the unit: the IDs listed in iSecond show seconds, and all others
        // show reps.
        if(iSecond(plan.getIdPlan())==true){
            holder.count.setText(plan.getReps() + " "+mContext.getString(R.string.seconds) );
        }else {
            holder.count.setText(plan.getReps() + " "+mContext.getString(R.string.reps) );
        }

        // Shows at most 40 characters of the description, always followed by "...". A
        // 100-character text shows its first 40, and a 10-character text shows all 10.
        holder.datecreate.setText( plan.getDescription().substring(0,Math.min(40, plan.getDescription().length()))+"...");

        String url = "file:///android_asset/" + plan.getDateCreate() + ".png";

        Picasso.with(mContext)
                .load(url)
                .into(holder.thumbnail);



    }

    /**
     * Showing popup menu when tapping on 3 dots
     */
    private void showPopupMenu(View view, int pos) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_editplan, popup.getMenu());
        // The listener keeps the position the card had when the menu was opened.
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(pos));
        popup.show();
    }



    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        private int pos;

        public MyMenuItemClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            final Plan plan = planList.get(pos);
            // Opened on every menu click. Closed when the item's dialog goes away, or at once on a
            // click that falls through and returns false.
            final SQLiteDatabase database2 = mContext.openOrCreateDatabase("dat2",Context.MODE_PRIVATE,null);
            // One listener serves both dialogs, so database2 closes however the dialog goes away:
            // by a button, a cancel or a dismiss.
            final DialogInterface.OnDismissListener closeDatabase2 = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    database2.close();
                }
            };

            switch (menuItem.getItemId()) {
                case R.id.action_delete:
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.delete_tip);
                    builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // ID holds the exercise id and IDPlan the plan number, so only this
                            // plan's row for the exercise is removed.
                            database2.delete("Sheet1","ID LIKE ? AND IDPlan LIKE ?", new String[]{plan.getIdPlan()+"", idPlanNow+""});
                            // Removing shifts later items up, so the whole list is redrawn.
                            planList.remove(pos);
                            notifyDataSetChanged();

                            // dat1a is opened only for this click and closed right after the
                            // update.
                            SQLiteDatabase database = mContext.openOrCreateDatabase("dat1a",Context.MODE_PRIVATE,null);
                            ContentValues values = new ContentValues();
                            values.put("selected", "0");
                            // Clears the selected flag that ThemHoacXoaBaiTapAdapter sets to 1
                            // when an exercise is added to a plan.
                            database.update("Sheet1",values,"ID LIKE ?", new String[]{plan.getIdPlan() + ""});

                            database.close();

                        }
                    });
                    // The cancel label sits on the positive button with no action. Its click only
                    // dismisses, which closes database2 through the listener.
                    builder.setPositiveButton(R.string.cancel, null);
                    android.app.AlertDialog alert = builder.create();
                    alert.setOnDismissListener(closeDatabase2);
                    alert.show();
                    return true;
                case R.id.action_editreps:

                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    android.app.AlertDialog.Builder builder3 = new android.app.AlertDialog.Builder(mContext);
                    View dialogView = inflater.inflate(R.layout.edit_exercise_layout, null);
                    builder3.setView(dialogView);

                    final EditText edtime = (EditText) dialogView.findViewById(R.id.edit);

                    // Same 1 to 150 limit as the reps dialog used when adding an exercise.
                    edtime.setFilters(new InputFilter[] { new InputFilterMinMax("1", "150")});

                    builder3.setTitle(planList.get(pos).getName());
                    // The null listener is replaced after show, so a blank entry keeps the dialog
                    // open.
                    builder3.setPositiveButton("OK", null);

                    final android.app.AlertDialog dialog = builder3.create();
                    dialog.setOnDismissListener(closeDatabase2);
                    // show comes before getButton, which returns null for a dialog that is not
                    // shown.
                    dialog.show();
                    dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (edtime.getText() != null) {
                                // A blank field shows a toast and leaves the dialog and database2
                                // open.
                                if (edtime.getText().toString().length() > 0) {
                                    int id = plan.getIdPlan();
                                    String reps = edtime.getText().toString();
                                    String uri = plan.getDateCreate();
                                    String title = plan.getName();
                                    String listDes = plan.getDescription();

                                    ContentValues values2 = new ContentValues();
                                    values2.put("Reps",reps);
                                    // Only Reps changes in dat2, and the row is matched the same
                                    // way as on delete.
                                    database2.update("Sheet1",values2,"ID LIKE ? AND IDPlan LIKE ?",new String[]{ id+"", idPlanNow+""});


                                    // A new Plan built from the old item's values and the typed
                                    // reps replaces it in the list.
                                    Plan p = new Plan( id , title, reps, uri, listDes);
                                    planList.set(pos, p);
                                    notifyDataSetChanged();


                                    // Dismissing fires closeDatabase2.
                                    dialog.dismiss();

                                } else {
                                    Toast.makeText(mContext, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });


                    return true;

                default:
            }
            // A menu item with no case opens no dialog, so database2 is closed here. Returning
            // false tells the popup the click was not handled.
            database2.close();
            return false;


        }
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    /**
     * Returns true for exactly six ids and false for every other value.
     */
    public boolean iSecond(int idExercise){
        if(idExercise==3||idExercise==11||idExercise==16||idExercise==29||idExercise==35||idExercise==36){
            return true;
        }else
            return false;
    }

    /**
     * Same range filter as in ThemHoacXoaBaiTapAdapter. The text as it would read after the edit
     * must parse to a number between the bounds, given in either order.
     */
    class InputFilterMinMax implements InputFilter {

        /**
         * Inclusive bounds, accepted in either order.
         */
        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException ignored) { }
            // An empty return drops the typed characters.
            return "";
        }

        private boolean isInRange(int a, int b, int c) {
            // With a=1 and b=150 this accepts 1 to 150, and swapped bounds accept the same range.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }
}
