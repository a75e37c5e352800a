/*
 * Feeds a list of DayDone entries to an AdapterView, one summary row per completed day with its
 * day number, time taken and completion date. Views are reused through a ViewHolder stored in each
 * row's tag.
 */
package selrara.home.workouts.no.equipment.Challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import selrara.home.workouts.no.equipment.R;

public class Day30TongKetAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private List<DayDone> list;

    public Day30TongKetAdapter(Context context, List<DayDone> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    /**
     * Every item reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates item_challenge_summary only when no view is recycled, then fills the three fields
     * from the DayDone at that position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (vi == null) {
            // Inflated with a null parent, so the layout parameters on the XML root are not
            // applied.
            vi = this.inflater.inflate(R.layout.item_challenge_summary, null);
            holder = new ViewHolder();
            holder.txtDay = (TextView) vi.findViewById(R.id.dayf);
            holder.txtTimeDoing = (TextView) vi.findViewById(R.id.timef);
            holder.txtDateDone = (TextView) vi.findViewById(R.id.datecreatef);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        DayDone daydat = (DayDone) getItem(position);
        // A null entry leaves the view as it was, including any text from its previous use.
        if (daydat != null) {
            holder.txtDay.setText(this.context.getString(R.string.day_with_number, daydat.getDaydone()));
            int toTime = daydat.getTimedoing();
            // timedoing is in milliseconds and shown as mm:ss with minutes uncapped: 95000 gives
            // 01:35, 3600000 gives 60:00. Only positive times are written; otherwise the cell is
            // cleared, since a reused view still holds its previous day's time.
            if (toTime > 0) {
                String format = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(toTime), TimeUnit.MILLISECONDS.toSeconds(toTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(toTime)));
                holder.txtTimeDoing.setText(format);
            } else {
                holder.txtTimeDoing.setText("");
            }
            // datedone is shown as stored; a null value shows as empty text.
            holder.txtDateDone.setText(daydat.getDatedone());
        }
        return vi;
    }

    class ViewHolder {
        TextView txtDateDone;
        TextView txtDay;
        TextView txtTimeDoing;

        ViewHolder() {
        }
    }
}
