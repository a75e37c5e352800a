/*
 * Grid adapter that turns each IT30WO in the shared list into a numbered cell. getCount and
 * getItem read the list live, so after the owner changes it, notifyDataSetChanged is enough to
 * redraw. getView inflates item_30 once per cell and keeps its TextView in a ViewHolder tag.
 * Recycled cells therefore skip findViewById and only have their text and colours reset.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import selrara.home.workouts.no.equipment.R;

/**
 * One grid cell per day of a 30-day plan, showing its day number; done days are marked. The list
 * is held by reference, so Frag_Prepare_Workout can fill it after setting the adapter.
 */
public class ShowDay_Adapter extends BaseAdapter {
    private List<IT30WO> list;
    private Context context;
    private LayoutInflater inflater = null;

    public ShowDay_Adapter(Context context, List<IT30WO> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id follows the position, not the day, if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_30, null);
            viewHolder = new ViewHolder();
            viewHolder.txtDay = (TextView) view.findViewById(R.id.idT);
            view.setTag(viewHolder);
        } else {
            // A recycled view always carries the holder attached when it was first inflated.
            viewHolder = (ViewHolder) view.getTag();
        }

        IT30WO it30WO = (IT30WO) getItem(i);
        if (it30WO != null) {
            // Adding "" turns the int into text; passing the int alone would call setText(int) and
            // look it up as a string resource id.
            viewHolder.txtDay.setText(it30WO.getId_day() + "");
            // Both branches set background and text colour because a recycled view may still carry
            // the other state.
            if (it30WO.isDone()) {
                viewHolder.txtDay.setBackgroundResource(R.drawable.bg_green);
                viewHolder.txtDay.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                viewHolder.txtDay.setBackgroundResource(R.drawable.bg_tranparent);
                viewHolder.txtDay.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }
        return view;
    }

    class ViewHolder {
        TextView txtDay;
    }
}
