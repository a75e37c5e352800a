/*
 * A ListView that sizes itself to the full height of all its rows instead of scrolling on its own,
 * so it can sit inside a scrolling parent.
 */
package selrara.home.workouts.no.equipment.MainActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {
    public NonScrollListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    public NonScrollListView(Context context) {
        super(context);
    }
    public NonScrollListView(Context context, AttributeSet attribute){
        super(context, attribute);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
        // bits hold the mode; with AT_MOST the list measures every row rather than fitting the
        // parent's height.
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Writing the measured height into the layout params keeps later layout passes at the full
        // content height.
        params.height = getMeasuredHeight();
    }
    }
