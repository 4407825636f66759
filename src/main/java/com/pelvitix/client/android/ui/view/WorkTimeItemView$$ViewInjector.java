/*
 * Binds WorkTimeItemView's label and three marker images to their layout views by id, and wires
 * three row containers to the view's toggle methods. reset clears the four view fields. inject
 * needs the layout already inflated into source; WorkTimeItemView's constructor does this before
 * it calls ButterKnife.inject.
 */
package com.pelvitix.client.android.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qiannuo.client.android.ui.R;

public class WorkTimeItemView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final WorkTimeItemView target, Object source) {
        View view;
        // findRequiredView fails with the quoted description, naming the field, when the id is
        // absent. A layout missing any of these ids therefore breaks construction instead of
        // leaving a null field.
        view = finder.findRequiredView(source, R.id.personal_worktime_item_text, "field 'mTextTextView'");
        target.mTextTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.personal_worktime_item_am_img, "field 'mAmImageView'");
        target.mAmImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.personal_worktime_item_pm_img, "field 'mPmImageView'");
        target.mPmImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.personal_worktime_item_nm_img, "field 'mNmImageView'");
        target.mNmImageView = (ImageView) view;
        // The click targets are the container ids (…_am, …_pm, …_nm), not the image ids, so a tap
        // anywhere on a container toggles its marker. The debouncing listener drops a click that
        // arrives while a previous one is still pending.
        view = finder.findRequiredView(source, R.id.personal_worktime_item_am, "method 'amImgClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.amImgClick();
            }
        });
        view = finder.findRequiredView(source, R.id.personal_worktime_item_pm, "method 'pmImgClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.pmImgClick();
            }
        });
        view = finder.findRequiredView(source, R.id.personal_worktime_item_nm, "method 'nmImgClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.nmImgClick();
            }
        });
    }

    /**
     * Only the four view fields are cleared; the click listeners set in inject stay on their
     * views.
     */
    public static void reset(WorkTimeItemView target) {
        target.mTextTextView = null;
        target.mAmImageView = null;
        target.mPmImageView = null;
        target.mNmImageView = null;
    }
}
