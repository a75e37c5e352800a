/*
 * Adapts a list of Day30 entries to a list or grid widget, showing each entry's day number in one
 * TextView per row. A day whose isTapLuyen is true gets a green background with white text, and
 * any other day gets a transparent background with black text. Row views are recycled, and each
 * keeps its TextView in a ViewHolder stored as the view's tag.
 */
package selrara.home.workouts.no.equipment.Challenge;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import selrara.home.workouts.no.equipment.R;
import selrara.home.workouts.no.equipment.Summary.Day30;

public class DayListAdapter extends BaseAdapter{
    private List<Day30> list;
    private Context context;
    private LayoutInflater inflater = null;
    public DayListAdapter(Context context, List<Day30> list ){
        this.context = context;
        this.list=list;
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
        // Every row reports id 0, so row ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A row is inflated and tagged only when no recycled view is passed in; a recycled view
        // reuses the TextView found when it was first inflated.
        if(view==null){
            view = inflater.inflate(R.layout.item_30,null);
            viewHolder=new ViewHolder();
            viewHolder.txtDay=(TextView)view.findViewById(R.id.idT);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }

        Day30 day30=(Day30)getItem(i);
        // Both branches set background and text color, so a recycled row never keeps the previous
        // day's style. A null entry leaves the recycled row's old text and style unchanged.
        if(day30!=null) {
            viewHolder.txtDay.setText(day30.getDayNumber() + "");
            if(day30.isTapLuyen()){
                viewHolder.txtDay.setBackgroundResource(R.drawable.bg_green);
                viewHolder.txtDay.setTextColor(ContextCompat.getColor(context, R.color.white));
            }else{
                viewHolder.txtDay.setBackgroundResource(R.drawable.bg_tranparent);
                viewHolder.txtDay.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }
        return view;
    }
    class ViewHolder{
        TextView txtDay;
    }
}
