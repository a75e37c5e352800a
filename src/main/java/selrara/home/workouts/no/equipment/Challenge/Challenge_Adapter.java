/*
 * Lists challenges in a RecyclerView and handles their taps. Each row shows the current day, and
 * started rows (day above 1) also get a start date, days remaining and an overflow menu. Tapping a
 * row opens Activity_showChallenge_2 with its id and name. The overflow menu either opens a
 * Frag_End_Challenge on the host's back stack or, after confirmation, resets the challenge in dat2
 * and in the list. The context must be this package's Activity, since both the menu and row taps
 * cast to it.
 */
package selrara.home.workouts.no.equipment.Challenge;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selrara.home.workouts.no.equipment.R;

/**
 * Keeps the list reference it is given, so the reset edits the caller's list directly.
 */
public class Challenge_Adapter extends RecyclerView.Adapter<Challenge_Adapter.MyViewHolder> {
    private List<Challenge> challengeList;
    private Context mContext;

    /**
     * Anchors the reset_challenge menu to the overflow icon and binds it to the row's position at
     * the time of the tap.
     */
    private void showPopupMenu(View view, int position) {
        PopupMenu popup = new PopupMenu(this.mContext, view);
        popup.getMenuInflater().inflate(R.menu.reset_challenge, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
        popup.show();
    }

    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        /**
         * Adapter position captured when the menu opened; it is used again inside the dialog
         * callback, so it expects the list not to have shifted meanwhile.
         */
        private int pos;

        public MyMenuItemClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_progress:
                    // Cast to the Activity class in this package; a context of any other type
                    // throws ClassCastException here.
                    FragmentManager fragmentManager = ((Activity) Challenge_Adapter.this.mContext).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putInt("idCha", Challenge_Adapter.this.challengeList.get(this.pos).getId());
                    Frag_End_Challenge frag_end_challenge = new Frag_End_Challenge();
                    frag_end_challenge.setArguments(bundle);
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.fragment_container_showplan, frag_end_challenge);
                    // Added to the back stack, so Activity's onBackPressed counts it and pops it.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    return false;
                case R.id.action_reset:
                    // Reset asks for confirmation first; the no button changes nothing.
                    new AlertDialog.Builder(Challenge_Adapter.this.mContext).setTitle(R.string.reset).setMessage(R.string.delete_tip).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resets the challenge in dat2: the Challenge row goes back to day 1
                            // with today and datecreate cleared, and every DetailChallenge row of
                            // this challenge loses datedone and timedoing.
                            SQLiteDatabase db = Challenge_Adapter.this.mContext.openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
                            ContentValues values = new ContentValues();
                            values.put("day", 1);
                            values.putNull("today");
                            values.putNull("datecreate");
                            db.update("Challenge", values, "idchallenge LIKE ?", new String[]{Challenge_Adapter.this.challengeList.get(MyMenuItemClickListener.this.pos).getId() + ""});
                            ContentValues values2 = new ContentValues();
                            values2.putNull("datedone");
                            values2.putNull("timedoing");
                            db.update("DetailChallenge", values2, "idchallenge LIKE ?", new String[]{Challenge_Adapter.this.challengeList.get(MyMenuItemClickListener.this.pos).getId() + ""});
                            db.close();
                            // Mirrors the reset in memory so the row rebinds as not started
                            // without reloading from the database.
                            Challenge challenge = Challenge_Adapter.this.challengeList.get(MyMenuItemClickListener.this.pos);
                            challenge.setDoneDay(1);
                            Challenge_Adapter.this.challengeList.set(MyMenuItemClickListener.this.pos, challenge);
                            Challenge_Adapter.this.notifyDataSetChanged();
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    return true;
                default:
                    return false;
            }
        }
    }

    public Challenge_Adapter(Context mContext, List<Challenge> challengeList) {
        this.mContext = mContext;
        this.challengeList = challengeList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, leaving attachment to RecyclerView.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challenge, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows branch on doneDay: above 1 means started (green name, blue day badge); 1 or less
        // means not started (gray name, gray badge, get_ready text).
        Challenge chal = this.challengeList.get(position);
        int day = chal.getDoneDay();
        holder.txtdayNumber.setText(this.mContext.getString(R.string.day_with_number, day));
        // Started rows set VISIBLE again, because a recycled holder may have hidden
        // these views. Remaining days count against 31: for example, day 5 shows 26 remaining.
        if (day > 1) {
            holder.txtnameChallenge.setText(chal.getNameChallenge());
            holder.txtnameChallenge.setTextColor(ContextCompat.getColor(this.mContext, R.color.green));
            holder.overflow.setVisibility(View.VISIBLE);
            holder.txtDateCreate.setVisibility(View.VISIBLE);
            holder.txtDayLeft.setText((31 - day) + " " + this.mContext.getString(R.string.day_remaining));
            holder.txtDateCreate.setText(this.mContext.getString(R.string.date_started) + " " + chal.getDatecreate());
            holder.txtdayNumber.setBackgroundResource(R.drawable.bg_blue);
            holder.txtdayNumber.setTextColor(ContextCompat.getColor(this.mContext, R.color.white));
            return;
        }
        // Rows that have not started hide the start date and the menu.
        holder.txtDateCreate.setVisibility(View.GONE);
        holder.overflow.setVisibility(View.GONE);
        holder.txtnameChallenge.setText(chal.getNameChallenge());
        holder.txtnameChallenge.setTextColor(ContextCompat.getColor(this.mContext, R.color.button_gray));
        holder.txtdayNumber.setBackgroundResource(R.drawable.bg_xam);
        holder.txtDayLeft.setText(R.string.get_ready);
        holder.txtdayNumber.setTextColor(ContextCompat.getColor(this.mContext, R.color.black));
        holder.txtDayLeft.setTextSize(12.0f);
    }

    @Override
    public int getItemCount() {
        return this.challengeList.size();
    }

    /**
     * Holds one row's views; the whole row and each child view share this click handler.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView overflow;
        public TextView txtDateCreate;
        public TextView txtDayLeft;
        public TextView txtdayNumber;
        public TextView txtnameChallenge;

        public MyViewHolder(View view) {
            super(view);
            this.txtnameChallenge = (TextView) view.findViewById(R.id.title);
            this.txtDayLeft = (TextView) view.findViewById(R.id.count);
            this.txtdayNumber = (TextView) view.findViewById(R.id.thumbnail);
            this.txtDateCreate = (TextView) view.findViewById(R.id.datecreate);
            this.overflow = (ImageView) view.findViewById(R.id.overflow);
            // Children get their own listeners as well as the row, so a tap on any of them reaches
            // onClick.
            view.setOnClickListener(this);
            this.txtdayNumber.setOnClickListener(this);
            this.txtDayLeft.setOnClickListener(this);
            this.overflow.setOnClickListener(this);
            this.txtDateCreate.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The overflow icon opens the menu; any other tapped view opens the challenge screen.
            if (v.getId() == this.overflow.getId()) {
                Challenge_Adapter.this.showPopupMenu(this.overflow, getAdapterPosition());
                return;
            }
            // Cast up front so the slide animation can be set on the calling activity after
            // startActivity.
            Activity activity = (Activity) Challenge_Adapter.this.mContext;
            Intent intent = new Intent(Challenge_Adapter.this.mContext, Activity_showChallenge_2.class);
            intent.putExtra("idCha", Challenge_Adapter.this.challengeList.get(getAdapterPosition()).getId());
            intent.putExtra("NAME_SAVE_SEND", Challenge_Adapter.this.challengeList.get(getAdapterPosition()).getNameChallenge());
            Challenge_Adapter.this.mContext.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }
}
