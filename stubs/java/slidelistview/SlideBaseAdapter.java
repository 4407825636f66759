// Stand-in for the vendored slidelistview library, written for this app: only the members its
// callers use. The base of the adapters shown in a SlideListView: each row is a front view over
// optional left and right back views, given as layout ids (0 = none) per position.
package slidelistview;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

public abstract class SlideBaseAdapter extends BaseAdapter {

    protected Context mContext;

    public SlideBaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getFrontViewId(int position);

    public abstract int getLeftBackViewId(int position);

    public abstract int getRightBackViewId(int position);

    /**
     * A new row for the position: its front and back layouts inflated into one container. The
     * container's plain tag is left to the adapter.
     */
    protected View createConvertView(int position) {
        return new SlideItemView(mContext, getFrontViewId(position), getLeftBackViewId(position),
                getRightBackViewId(position));
    }
}
