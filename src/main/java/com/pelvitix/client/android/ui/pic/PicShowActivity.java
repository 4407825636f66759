/*
 * Shows a swipeable, zoomable gallery of image URLs passed in through Intent extras, starting at a
 * chosen page. The static display overloads pack the lists and flags into the Intent. onCreate
 * binds the views, and initView reads the extras and builds a PhotoPagerAdapter that holds the
 * very same url list object. Each page loads its primary URL, falls back to the default URL at the
 * same index, and writes whichever URL loaded back into that shared list. The options menu then
 * either saves the current image, or returns its URL as the activity result when the activity was
 * started for one.
 */
package com.pelvitix.client.android.ui.pic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import photoview.PhotoView;
import photoview.PhotoViewAttacher;
import photoview.PhotoViewPager;

public class PicShowActivity extends QNActivity {
    @InjectView(R.id.pic_viewPager)
    PhotoViewPager mViewPager;
    @InjectView(R.id.layout)
    FrameLayout mLayout;
    @InjectView(R.id.tv_current_matrix)
    TextView mCurrMatrixTv;
    /**
     * Rebuilt on every successful primary load on any page, so it refers to the most recently
     * loaded page's attacher, not necessarily the visible one.
     */
    private PhotoViewAttacher mAttacher;
    private Toast mCurrentToast;
    private ProgressDialog mProgress;
    private Toolbar mToolBar;
    private ActionBar mActionBar;
    /**
     * Replaced in initView by the Intent's list, and the adapter keeps the same object, so set
     * calls in the load callbacks are seen here by complete and saveToCamera.
     */
    private ArrayList<String> mUrlList = new ArrayList<>();
    private ArrayList<String> mDefUrlList = new ArrayList<>();
    /**
     * Stays -1 when no requestCode extra was sent, as with the Context overloads, and then the
     * options menu uses the save branch.
     */
    private int mRequestCode = -1;
    private PhotoPagerAdapter mPagerAdapter;
    private boolean mIsSave;
    private boolean mIsSelect;
    private int mPosition = 0;

    /**
     * Shows the save action, since isSave is true, and opens at the given position.
     */
    public static void display(Context context, ArrayList<String> urlList, ArrayList<String> defUrlList, int position) {
        display(context, urlList, defUrlList, true, position);
    }

    /**
     * Opens at the first page with the save action hidden.
     */
    public static void display(Context context, ArrayList<String> urlList, ArrayList<String> defUrlList) {
        display(context, urlList, defUrlList, false, 0);
    }

    /**
     * No requestCode extra is written, so the started activity keeps mRequestCode at -1 and lets
     * isSave decide whether the save action shows.
     */
    public static void display(Context context, ArrayList<String> urlList, ArrayList<String> defUrlList, boolean isSave, int position) {
        Intent intent = new Intent(context, PicShowActivity.class);
        intent.putStringArrayListExtra("urlList", urlList);
        intent.putStringArrayListExtra("defUrlList", defUrlList);
        intent.putExtra("isSave", isSave);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * Starts for a result with isSelect false, so the menu shows action_result rather than
     * action_right.
     */
    public static void display(Activity context, ArrayList<String> urlList, ArrayList<String> defUrlList, int requestCode, int position) {
        display(context, urlList, defUrlList, requestCode, false, position);
    }

    /**
     * The result comes back from complete() as result code 1 with the chosen URL under "uri". A
     * requestCode of -1 here would put the activity in the non-result menu mode.
     */
    public static void display(Activity context, ArrayList<String> urlList, ArrayList<String> defUrlList, int requestCode, boolean isSelect, int position) {
        Intent intent = new Intent(context, PicShowActivity.class);
        intent.putStringArrayListExtra("urlList", urlList);
        intent.putStringArrayListExtra("defUrlList", defUrlList);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("isSelect", isSelect);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_show);
        ButterKnife.inject(this);
        // Order matters: ButterKnife.inject sets mViewPager before initView uses it, and initView
        // creates the adapter before initActionBar reads its count for the title.
        initView();
        initActionBar();
        initListener();
    }

    private void initView() {
        Intent intent = getIntent();
        mProgress = new ProgressDialog(this);
        // If the urlList extra is missing, mUrlList becomes null and the adapter's getCount
        // throws.
        mUrlList = intent.getStringArrayListExtra("urlList");
        mDefUrlList = intent.getStringArrayListExtra("defUrlList");
        mRequestCode = intent.getIntExtra("requestCode", -1);
        mPosition = intent.getIntExtra("position", 0);
        mIsSave = intent.getBooleanExtra("isSave", false);
        mIsSelect = intent.getBooleanExtra("isSelect", false);
        // Both lists are read by the same position, so defUrlList needs at least as many entries
        // as urlList, whose size alone sets the page count.
        mPagerAdapter = new PhotoPagerAdapter(mUrlList, mDefUrlList);
        mViewPager.setAdapter(mPagerAdapter);
        // Runs after setAdapter so the requested position exists in the pager.
        mViewPager.setCurrentItem(mPosition);
        mViewPager.setOffscreenPageLimit(0);
    }

    private void initListener() {
        // Clicks that reach the root layout close the viewer.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title is 1-based, so index 2 of a five-item list shows "3/5".
                mActionBar.setTitle((mViewPager.getCurrentItem() + 1) + "/" + mPagerAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initActionBar() {
        mToolBar = (Toolbar) findViewById(R.id.pic_toolbar);
        setSupportActionBar(mToolBar);
        mActionBar = getSupportActionBar();
        // The page-change listener is only set later in initListener, so this sets the title for
        // the starting page.
        mActionBar.setTitle((mViewPager.getCurrentItem() + 1) + "/" + mPagerAdapter.getCount());
        mToolBar.setBackgroundResource(R.drawable.black_dark);
        mToolBar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.icon_actionbar_back_white);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pic_list, menu);
        // Result mode hides save and shows exactly one of action_right (when isSelect) or
        // action_result; otherwise both result actions are hidden and save follows isSave.
        if (mRequestCode != -1) {
            menu.findItem(R.id.action_save).setVisible(false);
            if (mIsSelect) {
                menu.findItem(R.id.action_right).setVisible(true);
                menu.findItem(R.id.action_result).setVisible(false);
            } else {
                menu.findItem(R.id.action_right).setVisible(false);
                menu.findItem(R.id.action_result).setVisible(true);
            }
        } else {
            menu.findItem(R.id.action_result).setVisible(false);
            menu.findItem(R.id.action_right).setVisible(false);
            if (mIsSave) {
                menu.findItem(R.id.action_save).setVisible(true);
            } else {
                menu.findItem(R.id.action_save).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_result) {
            // Logs an analytics event before returning the result, while action_right returns the
            // same result without one.
            MobclickAgent.onEvent(mContext, "1017");
            complete();
            return true;
        } else if (id == R.id.action_right) {
            complete();
            return true;
        } else if (id == R.id.action_save) {
            // The event is logged only when the current URL list, which the load callbacks may
            // have rewritten with fallback URLs, differs from the default list; the save itself
            // always runs.
            if (!mUrlList.equals(mDefUrlList)) {
                MobclickAgent.onEvent(mContext, "1035");
            }
            saveToCamera();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveToCamera() {
        // Reads the shared list, so after a fallback load this is the URL that actually displayed.
        // A null or empty entry gives the error toast instead, and the file name is the current
        // millisecond time plus ".jpg".
        String url = mPagerAdapter.getUrl(mViewPager.getCurrentItem());
        if (url != null && !"".equals(url)) {
            ImageUtils.saveImageToCamera(mContext, url, System.currentTimeMillis() + ".jpg");
        } else {
            Toast.makeText(mContext, R.string.save_pic_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void complete() {
        Intent intent = new Intent();
        // Returns the current page's URL, which may be a default URL written back by the loader.
        intent.putExtra("uri", mUrlList.get(mViewPager.getCurrentItem()));
        setResult(1, intent);
        finish();
    }

    /**
     * Cancels any earlier toast first, so quick successive messages replace each other instead of
     * queueing.
     */
    private void showToast(CharSequence text) {
        if (mCurrentToast != null) {
            mCurrentToast.cancel();
        }
        mCurrentToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mCurrentToast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it is not left attached to the destroyed activity's
        // window.
        mProgress.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The attacher is null if no primary image finished loading.
        if (mAttacher != null) {
            mAttacher.cleanup();
        }
    }

    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {
            // Shows the displayed image rectangle as text each time the zoom or pan matrix
            // changes.
            mCurrMatrixTv.setText(rect.toString());
        }
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // Each tap on the photo flips the toolbar; INVISIBLE, unlike GONE, keeps its space in
            // the layout.
            if (mToolBar.getVisibility() == View.VISIBLE) {
                mToolBar.setVisibility(View.INVISIBLE);
            } else {
                mToolBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each page's inflated view is its own key: instantiateItem returns it, isViewFromObject
     * compares by identity, and destroyItem removes it from the container.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        private ArrayList<String> mUrlList;
        private ArrayList<String> mDefUrlList;
        private ArrayList<String> mEnableUrlList;

        public PhotoPagerAdapter(ArrayList<String> urlList, ArrayList<String> defUrlList) {
            mUrlList = urlList;
            mDefUrlList = defUrlList;
            mEnableUrlList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // Entries replaced by set during loading leave the size, and so the page count,
            // unchanged.
            return mUrlList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(container.getContext(), R.layout.pic_show_item, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.pic_show_img);
            initView(photoView, position);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public String getUrl(int position) {
            return mUrlList.get(position);
        }

        private void initView(final PhotoView photoView, final int position) {
            String url;
            // A null primary entry falls back to the default entry at the same index; if both are
            // null, no load starts.
            if (mUrlList.get(position) != null) {
                url = mUrlList.get(position);
            } else {
                url = mDefUrlList.get(position);
            }
            mEnableUrlList.add(url);
            if (url != null) {
                ImageLoaderWrapper.getDefault().displayImage(url, photoView, ImageUtils.getDefaultBg(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Only show progress for remote images that are not yet cached on disk
                        if (TextUtils.isEmpty(imageUri) || !imageUri.contains("file:///")) {
                            // The cache lookup uses the chosen url rather than the callback's
                            // imageUri. The one shared dialog opens for whichever page starts
                            // loading, and any page's completion closes it.
                            if (ImageLoaderWrapper.getDefault().findDiscCachedBitmapsForImageUri(url) == null) {
                                mProgress.setMessage(mContext.getString(R.string.loading));
                                mProgress.show();
                            }
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Fall back to the default url for this position
                        if (!imageUri.equals(mDefUrlList.get(position))) {
                            // The retry's callbacks only close the dialog and, on success, record
                            // the URL; unlike the primary load, no PhotoViewAttacher is attached
                            // to this view.
                            ImageLoaderWrapper.getDefault().displayImage(mDefUrlList.get(position), photoView, ImageUtils.getDefaultBg(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    if (mProgress.isShowing())
                                        mProgress.dismiss();
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    // Writes the default URL into the shared list so that save and
                                    // complete use the image actually shown.
                                    mUrlList.set(position, imageUri);
                                    if (mProgress.isShowing())
                                        mProgress.dismiss();
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    if (mProgress.isShowing())
                                        mProgress.dismiss();
                                }
                            });
                        } else {
                            // The default URL itself failed, so no further fallback is tried.
                            if (mProgress.isShowing())
                                mProgress.dismiss();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // Records the URL that loaded, which is the fallback when the primary
                        // entry is null, so save and complete use it.
                        mUrlList.set(position, imageUri);
                        if (mProgress.isShowing())
                            mProgress.dismiss();
                        // Gives this PhotoView zoom, matrix and tap handling, and replaces the
                        // activity-wide reference used by onBackPressed.
                        mAttacher = new PhotoViewAttacher(photoView);
                        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
                        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // Cancellation only hides the dialog, and no fallback is tried.
                        mProgress.dismiss();
                    }
                });
            }
        }
    }
}
