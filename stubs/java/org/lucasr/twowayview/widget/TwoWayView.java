// Stand-in for TwoWayView's RecyclerView-based widget (org.lucasr.twowayview.widget), written for
// this app: only what its callers use. A RecyclerView that lays its items out as a vertical list
// unless a layout manager is given (RecyclerView's own app:layoutManager attribute, or code).
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TwoWayView extends RecyclerView {

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
