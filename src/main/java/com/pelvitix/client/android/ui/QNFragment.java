package com.pelvitix.client.android.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The app's fragment base: mContext is the host activity from onAttach on.
 */
public class QNFragment extends Fragment implements View.OnClickListener {

    protected Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
