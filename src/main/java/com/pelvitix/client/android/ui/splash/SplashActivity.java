package com.pelvitix.client.android.ui.splash;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelvitix.client.android.ui.QNActivity;
import com.qiannuo.client.android.ui.R;

/**
 * The feature pages shown on the first start of a new version, on the layouts of
 * FunctionActivity. A tap goes to the next page, and on the last page closes the screen, so that
 * LauncherActivity routes on.
 */
public class SplashActivity extends QNActivity {

    private static final int[] PAGES = {R.layout.function_view_1, R.layout.function_view_2,
            R.layout.function_view_3, R.layout.function_view_4, R.layout.function_view_5,
            R.layout.function_view_6, R.layout.function_view_7, R.layout.function_view_8,
            R.layout.function_view_9};

    private ViewPager mPager;

    public static void launch(Activity activity) {
        activity.startActivity(getLaunchIntent(activity, SplashActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_function);
        mPager = (ViewPager) findViewById(R.id.splash_view_pager);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(PAGES[position], container, false);
                page.setOnClickListener(SplashActivity.this);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int next = mPager.getCurrentItem() + 1;
        if (next < PAGES.length) {
            mPager.setCurrentItem(next);
        } else {
            finish();
        }
    }
}
