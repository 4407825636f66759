package com.pelvitix.client.android.ui.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvitix.client.android.bean.AuthorizationBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.chat.picture.PicPickerActivity;
import com.pelvitix.client.android.ui.view.AuthImageItemView;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;

/**
 * The doctor's qualification certificate: its photo and review state. Tapping the item picks a
 * new photo, which is uploaded at once and sent for review.
 */
public class AuthImageActivity extends QNActivity {

    private AuthImageItemView mAuthItem;
    private ProgressDialog mProgressDialog;

    /**
     * Started without a result: the caller reads request code 0 as its own picture pick.
     */
    public static void launch(Activity context) {
        context.startActivity(getLaunchIntent(context, AuthImageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_auth_image);
        initBackActionbar(getString(R.string.title_auth_image));
        mProgressDialog = new ProgressDialog(this);
        mAuthItem = (AuthImageItemView) findViewById(R.id.auth_image_item);
        mAuthItem.setOnClickListener(this);
        loadData();
    }

    private void loadData() {
        BusinessController.getInstance().getAuthronize(getLoginAccount(), new QNListener<AuthorizationBean>(mContext) {
            @Override
            public void onComplete(boolean isCache, AuthorizationBean result, Object... params) {
                if (result.authState == 1) {
                    mAuthItem.setBottomText(getString(R.string.auth_ing));
                } else if (result.authState == 0) {
                    mAuthItem.setBottomText(getString(R.string.auth_ed));
                } else if (result.authState == -1) {
                    mAuthItem.setBottomText(getString(R.string.auth_reject));
                } else {
                    mAuthItem.setBottomText(getString(R.string.auth_never));
                }
                if (!TextUtils.isEmpty(result.photoPath)) {
                    ImageLoaderWrapper.getDefault().displayImage(result.photoPath, mAuthItem.getIconImageView());
                }
            }

            @Override
            public void onFail(String msg, Object... params) {
                ToastUtils.show(mContext, msg);
                super.onFail(msg, params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        PicPickerActivity.display(this);
    }

    /**
     * The picker answers request 0 with RESULT_OK (camera) or RESULT_FIRST_USER (gallery) and the
     * "uri" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER)) {
            final String imageUri = data.getStringExtra("uri");
            BusinessController.getInstance().submitAuthronize(getLoginAccount(), imageUri, new QNListener<AuthorizationBean>(mContext) {
                @Override
                public void onStart(Object... params) {
                    mProgressDialog.setMessage(getString(R.string.uploading));
                    mProgressDialog.show();
                }

                @Override
                public void onComplete(boolean isCache, AuthorizationBean result, Object... params) {
                    mProgressDialog.dismiss();
                    ImageLoaderWrapper.getDefault().displayImage(imageUri, mAuthItem.getIconImageView());
                    // The server sets the new review state; it is read back from there.
                    loadData();
                }

                @Override
                public void onFail(String msg, Object... params) {
                    mProgressDialog.dismiss();
                    ToastUtils.show(mContext, R.string.upload_failed);
                    super.onFail(msg, params);
                }
            });
        }
    }
}
