/*
 * Shows exercise cards in a RecyclerView and lets the user add each exercise to, or remove it
 * from, the plan numbered planDangXuLy. Each card shows a name, an asset image and a button image.
 * The button's drawable id is stored in the Exercise itself through getNumberSound, as btn_add or
 * btn_delete. A tap on that button runs updateList, which writes the selected flag in the dat1a
 * database and adds or deletes the plan row in dat2. It then puts a new Exercise with the other
 * drawable into both the visible list and exerciseList. A tap elsewhere opens Dialog_View_Ex, and
 * YourFilter narrows the visible list by name through setList.
 */
package selrara.home.workouts.no.equipment.YourPlan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import selrara.home.workouts.no.equipment.MainActivity.Exercise;
import selrara.home.workouts.no.equipment.R;

public class ThemHoacXoaBaiTapAdapter extends RecyclerView.Adapter<ThemHoacXoaBaiTapAdapter.ExViewHolder> {


    private Context mContext;
    /**
     * exercise is overwritten on every bind. toggledExercise holds the item chosen in updateList,
     * and the OK listener reads this field when OK is clicked, not when the dialog opens.
     */
    private Exercise exercise,toggledExercise;
    /**
     * Plan number written as IDPlan, copied from planDangXuLy at the start of each toggle.
     */
    private int soPlanDaTao;
    /**
     * The dat1a and dat2 handles, opened again by every updateList call.
     */
    private SQLiteDatabase database,database2;
    private List<Exercise> exerciseList;
    /**
     * Built over exerciseList, so every filter pass searches the full list rather than the last
     * result.
     */
    YourFilter filter;
    List<Exercise> filteredList;
    private int planDangXuLy  ;
    /**
     * Drawable id of the item being toggled. It decides add versus remove, then is set to the
     * opposite drawable before the replacement Exercise is built.
     */
    int buttonDrawable;

    public ThemHoacXoaBaiTapAdapter(Context mContext, List<Exercise> exerciseList, int planDangXuLy ) {
        this.mContext = mContext;
        this.exerciseList = exerciseList;
        this.planDangXuLy = planDangXuLy;
        // filteredList starts as the same list object as exerciseList. YourFilter later swaps in its
        // own result list through setList. Click positions always index filteredList, not
        // exerciseList.
        this.filteredList = exerciseList;
        this.filter = new YourFilter(exerciseList, this);
    }


    @Override
    public ExViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_createyourplan_card, parent, false);

        return new ExViewHolder( itemView);
    }

    @Override
    public void onBindViewHolder(ExViewHolder holder, int position) {
                    // Also stored in the exercise field, which later binds overwrite.
                    exercise = filteredList.get(position);
            holder.tvnameEx.setText(exercise.getNameExercise());
            // getNumberSound holds a drawable id here: btn_add when the exercise is outside the
            // plan and btn_delete when it is in, as set by updateList.
            holder.btnAddToPlan.setImageResource(exercise.getNumberSound());

            String url = "file:///android_asset/" + exercise.getPathExercise() + ".png";

            // Picasso loads the image asynchronously into the recycled ImageView.
            Picasso.with(mContext)
                    .load(url)
                    .into(holder.imgICON);



    }

    @Override
    public int getItemCount() {
        // Counts filteredList, so after a search only the matching items are shown.
        return filteredList.size();
    }

    public class ExViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView tvnameEx;
            private ImageView imgICON ;
            private ImageView btnAddToPlan;

        public ExViewHolder(View view) {

                super(view);
                tvnameEx = (TextView) view.findViewById(R.id.tv_nameExercise);
                imgICON = (ImageView) view.findViewById(R.id.img_iconExercise);
                btnAddToPlan=(ImageView) view.findViewById(R.id.txtaddtobttn);
                // The card and the button share one listener, and onClick tells them apart by view
                // id.
                view.setOnClickListener(this);
                btnAddToPlan.setOnClickListener(this);
                btnAddToPlan.setClickable(true);
                btnAddToPlan.setFocusable(true);

        }

        @Override
        public void onClick(View view) {
            if (view.getId() == btnAddToPlan.getId()) {
                // getAdapterPosition indexes filteredList, so filteredList is the list whose item
                // gets replaced.
                updateList(filteredList, getAdapterPosition());

            } else {
                    Exercise exercise = filteredList.get(getAdapterPosition());
                    // The detail dialog needs the support FragmentManager, so the context must be
                    // a SelectExerciseYourPlan; any other context fails this cast.
                    SelectExerciseYourPlan activity = (SelectExerciseYourPlan) mContext;
                    Dialog_View_Ex dialogViewEx = new Dialog_View_Ex();
                    FragmentManager manager = activity.getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", exercise.getNameExercise());
                    bundle.putString("des", exercise.getDesExercise());
                    // path is the asset base name, the same value used for the card image.
                    bundle.putString("path", exercise.getPathExercise());
                    dialogViewEx.setArguments(bundle);

                    dialogViewEx.show(manager, "");
            }
            }
        }


    // Adds the exercise to the plan (asking for reps) or removes it, depending on its current button state
     public void updateList(final List<Exercise> data, final int pos){

            // dat1a holds the exercise catalog with its "selected" flag. dat2 holds plan rows
            // keyed by IDPlan. Both are opened again on every toggle and closed when it ends,
            // also when the reps dialog is cancelled.
            toggledExercise = data.get(pos);
            soPlanDaTao = planDangXuLy;
            // Both databases stay open across the reps dialog. The cancel listener, the successful
            // OK branch or the remove branch closes them.
            database = mContext.openOrCreateDatabase("dat1a",Context.MODE_PRIVATE,null);
            database2 = mContext.openOrCreateDatabase("dat2",Context.MODE_PRIVATE,null);
            buttonDrawable = toggledExercise.getNumberSound();


        // A card still showing btn_add is not in the plan yet, so it takes the add branch with a
        // reps dialog. Any other drawable takes the remove branch at once.
        if(buttonDrawable==R.drawable.btn_add){


            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dialogView = inflater.inflate(R.layout.edit_exercise_layout, null);
            builder.setView(dialogView);

            final EditText edt = (EditText) dialogView.findViewById(R.id.edit);

        // For timed exercises the label next to the field reads seconds instead of reps.
        if(toggledExercise.iSecond()==true){
            TextView txtRep =(TextView)dialogView.findViewById(R.id.txtRep);
            txtRep.setText(mContext.getString(R.string.seconds));
        }

            // Typing is limited so that the text reads as a number from 1 to 150.
            edt.setFilters(new InputFilter[] { new InputFilterMinMax("1", "150")});

            builder.setTitle(toggledExercise.getNameExercise());
            // The null listener only makes the button appear. Its real listener is set after show,
            // so a blank entry can keep the dialog open.
            builder.setPositiveButton(mContext.getString(R.string.OK), null);

           final AlertDialog repsDialog = builder.create();
            // A cancel by the back key or an outside tap leaves the plan unchanged, so only the
            // databases need closing.
            repsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    database.close();
                    database2.close();
                }
            });
            // show must run first, because getButton returns null until the dialog is shown.
            repsDialog.show();
            repsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (edt.getText() != null) {
                        if (edt.getText().toString().length() > 0) {
                            buttonDrawable=R.drawable.btn_delete;
                            ContentValues values = new ContentValues();
                            values.put("selected","1");
                            // LIKE with no wildcard in the id string acts as an equality test on
                            // ID.
                            database.update("Sheet1",values,"ID LIKE ?",new String[]{ toggledExercise.getIdExercise()+""});

                             ContentValues values2 = new ContentValues();

                            values2.put("IDPlan", soPlanDaTao);
                            values2.put("ID", toggledExercise.getIdExercise());
                            values2.put("Action", toggledExercise.getNameExercise());
                            values2.put("Path", toggledExercise.getPathExercise());
                            values2.put("Reps", edt.getText().toString());
                            values2.put("Des", toggledExercise.getDesExercise());

                            // numsound for the plan row is read from the catalog row, not from the
                            // Exercise, whose getNumberSound holds the button drawable.
                            Cursor c = database.query("Sheet1", new String[]{"numsound"}, "ID LIKE ?",
                                    new String[]{ toggledExercise.getIdExercise() + ""}, null, null, null );
                            c.moveToFirst();
                            values2.put("numsound", c.getInt(0));

                            c.close();

                            database2.insert("Sheet1",null,values2);



                            repsDialog.dismiss();


                            // Built from the old item's id, name, description and path, with the
                            // btn_delete drawable.
                            Exercise dataNew = new Exercise( toggledExercise.getIdExercise() , toggledExercise.getNameExercise(), toggledExercise.getDesExercise(), toggledExercise.getPathExercise(), buttonDrawable);

                            data.set(pos, dataNew);

                            // data is the list passed in from filteredList, so this keeps the same
                            // list.
                            filteredList = data;

                            // When filteredList is a search result, exerciseList holds a separate
                            // slot for the same exercise. It is found by id so that a later search
                            // shows the new state, and the loop keeps the last match.
                            int foundIndex = -1;
                            for (int i = 0; i < exerciseList.size(); i++) {
                                if (exerciseList.get(i).getIdExercise()==dataNew.getIdExercise()){
                                    foundIndex = i;
                                }
                            }
                            if (foundIndex >= 0){
                                exerciseList.set(foundIndex, dataNew);
                            }
                            // Redraws every card, which switches this one's button image.
                            notifyDataSetChanged();

                            // Reached only after a save. A blank entry leaves both open until a
                            // later OK or a cancel.
                            database.close();
                            database2.close();

                    } else {
                            Toast.makeText(mContext, R.string.blanck, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });

        } else {

            ContentValues values = new ContentValues();
            values.put("selected","0");
            // Clears the selected flag that the add branch set to 1.
            database.update("Sheet1",values,"ID LIKE ?",new String[]{ toggledExercise.getIdExercise()+""});


            database.close();


            // The plan row is matched by plan number and exercise name, not by ID.
            database2.delete("Sheet1","IDPlan LIKE ? AND Action LIKE ?", new String[]{ soPlanDaTao+"" , toggledExercise.getNameExercise()});
            database2.close();


            buttonDrawable= R.drawable.btn_add;

            Exercise dataNew = new Exercise( toggledExercise.getIdExercise() , toggledExercise.getNameExercise(), toggledExercise.getDesExercise(), toggledExercise.getPathExercise(), buttonDrawable);

            // Same list bookkeeping as the add branch: replace the item in the visible list, then
            // in exerciseList by id.
            data.set(pos,dataNew);

            filteredList = data;

            int foundIndex = -1;
            for (int i = 0; i < exerciseList.size(); i++) {
                if (exerciseList.get(i).getIdExercise()==dataNew.getIdExercise()){
                    foundIndex = i;
                }
            }
            if (foundIndex >= 0){
                exerciseList.set(foundIndex, dataNew);
            }

            notifyDataSetChanged();
        }
    }



    /**
     * Accepts an edit only if the text as it would read after the edit parses to a number in
     * range. Otherwise it drops the typed characters. With 1..150: "15" then "0" gives 150 and is
     * kept; "15" then "1" gives 151 and is dropped; a lone "0" is dropped.
     */
    class InputFilterMinMax implements InputFilter {

        /**
         * Inclusive bounds, accepted in either order by isInRange.
         */
        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Integer.parseInt throws NumberFormatException if either bound is not a plain integer.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The typed text replaces dest's dstart..dend range, at the cursor or over a
                // selection. On deletion source is empty, so an empty result is not a number.
                int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException ignored) { }
            // Returning an empty string drops the typed characters instead of inserting them.
            return "";
        }

        private boolean isInRange(int a, int b, int c) {
            // With a=1 and b=150 it checks 1 <= c <= 150. Swapped bounds take the second branch
            // and check the same range. Equal bounds also take the second branch and accept only
            // that value.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }


    /**
     * Only swaps the list. The caller redraws, as YourFilter.publishResults does with
     * notifyDataSetChanged.
     */
    public void setList(List<Exercise> list) {
        this.filteredList = list;
    }



}
