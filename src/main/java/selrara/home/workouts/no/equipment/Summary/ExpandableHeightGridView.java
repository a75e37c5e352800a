/*
 * Measures either normally or, after setExpanded(true), with a practically unbounded height, so
 * the GridView reports the height of all its rows. The flag is read only in onMeasure, so changing
 * it takes effect at the next measure pass.
 */
package selrara.home.workouts.no.equipment.Summary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that, once expanded, measures to the full height of all its rows, for use inside a
 * scrolling parent. Not expanded, it measures like a plain GridView.
 */
public class ExpandableHeightGridView extends GridView {
    private boolean expanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // MeasureSpec keeps the size in 30 bits, so MAX_VALUE >> 2 is the largest size that
            // fits. AT_MOST lets every row be measured.
            int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // With this bound the grid takes its content height; ten rows of 100 px measure as
            // 1000 px plus spacing, rather than being clipped to the parent's visible height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
            ViewGroup.LayoutParams params = getLayoutParams();
            // Layout height becomes the measured height, so the grid never scrolls on its own.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
