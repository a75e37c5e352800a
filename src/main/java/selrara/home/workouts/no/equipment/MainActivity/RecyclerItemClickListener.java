/*
 * Turns raw touch events on a RecyclerView into item taps and long presses. The constructor wraps
 * a GestureDetector whose listener reports long presses directly, while onInterceptTouchEvent
 * feeds every event to that detector and reports a tap when the detector returns true for the
 * event that ends it. Both paths find the row under the touch point and map it to an adapter
 * position. They drop touches that land between rows, and rows whose position is NO_POSITION. The
 * listener and the detector are set once and shared by both paths.
 */
package selrara.home.workouts.no.equipment.MainActivity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Item click listener for a RecyclerView: a tap on a row calls onItemClick, a long press calls
 * onItemLongClick, both with the row's view and its adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the up event of
                // a tap, which is how onInterceptTouchEvent recognises the tap.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemLongClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector sees every event so that it can tell a tap from a long press; a tap
        // (single tap up) on a row is reported here.
        if (mGestureDetector.onTouchEvent(e) && child != null && mListener != null) {
            int position = view.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(child, position);
                // Returning true takes the event away from the RecyclerView's own handling; later
                // events of the gesture then go to the empty onTouchEvent below.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
