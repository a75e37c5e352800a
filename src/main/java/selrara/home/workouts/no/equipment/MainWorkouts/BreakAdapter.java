/*
 * Supplies the rows of the exercise list on the rest screen: each row shows an ItemPlay30's name,
 * its count, and a progress marker. The current index is fixed when the adapter is built, so
 * moving the marker takes a new adapter, and Frag_Break30 sets a new one whenever it loads its
 * list. Row views are recycled through a ViewHolder kept in each row's tag.
 */
package selrara.home.workouts.no.equipment.MainWorkouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import selrara.home.workouts.no.equipment.R;

public class BreakAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context mContext;
    private List<ItemPlay30> list;
    /**
     * Index of the current exercise in list. For 2, rows 0 and 1 are done and row 2 is next.
     */
    private int sttAdapder;

    public BreakAdapter(Context mContext, List<ItemPlay30> list, int sttAdapder) {
        this.mContext = mContext;
        // The caller's list is kept as is, not copied, and stays owned by the caller.
        this.list = list;
        this.sttAdapder=sttAdapder;
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rest_30_item, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.nameExercise);
            holder.txtRep = (TextView) convertView.findViewById(R.id.repExercise);
            holder.imgDoneCurrent = (ImageView) convertView.findViewById(R.id.imgDoneOrCurrent);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder stored in its tag above, so the three view lookups
            // run only once per row view.
            holder = (ViewHolder) convertView.getTag();
        }
        ItemPlay30 play = list.get(position);
        // A null element skips all binding and returns the row view unchanged.
        if (play != null) {
            holder.txtName.setText(play.getNameEx());
            if(play.isSecond()){
                // Timed items show 30 as "30 s"; counted items show the bare number "30".
                holder.txtRep.setText(play.getRepsEx()+" s");
            }
            else{
                holder.txtRep.setText(play.getRepsEx()+"");
            }
            // Rows before the current index get the done image, and the current row gets the next
            // image. Later rows are cleared, since a recycled row may still hold either image.
            if(position<sttAdapder){
                holder.imgDoneCurrent.setImageResource(R.drawable.img_done);
            }
            else if(position==sttAdapder){
                holder.imgDoneCurrent.setImageResource(R.drawable.img_next);
            }
            else {
                holder.imgDoneCurrent.setImageDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Caches one row's three child views so rebinding a recycled row needs no findViewById.
     */
    class ViewHolder {
        TextView txtRep;
        TextView txtName;
        ImageView imgDoneCurrent;

    }
}
