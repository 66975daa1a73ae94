/*
 * AdapterView that, after a data change, builds one child per adapter item on the next layout. It
 * places the children side by side from x 0, each at the view's full height and at its fixed
 * layout width or its natural width. The content is scrolled with scrollTo within 0 to mMaxX by a
 * GestureDetector. That detector drags, flings through a Scroller advanced in computeScroll, and
 * maps a tap to an item through performItemClick. Views are never recycled, and selection is not
 * supported.
 */
package evrarix.multiplephotoblender.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays its adapter's views out left to right at the view's height, scrolls sideways by drag
 * and fling, and reports a tap on an item through performItemClick.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Starts true so that the first layout builds the children; the observer sets it again on
     * every adapter change.
     */
    private boolean mDataChanged = true;
    /**
     * The furthest scroll x, worked out in onLayout: total child width minus the view's width,
     * never below 0.
     */
    private int mMaxX = 0;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidation is handled like a change, so the children are rebuilt from the adapter.
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch down stops any running fling, so a drag starts from where the strip
                // currently stands.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the change since the last scroll event and is positive when the
                // finger moves left, so the strip scrolls right. clamp keeps the position within 0
                // to mMaxX.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling has negative velocity but must
                // increase scroll x. The Scroller's minimum and maximum keep the fling within 0 to
                // mMaxX.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                // Asks for the next frame, whose computeScroll drives the fling.
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap into content coordinates: at scroll 300, a tap at x 50 lands at
                // 350.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // Child index equals adapter position, because onLayout adds one child per
                        // item in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                // A tap past the last child is not consumed.
                return false;
            }
        });
    }

    private int clamp(int x) {
        // With mMaxX 400: -20 gives 0, 250 stays 250, and 500 gives 400.
        return Math.max(0, Math.min(x, mMaxX));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering stops the old adapter from triggering relayouts of this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Forces a rebuild even for a null adapter, which empties the strip.
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mDataChanged) {
            // Each entry's view is made again when the data changes.
            removeAllViewsInLayout();
            // With no adapter the count is 0, and the strip stays empty.
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // Passing a null convertView makes the adapter create a fresh view for every item.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // addViewInLayout adds the child without requesting another layout, which would
                // otherwise repeat this pass. A child without layout params gets the default
                // params.
                addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
            }
            mDataChanged = false;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A width of 0 or more is used exactly. MATCH_PARENT and WRAP_CONTENT are negative, so
            // the child is measured unbounded and keeps its natural width.
            int width = child.getLayoutParams().width;
            child.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        // Five children 120 px wide in a 400 px view give 600 - 400, so mMaxX is 200. If the
        // children fit, mMaxX is 0.
        mMaxX = Math.max(0, x - (right - left));
        // Clamps the current scroll again, because fewer items or a wider view can shrink mMaxX
        // below it.
        scrollTo(clamp(getScrollX()), 0);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the fling has ended or onDown has stopped it.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The strip takes every touch itself: drags scroll it, taps pick an item.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go through the detector. Its onDown returns true, so the later events of the
        // gesture keep arriving.
        return mGesture.onTouchEvent(event);
    }
}
