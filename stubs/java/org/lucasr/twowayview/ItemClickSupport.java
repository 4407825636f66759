// Stand-in for TwoWayView's ItemClickSupport (org.lucasr.twowayview), written for this app: only
// the members its callers use. Reports clicks on a RecyclerView's item views with their adapter
// position and item id.
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View child, int position, long id);
    }

    // Held weakly on both sides: the view's attach listener is what keeps its support alive.
    private static final Map<RecyclerView, WeakReference<ItemClickSupport>> sAttached =
            new WeakHashMap<RecyclerView, WeakReference<ItemClickSupport>>();

    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View child) {
            RecyclerView parent = (RecyclerView) child.getParent();
            int position = parent == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(child);
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(parent, child, position, parent.getAdapter().getItemId(position));
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(mOnClickListener);
        }
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    /**
     * The support attached to the view, made on the first call.
     */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        synchronized (sAttached) {
            WeakReference<ItemClickSupport> attached = sAttached.get(recyclerView);
            ItemClickSupport support = attached == null ? null : attached.get();
            if (support == null) {
                support = new ItemClickSupport(recyclerView);
                sAttached.put(recyclerView, new WeakReference<ItemClickSupport>(support));
            }
            return support;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
