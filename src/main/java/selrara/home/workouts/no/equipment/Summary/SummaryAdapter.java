/*
 * Turns a list of Summary records into list rows, inflating item_summary only when no recycled row
 * is offered and caching its views in a ViewHolder stored as the row's tag. getView fills the row
 * with start and end time, date, plan name, an mm:ss duration, the completion text and a five-star
 * feeling rating, and shows or hides a challenge icon. The list is held by reference, so whoever
 * changes it must tell the adapter before the list redraws.
 */
package selrara.home.workouts.no.equipment.Summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import selrara.home.workouts.no.equipment.R;

public class SummaryAdapter extends BaseAdapter {


    class ViewHolder {
        TextView txtNamePlan, txtTimeStart, txtTimeDate, txtTimeEnd, txtPercentage_completed, txtDuration;
        ImageView imgChalenge;
        TextView txtFeelingLevel;

    }

    private List<Summary> summaryList;
    private LayoutInflater inflater = null;
    private Context mContext;
    /**
     * Indexed by feeling level, so levels 0 to 5 map to zero through five filled stars; any other
     * level throws ArrayIndexOutOfBoundsException when the row is bound.
     */
    private String[] stars = {"✩✩✩✩✩","✭✩✩✩✩","✭✭✩✩✩","✭✭✭✩✩","✭✭✭✭✩","✭✭✭✭✭"};
    public SummaryAdapter(List<Summary> summaryList, Context context) {
        this.summaryList = summaryList;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return summaryList.size();
    }

    @Override
    public Object getItem(int position) {
        return summaryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A new row is built only when there is no recycled view; otherwise the holder comes back
        // from the tag set when that row was first built.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_summary, null);
            holder = new ViewHolder();
            holder.txtNamePlan = (TextView) view.findViewById(R.id.planName);
            holder.imgChalenge = (ImageView) view.findViewById(R.id.imgChalenge);
            holder.txtTimeDate = (TextView) view.findViewById(R.id.timeDate);
            holder.txtPercentage_completed = (TextView) view.findViewById(R.id.round);
            holder.txtDuration = (TextView) view.findViewById(R.id.duration);
            holder.txtTimeEnd = (TextView) view.findViewById(R.id.endTime);
            holder.txtTimeStart = (TextView) view.findViewById(R.id.startTime);
            holder.txtFeelingLevel = (TextView) view.findViewById(R.id.feelingLevel);

            view.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        Summary summary = (Summary) getItem(position);
        if (summary != null) {
            holder.txtTimeStart.setText(summary.getTimeStart());
            holder.txtTimeDate.setText(summary.getDate());
            holder.txtTimeEnd.setText(summary.getTimeEnd());
            holder.txtNamePlan.setText(summary.getNamePlanSummary());

            // Whole minutes, then the seconds left over: 125000 ms gives 2 minutes and 125 - 120 =
            // 5 seconds, so "02:05". Minutes are not wrapped into hours, so 3700000 ms shows
            // "61:40".
            String hms = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(summary.getDuration()),
                    TimeUnit.MILLISECONDS.toSeconds(summary.getDuration()) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(summary.getDuration())));
            holder.txtDuration.setText(mContext.getString(R.string.duration) + " : " + hms);
            holder.txtPercentage_completed.setText(summary.getPercentage_completed());
            holder.txtFeelingLevel.setText(stars[summary.getFeeling_level()]);
            // Plan ids above 9999 get the challenge icon; visibility is set in both branches
            // because a recycled row keeps the last state it was given.
            if(summary.getIdplan()>9999) {
                holder.imgChalenge.setVisibility(View.VISIBLE);
            }
            else {
                holder.imgChalenge.setVisibility(View.GONE);
            }
          }
        return view;
    }
}
