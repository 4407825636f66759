/*
 * Shows nine fixed feature pages in a swipeable pager. initView inflates the nine layouts once
 * into viewList and installs SplashAdapter, which serves each page straight from that list. The
 * page-change listener only records the selected index. launch builds a plain Intent instead of
 * calling getLaunchIntent.
 */
package com.pelvitix.client.android.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.ui.QNActivity;
import com.qiannuo.client.android.ui.R;

import java.util.ArrayList;

public class FunctionActivity extends QNActivity {

    @InjectView(R.id.splash_view_pager)
    ViewPager mPager;

    /**
     * Index of the selected page, written by the listener in initListener.
     */
    private int mCurrentPage;
    /**
     * Pages in display order. The adapter's count is this list's size, so the list must be filled
     * before setAdapter.
     */
    private ArrayList<View> viewList = new ArrayList<View>();

    public static void launch(Context context) {
        Intent intent = new Intent(context, FunctionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        ButterKnife.inject(this);

        initBackActionbar(getString(R.string.title_function));

        initView();
        initListener();
    }

    private void initListener() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        // Inflated with a null parent because the adapter attaches each view to the pager itself.
        View view = getLayoutInflater().inflate(R.layout.function_view_1, null);
        viewList.add(view);

        view = getLayoutInflater().inflate(R.layout.function_view_2, null);
        viewList.add(view);

        view = getLayoutInflater().inflate(R.layout.function_view_3, null);
        viewList.add(view);

        view = getLayoutInflater().inflate(R.layout.function_view_4, null);
        viewList.add(view);

        view = getLayoutInflater().inflate(R.layout.function_view_5, null);
        viewList.add(view);

        view = getLayoutInflater().inflate(R.layout.function_view_6, null);
        viewList.add(view);

        view = getLayoutInflater().inflate(R.layout.function_view_7, null);
        viewList.add(view);

        view = getLayoutInflater().inflate(R.layout.function_view_8, null);
        viewList.add(view);

        view = getLayoutInflater().inflate(R.layout.function_view_9, null);
        viewList.add(view);

        // Set only after all nine views are in viewList, so getCount returns 9.
        mPager.setAdapter(new SplashAdapter());
    }

    private class SplashAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches a page to its view by identity, because instantiateItem returns the view
            // itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View object is added again when its page comes back into range. This works
            // because destroyItem removed it from the container first.
            container.addView(viewList.get(position));

            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached but stays in viewList for reuse.
            container.removeView(viewList.get(position));
        }
    }
}
