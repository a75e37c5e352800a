/*
 * A RecyclerView adapter that shows one card per Plan and lets the user open, rename, retime or
 * delete each plan. Binding a card reads the exercise count from the "dat2" database and the rest
 * time from the "dat3" database, keyed by the plan's id. Tapping a card opens a
 * Frag_show_your_create fragment with the plan's id, rest time, name and description as arguments.
 * The overflow icon opens a popup menu whose actions write to "dat3" and then change planList in
 * place and call notifyDataSetChanged, so every card is bound again from the databases.
 */
package selrara.home.workouts.no.equipment.YourPlan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

import java.util.ArrayList;
import java.util.List;

import selrara.home.workouts.no.equipment.R;

public class tao_Moi_Adapter extends RecyclerView.Adapter<tao_Moi_Adapter.MyViewHolder> {

    /**
     * Row clicks cast this to YourPlanActivity, so for those clicks the adapter must be built with
     * that activity as its context.
     */
    private Context mContext;
    /**
     * Kept as the caller's own reference, not a copy, so the menu actions' set and remove calls
     * change the caller's list too; its order is the display order.
     */
    private List<Plan> planList;


    /**
     * Routes clicks from the five registered views: the overflow icon opens the popup menu, and
     * any other one opens the plan's detail fragment.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title, count,datecreate, thumbnail;
        public ImageView overflow;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            datecreate = (TextView) view.findViewById(R.id.datecreate);
            thumbnail = (TextView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            view.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
            title.setOnClickListener(this);
            overflow.setOnClickListener(this);
            datecreate.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it follows earlier removals instead of the
            // position the holder was first bound at.
            if(view.getId()==overflow.getId())showPopupMenu(overflow,getAdapterPosition());
            else
            {
                // Throws ClassCastException if the adapter was created with any context other than
                // a YourPlanActivity.
                YourPlanActivity activity = (YourPlanActivity) mContext;
                Fragment fragment = new Frag_show_your_create();
                fragment.setHasOptionsMenu(true);
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                Plan plan = planList.get(getAdapterPosition());
                // For a plan named Legs with reps "30" this reads "<work_title> Legs", a newline,
                // then "<rest>: 30 <seconds>".
                String description =""+ mContext.getString(R.string.work_title)+" "+plan.getName()+"\n"+mContext.getString(R.string.rest)+": "+plan.getReps()+" "+mContext.getString(R.string.seconds);
                Bundle bundle = new Bundle();
                bundle.putInt("IDPLANSELECT",plan.getIdPlan());
                // Reps holds the rest time as text, so it must parse as an integer or this throws
                // NumberFormatException; rest edits go through the 1 to 120 filter.
                bundle.putInt("RESTTIMESELECT",Integer.parseInt(plan.getReps()));
                bundle.putString("DescribePlan",description);
                bundle.putString("YourNamePlan2",planList.get(getAdapterPosition()).getName());
                fragment.setArguments(bundle);
                // The last two animations run on pop, so pressing back slides the list in from the
                // left.
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.frag_show, fragment);
                // Adding to the back stack lets back undo the replace and show the list again.
                fragmentTransaction.addToBackStack("1");
                fragmentTransaction.commit();
            }
        }
    }


    public tao_Moi_Adapter(Context mContext, List<Plan> planList) {
        this.mContext = mContext;
        this.planList = planList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plan_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {



        final Plan plan = planList.get(position);
        // The number is 1-based, so the plan at position 0 named Abs shows "<work_title> 1 : Abs".
        holder.title.setText(mContext.getString(R.string.work_title)+" "+(position+1)+" : "+plan.getName());
        holder.datecreate.setText(plan.getDateCreate());



        // Both databases are opened on every bind and closed before it returns.
        SQLiteDatabase database3=mContext.openOrCreateDatabase("dat3",Context.MODE_PRIVATE,null);
        SQLiteDatabase database=mContext.openOrCreateDatabase("dat2",Context.MODE_PRIVATE,null);
        // LIKE with no wildcards compares against the id's text, so this selects the rows whose
        // IDPlan is that id; the number of rows is shown as the exercise count.
        final Cursor cursor =database.query("Sheet1",new String[] {"ID"},"IDPlan LIKE ?",new String[]{plan.getIdPlan() + ""},null,null,null);
        List<String> listexer = new ArrayList<>();
        listexer.clear();
        while(cursor.moveToNext()) {
            listexer.add(cursor.getString(0));
        }
        cursor.close();
        database.close();


        // Stays empty when no row matches, and if several match, the last row read wins.
        String restt="";
        final Cursor cursor2 =database3.query("Sheet1",new String[] {"Resttime"},"IDPlan LIKE ?",new String[]{plan.getIdPlan() + ""},null,null,null);
        while(cursor2.moveToNext()) {
            restt = cursor2.getString(0);
        }
        cursor2.close();
        database3.close();


        // With 3 exercise rows and rest "30" this shows "3 <exercises>", a newline, then "<rest>
        // 30: <seconds>".
        holder.count.setText(listexer.size() + " "+mContext.getString(R.string.exercises)+"\n"+mContext.getString(R.string.rest)+" "+restt+": "+mContext.getString(R.string.seconds));
        // charAt(0) throws on an empty name; the rename dialog only accepts non-empty text.
        char firstLetter = plan.getName().charAt(0);
        holder.thumbnail.setText(String.valueOf(firstLetter));

    }

    /**
     * The position is fixed when the popup is built and handed to the listener, which uses it for
     * every action.
     */
    private void showPopupMenu(View view,int pos) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(pos));
        popup.show();
    }



    @Override
    public int getItemCount() {
        return planList.size();
    }

    /**
     * An edit filter that only lets an edit through if the resulting text parses as an integer
     * within the bounds.
     */
    class InputFilterMinMax implements InputFilter {

        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Throws NumberFormatException if either bound is not an integer string.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The text as it would read after the edit: the typed text replaces dest's
                // dstart..dend range
                int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                // Returning null keeps the typed text and returning "" drops it. With bounds 1 and
                // 120, typing 5 after "12" gives 125 and is dropped, while typing 0 gives 120 and
                // is kept. A deletion has an empty source, so returning "" still carries it out.
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) { }
            return "";
        }

        private boolean isInRange(int a, int b, int c) {
            // Both bounds are inclusive and may be given in either order.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    /**
     * Handles the popup's items for the one row whose position it was created with.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        int pos;
         public MyMenuItemClickListener(int pos) {
             this.pos=pos;
         }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Read once here; the dialog callbacks below all act on this snapshot and on pos.
            final Plan plan = planList.get(pos);
            // Opened here and used later by the dialog callbacks, so it has to outlive this method
            // call. It is closed when the item's dialog goes away, or at once on a click that
            // falls through.
            final SQLiteDatabase database3=mContext.openOrCreateDatabase("dat3",Context.MODE_PRIVATE,null);
            // Shared by all three dialogs, so whichever one is shown closes the database when it
            // goes away.
            final DialogInterface.OnDismissListener closeDatabase3 = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    database3.close();
                }
            };
            switch (menuItem.getItemId()) {
                case R.id.action_add_favourite:

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // Get the layout inflater
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    final View addviewnew = inflater.inflate(R.layout.newnamedialog, null);
                    builder.setView(addviewnew);
                    final EditText edt = (EditText) addviewnew.findViewById(R.id.edit);
                    builder.setTitle(R.string.work_title);
                    // The null listener is replaced after show(), because getButton only returns
                    // the button once the dialog is showing. A listener set that way doesn't
                    // dismiss on its own, so the dialog stays open on empty input.
                    builder.setPositiveButton("OK", null);
                    final AlertDialog renameDialog =  builder.create();
                    renameDialog.setOnDismissListener(closeDatabase3);
                    renameDialog.show();
                    renameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(edt.getText()==null)return;
                            // Empty text shows a toast and leaves the dialog open for another try.
                            if(edt.getText().toString().length()>0) {
                                int idPlan = plan.getIdPlan();
                                String dateCreate = plan.getDateCreate();
                                String newName = edt.getText().toString();
                                String reps = plan.getReps();

                                ContentValues contentValues=new ContentValues();
                                // The whole row is written back, with the unchanged rest time,
                                // date and id next to the new name.
                                contentValues.put("IDPlan",""+plan.getIdPlan());
                                contentValues.put("NamePlan",edt.getText().toString());
                                contentValues.put("Resttime",plan.getReps());
                                contentValues.put("Datecreate",dateCreate);
                                // Updates every dat3 row whose IDPlan matches, as in the bind
                                // query.
                                database3.update("Sheet1",contentValues,"IDPlan LIKE ?",new String[]{"" + idPlan});
                                // The list entry is replaced instead of edited, and
                                // notifyDataSetChanged rebinds the cards, so the title shows the
                                // new name.
                                planList.set(pos, new Plan( idPlan,  newName,  reps, dateCreate, ""));
                                tao_Moi_Adapter.this.notifyDataSetChanged();

                                // Dismissing runs closeDatabase3, so the database is closed only
                                // after the update.
                                renameDialog.dismiss();
                            }
                            else
                            {
                                Toast.makeText(mContext, R.string.blanck, 5).show();
                            }
                        }
                    });

                    return true;
                case R.id.action_editrest:

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
                    // Get the layout inflater
                    LayoutInflater inflater2 = LayoutInflater.from(mContext);
                    final View addview = inflater2.inflate(R.layout.addexercisedialog, null);
                    builder2.setView(addview);
                    final EditText edtime = (EditText) addview.findViewById(R.id.edit);
                    // Edits that would make the value fall outside 1 to 120 or stop being an
                    // integer are refused.
                    edtime.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "120")});
                    builder2.setTitle(R.string.rest);
                    builder2.setPositiveButton("OK", null);
                    final AlertDialog restDialog =  builder2.create();
                    restDialog.setOnDismissListener(closeDatabase3);
                    restDialog.show();
                    restDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(edtime.getText()==null)return;
                            if(edtime.getText().toString().length()>0) {
                                int idPlan = plan.getIdPlan();
                                // Saved as the plan's reps, which a later card tap parses as the
                                // rest time in seconds.
                                String restTime = edtime.getText().toString();
                                String dateCreate = plan.getDateCreate();
                                String name = plan.getName();


                                ContentValues contentValues=new ContentValues();
                                contentValues.put("IDPlan",""+plan.getIdPlan());
                                contentValues.put("Resttime",edtime.getText().toString());
                                contentValues.put("NamePlan",plan.getName());
                                contentValues.put("Datecreate",dateCreate);
                                database3.update("Sheet1",contentValues,"IDPlan LIKE ?",new String[]{"" + idPlan});



                                // Name and date carry over from the snapshot and reps takes the
                                // new rest time.
                                planList.set(pos, new Plan( idPlan, name , restTime, dateCreate, ""));
                                tao_Moi_Adapter.this.notifyDataSetChanged();
                                restDialog.dismiss();
                            }
                            else
                            {
                                Toast.makeText(mContext, R.string.blanck, 5).show();
                            }
                        }
                    });

                    return true;


                case R.id.action_play_next:
                    AlertDialog deleteDialog =new AlertDialog.Builder(mContext)
                            .setTitle(R.string.delete_tip)
                            .setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Either button dismisses the dialog afterwards, which closes
                                    // the database after this delete.
                                    database3.delete("Sheet1", "IDPlan LIKE ?", new String[]{"" + plan.getIdPlan()});
                                    // Removing at pos shifts every later entry down by one, and
                                    // notifyDataSetChanged renumbers the titles.
                                    planList.remove(pos);
                                    tao_Moi_Adapter.this.notifyDataSetChanged();


                                }
                            })
                            .setPositiveButton(R.string.cancel,null).create();
                    deleteDialog.setOnDismissListener(closeDatabase3);
                    deleteDialog.show();
                    return true;
                default:
            }
            // Reached only for an item id none of the cases handle; the handled cases return
            // earlier and leave closing to their dialog.
            database3.close();
            return false;
        }
    }
}
