/*
 * Screen for adding or editing a schedule or follow-up entry. The launch overloads start it for a
 * result, passing an OpenType plus either a schedule bean or a patient bean. onCreate binds views,
 * reads the extras, fills the UI for the mode, sets a 1–200 length rule on the content and adds a
 * live character counter. done validates the input, saves it through
 * BusinessController.saveSchedule, re-registers the alarm and returns the saved bean; deletion
 * goes through deleteSchedule instead. The reminder time is kept in schDate as epoch milliseconds,
 * with 0 meaning no time was chosen, and a picked patient comes back through onActivityResult.
 */
package com.pelvitix.client.android.ui.schedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.bean.BaseBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.alarm.AlarmsManager;
import com.pelvitix.client.android.ui.patient.PatientSelectActivity;
import com.pelvitix.client.android.ui.utils.DialogUtils;
import com.pelvitix.client.android.ui.utils.EditTextUtils;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.pelvitix.client.android.ui.view.SelectDateDialog;
import com.pelvitix.client.android.ui.view.SelectDateDialog_2_3_6;
import com.pelvitix.client.android.utils.android.AndroidDateUtils;
import com.pelvitix.client.android.utils.android.AndroidUtils;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import de.psdev.formvalidations.Field;
import de.psdev.formvalidations.Form;
import de.psdev.formvalidations.validations.Length;

import java.util.Date;

/**
 * 添加或编辑日程页面
 */
public class ScheduleAddOrEditActivity extends QNActivity{

    // 跟本界面相关请求码
    public static final int REQUEST_EDIT = 99;

    /**
     * Add and AddFollow hide the edit layout that holds the delete button. Edit and EditFollow
     * need a PatientScheduleBean extra, and AddFollow needs a PatientBean extra.
     */
    public enum OpenType{
        Add,Edit,AddFollow,EditFollow
    }
    /**
     * Read from the "openType" extra. If the extra is absent this stays null, and none of the
     * initUi branches run.
     */
    private OpenType mOpenType;
    /**日程ID*/
    private Long schId = null;
    /** 提醒时间 */
    private long schDate;
    /**病人ID*/
    private Long patientId = null;
    /**病人名字*/
    private String patientName;
    /**
     * Set only by the AddFollow launch, while mPatientScheduleBean comes from the other launch and
     * from the alarm notification.
     */
    private PatientBean mPatientBean;
    private PatientScheduleBean mPatientScheduleBean;

    private ProgressDialog mProgressDialog;
    private Form mForm;

    /**
     * Both overloads use REQUEST_EDIT. The caller gets RESULT_OK with the saved bean under "bean"
     * after a save, and RESULT_OK with no extras after a delete.
     */
    public static void launch(Activity activity, OpenType openType, PatientScheduleBean patientScheduleBean){
        Intent intent = getLaunchIntent(activity,ScheduleAddOrEditActivity.class);
        intent.putExtra("openType",openType);
        intent.putExtra("PatientScheduleBean",patientScheduleBean);
        activity.startActivityForResult(intent,REQUEST_EDIT);
    }

    public static void launch(Activity activity,PatientBean patientBean){
        Intent intent = getLaunchIntent(activity,ScheduleAddOrEditActivity.class);
        intent.putExtra("openType",OpenType.AddFollow);
        intent.putExtra("PatientBean",patientBean);
        activity.startActivityForResult(intent,REQUEST_EDIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be injected and the extras read before initUi can fill the views for the
        // current mode.
        setContentView(R.layout.activity_schedule_add_edit);
        ButterKnife.inject(this);
        initIntentData();
        initUi();
        initForm();
        // The text watcher is added last, so the setText in initUi does not trigger it; initUi
        // therefore sets the counter text itself.
        initListener();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qr_code, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The save item in this menu triggers done; any other item falls through to the base
        // class.
        if (item.getItemId() == R.id.qr_code_save) {
            done();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /** 用于显示字段数 */
    @InjectView(R.id.schedule_add_content_count_text)
    TextView mContentCountText;

    /** 设置界面"删除日程"按钮 */
    @InjectView(R.id.schedule_delete_text)
    TextView mDeleteTextView;

    /** 含有日程字段的部分 */
    @InjectView(R.id.schedule_edit_layout)
    RelativeLayout mEditLayout;

    /** 选择病人view */
    @InjectView(R.id.schedule_item_select_patient_view)
    PersonalItemView mItemSelectPatientView;

    /** 选择提醒时期view */
    @InjectView(R.id.schedule_item_select_remind_view)
    PersonalItemView mItemSelectRemindView;

    @InjectView(R.id.schedule_add_content_edit_text)
    EditText mContentEditView;
    /**
     * The extras use the keys written by the launch overloads and by the alarm receiver, and any
     * key that is missing yields null.
     */
    private void initIntentData() {
        mOpenType = (OpenType) getIntent().getSerializableExtra("openType");
        mPatientScheduleBean = (PatientScheduleBean) getIntent().getSerializableExtra("PatientScheduleBean");
        mPatientBean = (PatientBean) getIntent().getSerializableExtra("PatientBean");
    }

    private void initUi() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("添加中...");
        // Caps input at 200 characters, matching the form rule and the "/200" counter.
        EditTextUtils.autoLimitLength(mContentEditView,200);

        if (mOpenType==OpenType.Add){
            initBackActionbar(getString(R.string.title_add_schedule));
            mEditLayout.setVisibility(View.GONE);
        }else if (mOpenType==OpenType.AddFollow){
            initBackActionbar(getString(R.string.title_add_follow));
            mEditLayout.setVisibility(View.GONE);
            // In AddFollow the patient is fixed from the bean and the row is disabled, but
            // patientName is not set here.
            patientId = mPatientBean.patientId;
            mItemSelectPatientView.setRightText(mPatientBean.name);
            mItemSelectPatientView.setRightArrowGone();
            mItemSelectPatientView.setEnabled(false);
        }else if (mOpenType == OpenType.Edit || mOpenType == OpenType.EditFollow){
            // 友盟统计
            MobclickAgent.onEvent(ScheduleAddOrEditActivity.this, "1050");
            mProgressDialog.setMessage("编辑中...");
            // 设置title
            String title = "";
            if (mOpenType == OpenType.Edit)
                title = getString(R.string.title_edit_schedule);
            else
                title = "编辑随访";
            // 获取schId
            schId = mPatientScheduleBean.id;
            // 填充提醒时间
            schDate = AndroidDateUtils.parse_yyyy_MM_dd_HH_mm_ss(mPatientScheduleBean.schDate);
            // A parse result of 0 leaves the reminder row blank, and done then skips its past-time
            // check.
            if (schDate!=0)
                mItemSelectRemindView.setRightText(AndroidDateUtils.getDateBy_yyyy_MM_dd(schDate) + " " + AndroidDateUtils.getDateBy_HH_mm(schDate));
            // 填充内容
            mContentEditView.setText(mPatientScheduleBean.content);
            // 填充病人
            if (!TextUtils.isEmpty(mPatientScheduleBean.patientName))
                mItemSelectPatientView.setRightText(mPatientScheduleBean.patientName);
            // 如果是随访
            if (mPatientScheduleBean.isSchedule == 0){
                mItemSelectPatientView.setEnabled(false);
                mItemSelectPatientView.setRightArrowGone();
                title = getString(R.string.title_edit_follow);
            }
            initBackActionbar(title);
            // The counter is filled by hand because the text watcher is not registered yet.
            if (!TextUtils.isEmpty(mPatientScheduleBean.content))
                mContentCountText.setText(mPatientScheduleBean.content.length() + "/200");
            // 光标置于字尾
            mContentEditView.setSelection(mContentEditView.getText().length());

        }
    }

    private void initForm() {
        mForm = Form.create();
        // Content must be 1 to 200 characters long, and done refuses to save while this fails.
        mForm.addField(Field.using(mContentEditView).validate(Length.range(1, 200)));
    }

    private void initListener() {
        mContentEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length on every change, so 12 characters displays "12/200".
                mContentCountText.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /** 完成添加 */
    void done(){
        // 表单验证
        if (!mForm.isValid()) {
            ToastUtils.show(mContext, getString(R.string.check_form_length_not_match));
            return;
        }
        String content = mContentEditView.getText().toString().trim();
        // 验证时间是否合理
        if (schDate!=0 && schDate < System.currentTimeMillis()) {
            ToastUtils.show(mContext, getString(R.string.remind_after_current));
            return;
        }
        // 如果是编辑
        if (mOpenType == OpenType.Edit){
            // 修改schedule bean的数据
            mPatientScheduleBean.content = content;
            // Only Edit mode writes into the local bean. The patient id is kept unless one was
            // picked, while patientName is overwritten with the picked name, which may be null.
            mPatientScheduleBean.schDate = AndroidDateUtils.format_yyyy_MM_dd_HH_mm_ss(schDate);
            mPatientScheduleBean.patient = patientId==null?mPatientScheduleBean.patient:patientId.intValue();
            mPatientScheduleBean.patientName = patientName;
            // 友盟统计
            MobclickAgent.onEvent(ScheduleAddOrEditActivity.this, "1051");
        }else if(mOpenType == OpenType.Add){
            // 友盟统计
            MobclickAgent.onEvent(ScheduleAddOrEditActivity.this, "1049");
        }

        // Follow-up modes send 0 and the schedule modes send 1, the same flag initUi tests when it
        // checks isSchedule for 0.
        boolean isSchedule = true;
        // 判断是否是随访
        if (mOpenType==OpenType.AddFollow || mOpenType == OpenType.EditFollow)
            isSchedule = false;
        // onStart shows the progress dialog and both outcomes dismiss it. Only a successful save
        // finishes the screen.
        BusinessController.getInstance().saveSchedule(getLoginAccount(),patientId,content,
                schDate,System.currentTimeMillis(),"",schId,isSchedule?1:0,new QNListener<BaseBean<PatientScheduleBean>>(getContext()){
                    @Override
                    public void onFail(String errorMesg, Object... args) {
                        ToastUtils.show(ScheduleAddOrEditActivity.this.mContext, errorMesg);
                        mProgressDialog.dismiss();
                        super.onFail(errorMesg, args);
                    }

                    @Override
                    public void onComplete(boolean cache, BaseBean<PatientScheduleBean> t, Object... args) {
                        // 重新注册下闹钟
                        AlarmsManager.getInstance().regScheduleAlarm(t.result);
                        mProgressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("bean",t.result);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onStart(Object... args) {
                        mProgressDialog.show();
                    }
                });

    }

    /** 选择病人 */
    @OnClick(R.id.schedule_item_select_patient_view)
    void selectPatientClick(){
        // 友盟统计
        MobclickAgent.onEvent(ScheduleAddOrEditActivity.this, "1047");
        // Passes -1 when no patient has been chosen yet, otherwise the current patient id.
        if(patientId==null)
            PatientSelectActivity.display(this,-1);
        else
            PatientSelectActivity.display(this,patientId.intValue());
    }

    /** 选择日程提醒时间 */
    @OnClick(R.id.schedule_item_select_remind_view)
    void selectRemindClick(){
        // 友盟统计
        MobclickAgent.onEvent(ScheduleAddOrEditActivity.this, "1048");
        // Pre-ICS devices use the older dialog, which is not seeded with the current schDate; the
        // newer one starts from it. Both dialogs update schDate and the row text the same way.
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            SelectDateDialog_2_3_6 selectDateDialog = new SelectDateDialog_2_3_6(ScheduleAddOrEditActivity.this);
            selectDateDialog.setOnDateChangeListener(new SelectDateDialog_2_3_6.onDateChangeListener() {
                @Override
                public void onDateChange(Date date) {
                    schDate = date.getTime();
                    mItemSelectRemindView.setRightText(AndroidDateUtils.getDateBy_yyyy_MM_dd(schDate) + " " + AndroidDateUtils.getDateBy_HH_mm(schDate));
                }
            });
            selectDateDialog.show();
        }else{
            SelectDateDialog selectDateDialog = new SelectDateDialog(ScheduleAddOrEditActivity.this,schDate);
            selectDateDialog.setOnDateChangeListener(new SelectDateDialog.onDateChangeListener() {
                @Override
                public void onDateChange(Date date) {
                    schDate = date.getTime();
                    mItemSelectRemindView.setRightText(AndroidDateUtils.getDateBy_yyyy_MM_dd(schDate)+" "+AndroidDateUtils.getDateBy_HH_mm(schDate));
                }
            });
            selectDateDialog.show();
        }
    }

    /** 点击删除日程 */
    @OnClick(R.id.schedule_delete_text)
    void deleteTextViewClick(){
        // 友盟统计
        MobclickAgent.onEvent(ScheduleAddOrEditActivity.this, "1052");
        DialogUtils.showDeleteDialog(ScheduleAddOrEditActivity.this, new MaterialDialog.SimpleCallback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                // Deletes by the bean's id, which is only available in the edit modes. The delete
                // button sits in the layout that the Add modes hide.
                BusinessController.getInstance().deleteSchedule(getLoginAccount(),mPatientScheduleBean.id,new QNListener<BaseBean<?>>(getContext()){
                    @Override
                    public void onFail(String errorMesg, Object... args) {
                        ToastUtils.show(ScheduleAddOrEditActivity.this.mContext,errorMesg);
                        super.onFail(errorMesg, args);
                    }

                    @Override
                    public void onComplete(boolean cache, BaseBean<?> t, Object... args) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Outside Edit mode, leaving asks for confirmation if anything was entered: valid content,
        // a picked patient name, or any text at all.
        if (mOpenType!=OpenType.Edit && (mForm.isValid() || !TextUtils.isEmpty(patientName) ||  !TextUtils.isEmpty(mContentEditView.getText()))){
            DialogUtils.showBackDialog(getContext(), new MaterialDialog.SimpleCallback() {
                @Override
                public void onPositive(MaterialDialog materialDialog) {
                    materialDialog.dismiss();
                    finish();
                }
            });
        }else{
            // 如果是编辑
            if (mOpenType == OpenType.Edit){
                String content = mContentEditView.getText().toString().trim();
                // In Edit mode only a change to the trimmed content triggers the confirmation; a
                // changed time or patient leaves without asking.
                if(!content.equals(mPatientScheduleBean.content)){
                    DialogUtils.showEditBackDialog(mContext, new MaterialDialog.SimpleCallback() {
                        @Override
                        public void onPositive(MaterialDialog materialDialog) {
                            materialDialog.dismiss();
                            finish();
                        }
                    });
                    return;
                }
            }

            // Hides the keyboard before the normal back handling closes the screen.
            AndroidUtils.hideSoftInput(mContentEditView);
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 counts as a patient pick, whatever the request code. The picked id
        // and name replace the current selection and are used on the next save.
        if(resultCode == 100){
            PatientBean patientBean = (PatientBean) data.getSerializableExtra("patient");
            patientId = patientBean.patientId;
            patientName = patientBean.name;
            mItemSelectPatientView.setRightText(patientName);
        }
    }
}
