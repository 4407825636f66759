// Stand-in for the vendored slidelistview library, written for this app: only what its callers
// use. A ListView whose rows from a SlideBaseAdapter slide sideways under a horizontal swipe to
// show their back views. Item clicks and vertical scrolling work as in any ListView; an open row
// closes on a tap anywhere else, on a tap on its front, and when the adapter's data changes.
package slidelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SlideListView extends ListView {

    private final int mTouchSlop;
    private SlideItemView mOpenItem;
    // The row the current gesture may slide, or null.
    private SlideItemView mTouchItem;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mSliding;
    // The gesture only closed the open row and goes nowhere else.
    private boolean mSwallow;
    private boolean mTapCloses;
    private ListAdapter mObservedAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeOpenItem(false);
        }

        @Override
        public void onInvalidated() {
            closeOpenItem(false);
        }
    };

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mOpenItem = null;
        super.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                mTouchItem = slidableItemAt((int) mDownX, (int) mDownY);
                mSwallow = mOpenItem != null && mOpenItem != mTouchItem;
                if (mSwallow) {
                    closeOpenItem(true);
                    return true;
                }
                mTapCloses = mOpenItem != null && mOpenItem.frontContains(mDownX - mOpenItem.getLeft());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwallow) {
                    return true;
                }
                if (mTouchItem != null && !mSliding) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (dy > mTouchSlop && dy >= dx) {
                        mTouchItem = null;
                    } else if (dx > mTouchSlop) {
                        mSliding = true;
                        mDownX = ev.getX();
                        mStartOffset = mTouchItem.getOffset();
                        getParent().requestDisallowInterceptTouchEvent(true);
                        cancel(ev);
                    }
                }
                if (mSliding) {
                    mTouchItem.setOffset(mStartOffset + ev.getX() - mDownX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwallow) {
                    return true;
                }
                if (mSliding) {
                    mSliding = false;
                    if (mTouchItem.settle()) {
                        mOpenItem = mTouchItem;
                    } else if (mOpenItem == mTouchItem) {
                        mOpenItem = null;
                    }
                    return true;
                }
                if (mTapCloses && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    cancel(ev);
                    closeOpenItem(true);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The row under the point if its adapter gives it a back view to show, else null.
     */
    private SlideItemView slidableItemAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        int index = position - getHeaderViewsCount();
        if (!(child instanceof SlideItemView) || !(adapter instanceof SlideBaseAdapter) || index < 0) {
            return null;
        }
        SlideBaseAdapter slideAdapter = (SlideBaseAdapter) adapter;
        SlideItemView item = (SlideItemView) child;
        return item.allowSlide(slideAdapter.getLeftBackViewId(index) != 0, slideAdapter.getRightBackViewId(index) != 0)
                ? item : null;
    }

    private void closeOpenItem(boolean animate) {
        if (mOpenItem == null) {
            return;
        }
        if (animate) {
            mOpenItem.slideTo(0);
        } else {
            mOpenItem.setOffset(0);
        }
        mOpenItem = null;
    }

    /**
     * Ends the press, scroll or click the list and its rows have begun for this gesture.
     */
    private void cancel(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }
}
