/*
 * A screen for writing a short text post with at most one image and submitting it through
 * BusinessController. It opens in one of two ways: plainly, for a result with request code 99, or
 * in share mode (openType 1), with text and image URI filled in from intent extras. onCreate binds
 * the views and then reads the extras, creates the progress dialog, builds the 1–200 length form
 * and adds the listeners, in that order. mImageUri is the shared state: when it is empty, tapping
 * the image opens the picker; when it is set, the tap shows a preview. The picker result sets it,
 * and the delete icon clears it.
 */
package com.pelvitix.client.android.ui.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.chat.picture.PicPickerActivity;
import com.pelvitix.client.android.ui.pic.PicShowActivity;
import com.pelvitix.client.android.ui.utils.DialogUtils;
import com.pelvitix.client.android.ui.view.DeleteImageView;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.pelvitix.client.android.utils.android.AndroidUtils;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import de.psdev.formvalidations.Field;
import de.psdev.formvalidations.Form;
import de.psdev.formvalidations.validations.Length;

import java.util.ArrayList;

public class MyMomentAddActivity extends QNActivity {

    /**
     * Share-mode entry is started without a result. openType 1 makes initIntentData fill in the
     * fields and makes onComplete show a success toast.
     */
    public static void launch(Context context, String shareContent, String shareUri) {
        Intent intent = getLaunchIntent(context, MyMomentAddActivity.class);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareUri", shareUri);
        intent.putExtra("openType", 1);
        context.startActivity(intent);
    }

    /**
     * Plain entry uses request code 99, so the launching activity receives RESULT_OK after a
     * successful post.
     */
    public static void launch(Activity context) {
        Intent intent = getLaunchIntent(context, MyMomentAddActivity.class);
        context.startActivityForResult(intent, 99);
    }

    @InjectView(R.id.my_moment_add_edit_text)
    EditText mEditText;
    @InjectView(R.id.my_moment_add_del_image_view)
    DeleteImageView mDelImageView;
    @InjectView(R.id.my_moment_add_count_text)
    TextView mCountText;
    /**
     * Empty or null means no image. This decides what imageViewClick opens and whether submit and
     * back still need valid text.
     */
    private String mImageUri;

    private Form mForm;
    private ProgressDialog mProgressDialog;
    /**
     * Stays 0 unless the intent carries openType; only the value 1 changes behaviour.
     */
    private int mOpenType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_my_moment_add);

        // Injection must come first, because initIntentData and initListener use the bound views.
        ButterKnife.inject(this);
        initBackActionbar(getString(R.string.title_add_moment));
        initIntentData();
        initUi();
        initForm();
        initListener();
    }


    private void initIntentData() {
        String shareContent = getIntent().getStringExtra("shareContent");
        mImageUri = getIntent().getStringExtra("shareUri");
        mOpenType = getIntent().getIntExtra("openType", 0);

        // Only share mode fills in the views. In plain mode the extra is absent, so mImageUri is
        // assigned null.
        if(mOpenType == 1)
        {
            mEditText.setText(shareContent);
            if(!TextUtils.isEmpty(shareContent))
            {
                // The text watcher is not yet attached when setText runs, so the counter is set
                // here by hand: a 12-character share text shows "12/200" with the cursor at the
                // end.
                mEditText.setSelection(shareContent.length());
                mCountText.setText(shareContent.length() + "/200");
            }

            if(!TextUtils.isEmpty(mImageUri)) {
                ImageLoaderWrapper.getDefault().displayImage(mImageUri, mDelImageView.getImageView());
                mDelImageView.setDelIconVisible(View.VISIBLE);
            }
        }
    }

    private void initUi() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("发表中...");
        mProgressDialog.setCancelable(false);
    }

    private void initForm() {
        mForm = Form.create();
        // Length 1 to 200 means an empty field fails. onBackPressed also uses this form to detect
        // unsaved text.
        mForm.addField(Field.using(mEditText).validate(Length.range(1, 200)));
    }

    private void initListener() {
        mDelImageView.setDeleteIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the URI to empty restores the camera placeholder, so the next tap on
                // the image opens the picker again.
                mImageUri = "";
                mDelImageView.setDelIconVisible(View.GONE);
                mDelImageView.getImageView().setImageResource(R.drawable.icon_list_camerabutton);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter counts raw characters, including spaces. Input is not blocked:
                // typing a 201st character shows "201/200" and a warning toast.
                int length = s.length();
                mCountText.setText(length + "/200");
                if (length > 200) {
                    ToastUtils.show(mContext, "内容过长");
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.my_moment_add_del_image_view)
    void imageViewClick() {
        // With no image, the tap logs event 1080 and opens the picker. Otherwise it opens a
        // preview that holds the single URI in both lists, starting at index 0.
        if (TextUtils.isEmpty(mImageUri)) {
            MobclickAgent.onEvent(mContext, "1080");
            PicPickerActivity.display(this, true);
        } else {
            ArrayList<String> url = new ArrayList<String>();
            url.add(mImageUri);
            PicShowActivity.display(this, url, url, 0);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_moment_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.my_moment_add_submit) {
            MobclickAgent.onEvent(mContext, "1079");
            // Submission goes ahead if the untrimmed text passes the form or an image is set.
            // Otherwise the tap is consumed and nothing happens.
            if (mForm.isValid() || (!TextUtils.isEmpty(mImageUri))) {
                String content = mEditText.getText().toString().trim();
                // When an image is set the form may have failed, so the trimmed length is checked
                // here. Over 200 characters returns without posting or any message.
                if (!TextUtils.isEmpty(mImageUri) && content.length() > 200) {
                    return true;
                } else {
                    // Posts the login account, the trimmed text (possibly empty when an image is
                    // set) and mImageUri. The progress dialog covers the request from onStart
                    // until completion or failure.
                    BusinessController.getInstance().addActivity(getLoginAccount(), content, mImageUri, new QNListener<Object>(getContext()) {
                        @Override
                        public void onStart(Object... params) {
                            mProgressDialog.show();
                        }

                        @Override
                        public void onComplete(boolean isCache, Object result, Object... params) {
                            mProgressDialog.dismiss();
                            // In share mode the success toast shows once the post has succeeded.
                            if(mOpenType == 1)
                            {
                                ToastUtils.show(mContext, "分享成功");
                            }
                            // RESULT_OK only matters for the request-code-99 launch; the
                            // share-mode launch does not wait for a result.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFail(String msg, Object... params) {
                            ToastUtils.show(MyMomentAddActivity.this.mContext, msg);
                            mProgressDialog.dismiss();
                            super.onFail(msg, params);
                        }
                    });
                }
            } else {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Valid text or a chosen image triggers a confirmation dialog before leaving. With an
        // empty field and no image, the keyboard is hidden and back proceeds normally.
        if (mForm.isValid() || !TextUtils.isEmpty(mImageUri)) {
            DialogUtils.showBackDialog(getContext(), new MaterialDialog.SimpleCallback() {
                @Override
                public void onPositive(MaterialDialog materialDialog) {
                    materialDialog.dismiss();
                    MyMomentAddActivity.this.finish();
                }
            });
        } else {
            AndroidUtils.hideSoftInput(mEditText);
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Only request code 0 with RESULT_OK or RESULT_FIRST_USER is handled. It takes the "uri"
        // extra as the image and shows the delete icon. Other codes and cancelled results leave
        // mImageUri unchanged.
        switch (request) {
            case 0:
                switch (result) {
                    case RESULT_FIRST_USER:
                    case RESULT_OK:
                        mImageUri = data.getStringExtra("uri");
                        ImageLoaderWrapper.getDefault().displayImage(mImageUri, mDelImageView.getImageView());
                        mDelImageView.setDelIconVisible(View.VISIBLE);
                        break;
                }
                break;
        }
    }
}
