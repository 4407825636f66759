/*
 * Shows one row made of a label, read from the dayText attribute, and three markers that appear or
 * disappear as the am, pm and nm flags change. Callers load state with setImgState, taps on the
 * three containers each toggle one flag, and getImgState reads the flags back as a three-character
 * string. The boolean fields are the source of truth. freshImg and each click handler keep the
 * markers' visibility in step with them.
 */
package com.pelvitix.client.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.qiannuo.client.android.ui.R;

public class WorkTimeItemView extends LinearLayout {

    @InjectView(R.id.personal_worktime_item_text)
    TextView mTextTextView;

    @InjectView(R.id.personal_worktime_item_am_img)
    ImageView mAmImageView;

    @InjectView(R.id.personal_worktime_item_pm_img)
    ImageView mPmImageView;

    @InjectView(R.id.personal_worktime_item_nm_img)
    ImageView mNmImageView;

    private boolean mAmSelected;
    private boolean mPmSelected;
    private boolean mNmSelected;

    public WorkTimeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.personal_worktime_item, this);

        // Injection must come after inflate, because it looks up the children the layout just
        // added.
        ButterKnife.inject(this);

        // The label is null if the layout leaves it unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WorkTimeItemView);

        mTextTextView.setText(typedArray.getString(R.styleable.WorkTimeItemView_dayText));

        // recycle hands the array back for reuse, so it must come after the getString read.
        typedArray.recycle();
    }

    /**
     * Overwrites all three flags at once, then redraws so the markers match.
     */
    public void setImgState(boolean am, boolean pm, boolean nm){
        mAmSelected = am;
        mPmSelected = pm;
        mNmSelected = nm;

        freshImg();
    }

    /**
     * Encodes the flags in am, pm, nm order as '1' or '0'. For example, am and nm selected gives
     * "101", and none selected gives "000".
     */
    public String getImgState(){
        StringBuilder builder = new StringBuilder();
        builder.append(mAmSelected?"1":"0");
        builder.append(mPmSelected ? "1" : "0");
        builder.append(mNmSelected ? "1" : "0");
        return builder.toString();
    }

    /**
     * INVISIBLE rather than GONE keeps a hidden marker's space, so the row's layout doesn't shift
     * when a flag toggles.
     */
    private void freshImg(){
        if (mAmSelected){
            mAmImageView.setVisibility(VISIBLE);
        }else{
            mAmImageView.setVisibility(INVISIBLE);
        }

        if (mPmSelected){
            mPmImageView.setVisibility(VISIBLE);
        }else{
            mPmImageView.setVisibility(INVISIBLE);
        }

        if (mNmSelected){
            mNmImageView.setVisibility(VISIBLE);
        }else{
            mNmImageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Flips the flag and sets the visibility directly, with the same result freshImg would give
     * for that one marker. pmImgClick and nmImgClick do the same for their own flags.
     */
    @OnClick(R.id.personal_worktime_item_am)
    void amImgClick(){
        if (mAmSelected){
            mAmSelected = false;
            mAmImageView.setVisibility(INVISIBLE);
        }else{
            mAmSelected = true;
            mAmImageView.setVisibility(VISIBLE);
        }
    }

    @OnClick(R.id.personal_worktime_item_pm)
    void pmImgClick(){
        if (mPmSelected){
            mPmSelected = false;
            mPmImageView.setVisibility(INVISIBLE);
        }else{
            mPmSelected = true;
            mPmImageView.setVisibility(VISIBLE);
        }
    }

    @OnClick(R.id.personal_worktime_item_nm)
    void nmImgClick(){
        if (mNmSelected){
            mNmSelected = false;
            mNmImageView.setVisibility(INVISIBLE);
        }else{
            mNmSelected = true;
            mNmImageView.setVisibility(VISIBLE);
        }
    }
}
