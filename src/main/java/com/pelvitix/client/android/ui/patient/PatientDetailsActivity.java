/*
 * Shows one patient's header (icon, blurred background, name, age, sex and phone) above a two-page
 * pager. The first page is a grid of case photos, the second a list of follow-up schedules and
 * additional registrations. onCreate binds the views, reads the PatientBean from the intent,
 * builds listeners and pages, then fires three network requests. A shared progress dialog stays up
 * until every expected request has reported, tracked by the counters mStart and mStop. Each page
 * switches between content, empty and error images, and tapping an error image retries only that
 * page's load.
 */
package com.pelvitix.client.android.ui.patient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.AdditionalRegsBean;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.bean.PatientCaseBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.controller.PatientController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.adapter.PatientFlupAdapter;
import com.pelvitix.client.android.ui.adapter.PatientPicAdapter;
import com.pelvitix.client.android.ui.chat.ChatActivity;
import com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivity;
import com.pelvitix.client.android.ui.utils.ActionUtil;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.pelvitix.client.android.ui.view.QNViewPager;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lucasr.twowayview.widget.TwoWayView;

public class PatientDetailsActivity extends QNActivity {

	private ActionBar mActionBar;
	private ProgressDialog mProgress;
	private Account mAccount;
	private PatientBean mPatientBean;
	
	/** 进度条开启/关闭计数 */
	private int mStart = 0, mStop = 0;
	/**
	 * Set by loadFlupData and the photo retry. When true, closeProgress waits for two reports
	 * (schedule and registrations); when false with a partial load, the first report closes the
	 * dialog.
	 */
	private boolean mFlup = false;
	
	/** View */
@InjectView(R.id.patient_background_view)	ImageView 								mPatientBackgroundView;
@InjectView(R.id.patient_icon_view)			ImageView 								mPatientIconView;
@InjectView(R.id.patient_name_view)			TextView								mPatientNameView;
@InjectView(R.id.patient_detail_view)		TextView 								mPatientDetailView;
@InjectView(R.id.patient_detail_tab_overview) TextView								mPatientDetailTabOverview; //总览
@InjectView(R.id.patient_detail_tab_review) TextView 								mPatientDetailTabReview;	//回诉
@InjectView(R.id.viewpager_indicator)		View 									mViewpagerIndicator;
@InjectView(R.id.patient_detail_viewpager)	QNViewPager 							mPatientDetailViewpager;
	
	private PatientDetailAdapter												mPagerAdapter;
	private LayoutInflater													mLayoutInflater;
	private View 															mPatientOverView;
	private View 															mPatientReView;
	private GridView														mPatientGrid;
	private TwoWayView 														mFlupListView;
	private PatientPicAdapter 												mPicAdapter;
	private ImageView 														mGridEmptyView,mGridErrorView;
	// 随访列表的无数据图和错误图
	private ImageView														mListEmptyView,mListErrorView;			
	private PatientFlupAdapter 												mFlupAdapter;
	
	private View.OnClickListener											mNumClickListener; //电话点击
	private View.OnClickListener 											mTabClickListener;//点击总览、回诉切换
	private QNViewPager.OnHorizontalScrollListener							mScrollListener;//viewpager滑动tab记滑动
	public static final int RESULT_SEND = 17;//发送跟踪服务回执码
	
	private int																mScreenWidth = 0;//屏幕宽度
	/**
	 * Replaced wholesale by each successful schedule report, then handed to the follow-up adapter
	 * once both follow-up requests have reported.
	 */
	private List<PatientScheduleBean> 										mPatientScheduleData = new ArrayList<PatientScheduleBean>();
	private List<AdditionalRegsBean>										mAdditionalRegsData = new ArrayList<AdditionalRegsBean>();
	
	public static final String PATIENT_BEAN = "patientBean";
	/**
	 * Starts this screen for a result with request code 0, so a RESULT_SEND set here reaches the
	 * caller's onActivityResult. The bean travels as a Serializable extra under PATIENT_BEAN,
	 * which initData reads back.
	 */
	public static void display(Activity context,PatientBean patientBean) {
		MobclickAgent.onEvent(context,"1031");
		Intent intent = new Intent(context, PatientDetailsActivity.class);
		intent.putExtra(PATIENT_BEAN, patientBean);
		context.startActivityForResult(intent,0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: views must be injected before initData writes into them,
		// initListener needs mPatientBean from initData, and initView creates mProgress and the
		// pages that the load callbacks touch.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_details);
		/**以xml文件形式创建view**/
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ButterKnife.inject(this);
		
		initData(); //获取界面数据
		initActionBar(); //初始化actionbar
		initListener();//事件定义
		initView(); //初始化部件
		loadNetWorkData();
	}

	/**
	 * 载入网络数据用于界面显示
	 */
	private void loadNetWorkData() {
		//1.加载病例照片
		loadPicData(true);
		//2.加载随访记录
		loadFlupData(true);
	}
	
	/**
	 * 加载进度条
	 */
	private void openProgress(){
		// Only the first onStart of a batch shows the dialog; the later ones see mStart at 1 and
		// do nothing, so three concurrent requests open a single dialog.
		if(mStart == 0){
			setProgress(true);
			mStart++;
		}
	}
	
	/**
	 * 关闭加载进度条，全部请求完成后才关闭
	 */
	private void closeProgress(boolean isFull){
		// On a full load the dialog closes on the third report (photos, schedules, registrations).
		// On a follow-up-only reload (mFlup true) it closes on the second. Otherwise, as for a
		// photo retry, it closes on the first.
		if(isFull){
			mStop++;
			if(mStop == 3){
				setProgress(false);
			}
		}else if(mFlup){
			mStop++;
			if(mStop == 2){
				setProgress(false);
			}
		}else{
			setProgress(false);
		}
	}
	
	/**
	 * 设置进度条状态
	 * @param isShow
	 */
	private void setProgress(final boolean isShow){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(isShow){
					mProgress.setMessage("加载中...");
					mProgress.show();
				}else{
					// Zeroing both counters here lets the next batch of requests open the dialog
					// again.
					mStart = 0;
					mStop = 0;
					if(mProgress.isShowing()) mProgress.dismiss();
				}
					
			}
		});
	}
	/**
	 * Counts reports from the two follow-up requests; loadFinish acts only once both have arrived.
	 */
	private int  mLoadFinish = 0;
	/**
	 * 载入完毕
	 */
	private void loadFinish(boolean isLoading){
		  // The branch taken depends only on whether the second report succeeded. Example: if
		  // schedules fail first and registrations then succeed, isLoading is true and whatever
		  // data is held is shown. On success with neither list holding data, the empty image is
		  // shown.
		  mLoadFinish++;
		  if(mLoadFinish == 2){
			  mLoadFinish = 0;
			  // A success builds the adapter once and afterwards only swaps its data, so listeners
			  // and the list's adapter stay the same object.
			  if(isLoading){
				  if(mPatientScheduleData.size() > 0||mAdditionalRegsData.size() > 0){
					  showListEmptyView(3);
					  if(mFlupAdapter == null){
						  mFlupAdapter = new PatientFlupAdapter(mContext, mPatientScheduleData, mAdditionalRegsData);
						  mFlupAdapter.setSendFlupListener(mSendFlupListener);
						  mFlupListView.setAdapter(mFlupAdapter);
					  }else{
						  mFlupAdapter.setData(mPatientScheduleData, mAdditionalRegsData);
					  }
				  }else{
					  showListEmptyView(1);
				  }
			  }else{
				  // On failure, a list that already shows items keeps them and raises a toast;
				  // only a list that has never had items switches to the error image.
				  if(mFlupAdapter != null && mFlupAdapter.getItemCount() != 0){
					  showListEmptyView(3);
					  Toast.makeText(mContext, R.string.error_view, Toast.LENGTH_SHORT).show();
				  }else{
					  showListEmptyView(2);
				  }
			  }
		  }
	}
	
	/**
	 * 加载病例照片
	 */
	private void loadPicData(final boolean isFull){
		// Fetches the photo list for this patient and puts it into the grid. It builds mPicAdapter
		// on the first non-empty result and replaces its data on later ones. isFull decides how
		// closeProgress counts this report.
		PatientController.getInstance().getPatientCaseList(mAccount, (int) mPatientBean.patientId,true, new QNListener<BaseDataBean<PatientCaseBean>>(getContext()) {
			@Override
			public void onStart(Object... params) {
				openProgress();
			}
			@Override
			public void onComplete(boolean isCache,BaseDataBean<PatientCaseBean> result, Object... params) {
				// An empty cached result is ignored, so a blank cache does not show the empty
				// image or count toward closing the dialog before the network answer arrives.
				if(isCache&&result.data.size() == 0) return;
				closeProgress(isFull);
				MobclickAgent.onEvent(mContext,"1032");
				if(result.data.size() > 0){
					showGridEmptyView(3);
					if(mPicAdapter == null){
						mPicAdapter = new PatientPicAdapter(PatientDetailsActivity.this,result.data);
						mPatientGrid.setAdapter(mPicAdapter);
					}else{
						mPicAdapter.setData(result.data);
					}
				}else{
					showGridEmptyView(1);
				}
			}
			@Override
			public void onFail(String msg, Object... params) {
				closeProgress(isFull);
				if(mPicAdapter != null && mPicAdapter.getCount() != 0){
					showGridEmptyView(3);
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}else{
					showGridEmptyView(2);
				}
				super.onFail(msg, params);
			}
			
		});
	}
	
	/**
	 * 加载随访记录
	 */
	private void loadFlupData(final boolean isFull){
		// A new follow-up batch starts from zero, so reports left over from earlier calls are not
		// counted toward closing the dialog or finishing the list.
		mStart = 0;mStop = 0;mLoadFinish = 0;
		if(isFull){
			mFlup = false;
		}else{
			mFlup = true;
		}
		MobclickAgent.onEvent(mContext,"1033");
		// Asks for page 1 with a size of 1000, so the whole schedule list is expected in one
		// response.
		PatientController.getInstance().getPatientScheduleList(mAccount,(int)mPatientBean.patientId, 1,1000, new QNListener<BaseDataBean<PatientScheduleBean>>(getContext()) {
			@Override
			public void onStart(Object... params) {
				openProgress();
			}
			
			@Override
			public void onComplete(boolean isCache,
					BaseDataBean<PatientScheduleBean> result, Object... params) {
				if(isCache && result.data.size() == 0) return;
				closeProgress(isFull);
				mPatientScheduleData = result.data;
				loadFinish(true);
			}
			
			@Override
			public void onFail(String msg, Object... params) {
				closeProgress(isFull);
				loadFinish(false);
				super.onFail(msg, params);
			}
			
		});
		
		// Runs alongside the schedule request; whichever of the two reports second makes
		// loadFinish fill the list.
		BusinessController.getInstance().getAdditionalRegs(mAccount, (int) mPatientBean.patientId,new QNListener<BaseDataBean<AdditionalRegsBean>>(getContext()) {
			@Override
			public void onStart(Object... params) {
				openProgress();
			}
			
			@Override
			public void onComplete(boolean isCache,BaseDataBean<AdditionalRegsBean> result, Object... params) {
				if(isCache && result.data.size() == 0) return;
				closeProgress(isFull);
				mAdditionalRegsData = result.data;
				loadFinish(true);
			}
			
			@Override
			public void onFail(String msg, Object... params) {
				closeProgress(isFull);
				loadFinish(false);
				super.onFail(msg, params);
			}
		});
		
	}
	
	private PatientFlupAdapter.SendFlupListener 						mSendFlupListener;
	
	/**
	 * 获取患者属性
	 */
	private void initData(){
		// Must run before any load, because every request reads mAccount and
		// mPatientBean.patientId.
		mAccount = getLoginAccount();
		mPatientBean = (PatientBean) getIntent().getSerializableExtra(PATIENT_BEAN);
		mPatientNameView.setText(mPatientBean.name);
		mPatientDetailView.setText(getDetailText(mPatientBean));
	}
	
	/**
	 * 获取患者具体信息设置于mPatientDetailView
	 * 
	 * @param patientBean
	 * @return
	 */
	private String getDetailText(PatientBean patientBean) {
		// Age is a plain year difference, so a birthday late in the year counts as a full year
		// early. Example: birth year Y and current year Y+30 give 30 whatever the months.
		String sex;
		if (patientBean.sex == 1) {
			sex = mContext.getString(R.string.man);
		} else {
			sex = mContext.getString(R.string.woman);
		}
		int age = 0;
		// The pattern expects a date followed by the literal text " 00:00:00". A birthday string
		// that does not match throws, which the catch swallows, leaving age at 0.
		SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00"); // 将字符串转化为Date类型
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");// 得出日期的年
		try {
			Date date = birthdayFormat.parse(patientBean.birthday);
			age = (int) (Long.parseLong(yearFormat.format(System
					.currentTimeMillis())) - Long.parseLong(yearFormat.format(date
					.getTime())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: age 30, sex 1, mobile present gives "30岁|" + the man string + " " + the number;
		// a null mobile leaves a trailing space.
		return age + "岁" + "|" + sex
				+ " "
				+ (patientBean.mobileNum == null ? "" : patientBean.mobileNum);// 年龄
																				// + “岁”
																				// +
																				// “|”
																				// +
																				// 性别

}
	
	private void initListener(){
		//点击电话监听
		mNumClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				String phoneNum = (String) v.getTag();
				ActionUtil.call_phone(mContext, phoneNum);
			}
		};
		//要记得使得有电话，才可以播打
		if(mPatientBean.mobileNum != null && !"".equals(mPatientBean.mobileNum)){
			// The number rides on the view's tag, and the click listener reads it back from there.
			mPatientDetailView.setTag(mPatientBean.mobileNum);
			mPatientDetailView.setOnClickListener(mNumClickListener);
		}
		
		/*tab标签监听*/
		mTabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.patient_detail_tab_overview:
					mPatientDetailViewpager.setCurrentItem(0);
					break;
				case R.id.patient_detail_tab_review:
					mPatientDetailViewpager.setCurrentItem(1);
					break;
				}
			}
		};
		/*tab滑动监听*/
		mScrollListener = new QNViewPager.OnHorizontalScrollListener() {
			@Override
			public void onScrollChange(float currentPercent) {
				//1.移动指示器
				int width = mScreenWidth*2/3;
				int  leftScreen  = mScreenWidth/6;
				int tabWidth = width/2;
				// The indicator sits under the current tab, not between tabs. Example with a width
				// of 1080: the tabs span the middle 720 pixels, each 360 wide; page 0 gives a left
				// margin of 180 and page 1 gives 540.
				float left = leftScreen+mPatientDetailViewpager.getCurrentItem()*tabWidth;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewpagerIndicator.getLayoutParams();
				params.leftMargin = (int) left;
				mViewpagerIndicator.setLayoutParams(params);
			}
	};
		// Opens the chat for this patient and finishes with RESULT_SEND, so the screen that
		// launched this one learns a follow-up message was started.
		mSendFlupListener = new PatientFlupAdapter.SendFlupListener() {
			@Override
			public void sendFlup() {
				ChatActivity.display(mContext, mPatientBean);
				setResult(RESULT_SEND);
				finish();
			}
		};
	}
	
	/**
	 * 初始化部件，Overview和Review
	 */
	private void initView(){
		//1.初始化视图
		List<View> childList = new ArrayList<View>();
		// Both pages are inflated once with no parent, and the pager adapter then reuses these
		// same two views.
		mPatientOverView = mLayoutInflater.inflate(R.layout.patient_overview_layout, null);
		mPatientReView = mLayoutInflater.inflate(R.layout.patient_review_layout, null);
		//1.1 overview
		mPatientGrid = (GridView) mPatientOverView.findViewById(R.id.patient_details_grid); 		//GridView
		mGridEmptyView  = (ImageView) mPatientOverView.findViewById(R.id.patient_details_grid_empty_view);	//没数据展示图
		mGridErrorView  = (ImageView) mPatientOverView.findViewById(R.id.patient_details_grid_error_view);	//出错图
		//1.2 review
		mFlupListView = (TwoWayView) mPatientReView.findViewById(R.id.patient_details_list);
		mListEmptyView = (ImageView) mPatientReView.findViewById(R.id.patient_details_list_empty_view);
		mListErrorView = (ImageView) mPatientReView.findViewById(R.id.patient_details_list_error_view);
		/*点击事件*/
		mGridErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counters restart for a photo-only retry, and mFlup is cleared, so the dialog
				// closes as soon as this request reports.
				mStart = 0; mStop = 0; mFlup = false;
				loadPicData(false);
			}
		});
		mListEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On return with RESULT_OK, onActivityResult reloads the follow-up list so a newly
				// added schedule appears.
				ScheduleAddOrEditActivity.launch(PatientDetailsActivity.this, mPatientBean);
			}
		});
		mListErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// loadFlupData resets the counters again and sets mFlup, so the dialog closes
				// after both follow-up requests report.
				mStart = 0; mStop = 0;
				loadFlupData(false);
			}
		});
		
		mPatientGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				switch(scrollState)
				  {
				   // Paging is triggered only when scrolling has stopped with the last grid item
				   // visible, not on every scroll event.
				   case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				    if( 
				      mPatientGrid.getLastVisiblePosition() == 
				      (mPatientGrid.getCount() - 1)
				      )
				    {
					  loadMorePics();
				    }
				    break;
				   default: 
				    break;
				  }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
		//2.加入到临时列表中
		childList.add(mPatientOverView);
		childList.add(mPatientReView);
		//3.进度条
		mProgress = new ProgressDialog(this);
		//4.装入viewpager
		mPagerAdapter = new PatientDetailAdapter(childList);
		mPatientDetailViewpager.setAdapter(mPagerAdapter);
		mPatientDetailTabOverview.setOnClickListener(mTabClickListener);
		mPatientDetailTabReview.setOnClickListener(mTabClickListener);
		mPatientDetailViewpager.setOnHorizentalScrollListener(mScrollListener);
		//5.计算屏幕，设置indicator
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels; // 屏幕宽度（像素）
		// The indicator is one third of the screen wide and starts one sixth in, matching the
		// first tab. Example: 1080 pixels gives width 360 and left margin 180.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewpagerIndicator.getLayoutParams();
		params.width = mScreenWidth/3;
		params.leftMargin = mScreenWidth/6;
		//头像
		ImageUtils.setPatientIcon(mPatientIconView, mPatientBean.headThumbnail,mPatientBean.sex);
		//背景
		String imgUrl = mPatientBean.headThumbnail;
		ImageLoaderWrapper.getDefault().displayImage(imgUrl, mPatientBackgroundView,ImageUtils.getDefaultBlurImg());
	}
	
	/**
	 * 加载更多患者病历照片
	 */
	private void loadMorePics(){
		// Fetches the next photos for the grid. Unlike loadPicData it never touches the progress
		// dialog and reports its state through the adapter's footer text instead.
		PatientController.getInstance().getPatientCaseList(mAccount, (int)mPatientBean.patientId,false, new QNListener<BaseDataBean<PatientCaseBean>>(getContext()) {
			@Override
			public void onStart(Object... params) {
				if (mPicAdapter != null) {
					mPicAdapter.setFooterViewText(R.string.load);
				}			}
			@Override
			public void onComplete(boolean isCache,BaseDataBean<PatientCaseBean> result, Object... params) {
				if(isCache&&result.data.size() == 0) return;
				if(result.data.size() > 0){
					showGridEmptyView(3);
					if(mPicAdapter == null){
						mPicAdapter = new PatientPicAdapter(PatientDetailsActivity.this,result.data);
						mPatientGrid.setAdapter(mPicAdapter);
					}else{
						mPicAdapter.setData(result.data);
					}
					// Cached results leave the footer as is; only a network result sets the text
					// computed from the fetched count and the adapter count minus one.
					if(!isCache){
						mPicAdapter.setFooterViewText(mPicAdapter.getText(result.data.size(), mPicAdapter.getCount()-1));
					}
				}else{
					showGridEmptyView(1);
				}
			}
			@Override
			public void onFail(String msg, Object... params) {
				// A grid that already has photos keeps them and offers a reload in the footer; an
				// empty grid switches to the error image.
				if(mPicAdapter != null && mPicAdapter.getCount() != 0){
					showGridEmptyView(3);
					if (mPicAdapter != null ) {
						mPicAdapter.setFooterViewText(R.string.reloading);
					}
				}else{
					showGridEmptyView(2);
				}
				super.onFail(msg, params);
			}
			
		});
		
	}
	
	/**
	 * 初始化适配器
	 */
	class PatientDetailAdapter extends PagerAdapter{
		private List<View> mListViews;
		public PatientDetailAdapter(List<View> childList){
			mListViews = childList;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the stored view rather than the object key, which works because
			// instantiateItem returns that same view as the key.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt page and returns it as its own key. isViewFromObject can therefore
			// match pages by identity.
			container.addView(mListViews.get(position),0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return (view == obj);
		}
	
	}
	
	/**
	 * 初始化ActionBar
	 */
	private void initActionBar(){
		mActionBar = getSupportActionBar();
		initBackActionbar("");
		mActionBar.setBackgroundDrawable(null); 	// 去掉背景
		mActionBar.setDisplayUseLogoEnabled(true); 	//logo启动
		mActionBar.setDisplayHomeAsUpEnabled(true); //显示Home图标
		mActionBar.setDisplayShowTitleEnabled(false);
	}
	
	
	/**
	 * 创建Menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_patient_details, menu);
		return true;
	}
 
	/**
	 * Menu监听事件，点击事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch(item.getItemId()){
		case R.id.action_sendMessage:
			PatientMoreOptionActivity.display(this,mPatientBean,0);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/**
	 * 收到RESULT_SEND时关闭界面并回传；请求码0或99返回RESULT_OK时重新加载随访记录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This screen was itself started for a result by display, so forwarding RESULT_SEND lets
		// the result reach the caller as well.
		if((requestCode == 0) && (resultCode == RESULT_SEND)){
			setResult(RESULT_SEND);
			finish();
		}else if((requestCode == 0||requestCode == ScheduleAddOrEditActivity.REQUEST_EDIT)&&(resultCode == Activity.RESULT_OK)){
			loadFlupData(false);
		}
	}
	/**
	 * 用于Grid界面显示某项
	 * @param showType	1:无数据 2:出错 3:显示内容
	 */
	private void showGridEmptyView(int showType){
		// Exactly one of grid, empty image and error image is visible afterwards. Any other value
		// leaves visibility unchanged.
		switch(showType){
		case 1:
			mGridEmptyView.setVisibility(View.VISIBLE);
			mPatientGrid.setVisibility(View.GONE);
			mGridErrorView.setVisibility(View.GONE);
			break;
		case 2:
			mGridEmptyView.setVisibility(View.GONE);
			mPatientGrid.setVisibility(View.GONE);
			mGridErrorView.setVisibility(View.VISIBLE);
			break;
		case 3:
			mGridEmptyView.setVisibility(View.GONE);
			mPatientGrid.setVisibility(View.VISIBLE);
			mGridErrorView.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 用于List界面显示某项
	 * @param showType	1:无数据 2:出错 3:显示内容
	 */
	private void showListEmptyView(int showType){
		// Same three-state switch as the grid, applied to the follow-up list and its empty and
		// error images.
		switch(showType){
		case 1:
			mListEmptyView.setVisibility(View.VISIBLE);
			mFlupListView.setVisibility(View.GONE);
			mListErrorView.setVisibility(View.GONE);
			break;
		case 2:
			mListEmptyView.setVisibility(View.GONE);
			mFlupListView.setVisibility(View.GONE);
			mListErrorView.setVisibility(View.VISIBLE);
			break;
		case 3:
			mListEmptyView.setVisibility(View.GONE);
			mFlupListView.setVisibility(View.VISIBLE);
			mListErrorView.setVisibility(View.GONE);
			break;
		}
	}

}
