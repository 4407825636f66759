/*
 * Shows the logged-in account's profile card, fetches that account's QR code image and lets the
 * user save the card as an image. onCreate binds the views and then runs initUi before initData,
 * because the request callbacks use the progress dialog and reload view that initUi prepares. The
 * reload view is hidden while loading and after success, and shown after failure. Tapping it calls
 * initData again, which sends a new request.
 */
package com.pelvitix.client.android.ui.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.QRCodeBean;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.QNListener;
import com.pelvitix.client.android.ui.utils.BabushkaText;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.pelvitix.client.android.utils.android.ToastUtils;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

public class QrCodeActivity extends QNActivity {

    public static void launch(Context context) {
        Intent intent = getLaunchIntent(context, QrCodeActivity.class);
        context.startActivity(intent);
    }

    @InjectView(R.id.qr_code_icon)
    ImageView mIconImageView;
    @InjectView(R.id.qr_code_name)
    TextView mNameTextView;
    @InjectView(R.id.qr_code_work_title)
    TextView mWorkTitleTextView;
    @InjectView(R.id.qr_code_job_location)
    TextView mJobAndLocationTextView;
    @InjectView(R.id.qr_code_code)
    ImageView mCodeImageView;
    @InjectView(R.id.qr_code_reload)
    BabushkaText mReload;
    @InjectView(R.id.qr_code_bottom_text)
    TextView mBottomText;
    @InjectView(R.id.qr_code_card)
    LinearLayout mQrCodeCard;
    /**
     * Created in initUi; shown when each request starts and dismissed on either completion or
     * failure.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_qr_code);
        ButterKnife.inject(this);
        initBackActionbar(getString(R.string.title_qr_code));
        initUi();
        initData();
        initListener();
    }

    private void initData() {
        // Every call, including a retry from the reload view, sends a fresh request with the
        // current login account.
        BusinessController.getInstance().getQRCodeImage(getLoginAccount(), new QNListener<QRCodeBean>(getContext()) {
            @Override
            public void onStart(Object... params) {
                mReload.setVisibility(View.GONE);
                mProgressDialog.show();
            }

            @Override
            public void onComplete(boolean isCache, QRCodeBean result, Object... params) {
                mReload.setVisibility(View.GONE);
                mProgressDialog.dismiss();
                // The code image is loaded from result.picUrl, using display options built from
                // the app icon drawable.
                ImageLoaderWrapper.getDefault().displayImage(result.picUrl, mCodeImageView, ImageUtils.getDisplayByIcon(R.drawable.icon));

            }

            @Override
            public void onFail(String msg, Object... params) {
                ToastUtils.show(QrCodeActivity.this.getActivity(),msg);
                mProgressDialog.dismiss();
                mReload.setVisibility(View.VISIBLE);
                super.onFail(msg, params);
            }
        });
    }

    private void initListener() {
        mReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mJobAndLocationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping raises the line limit to three, so a long department and hospital line
                // can show in full. Nothing sets it back.
                mJobAndLocationTextView.setMaxLines(3);
            }
        });
    }

    private void initUi() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));

        Account account = getLoginAccount();

        mNameTextView.setText(account.getFullName());
        mWorkTitleTextView.setText("  " + account.getTitle());
        // Department and hospital are joined by two spaces, for example "Cardiology  City
        // Hospital".
        mJobAndLocationTextView.setText(account.getDepartment() + "  " + account.getHospitalName());

        ImageUtils.setDoctorIcon(mIconImageView, AccountManager.getInstance().getLoginAccount().getAvatar(), 1);

        // The reload text has two pieces: the failure message in default style, then the reload
        // word in dark blue. Nothing shows until display() renders the added pieces.
        BabushkaText.Piece.Builder builder = new BabushkaText.Piece.Builder(getString(R.string.qr_code_load_failed));
        BabushkaText.Piece.Builder reloadBuilder = new BabushkaText.Piece.Builder(getString(R.string.reload));

        reloadBuilder.textColor(getResources().getColor(R.color.blue_dark));

        mReload.addPiece(builder.build());
        mReload.addPiece(reloadBuilder.build());
        mReload.display();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qr_code, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.qr_code_save == item.getItemId()) {
            MobclickAgent.onEvent(mContext, "1081");
                // Saving only happens when the account has a QR code URL; otherwise the tap is
                // consumed silently. The bottom text and a white background are swapped in just
                // before the capture, so the saved image carries that text on white. The card
                // background and the other bottom text are put back right after.
                if (!TextUtils.isEmpty(getLoginAccount().getQRCodeURL())) {
                    mBottomText.setText(R.string.use_wechat_scan_add_doctor);
                    mQrCodeCard.setBackgroundColor(Color.WHITE);
                    ImageUtils.saveImageToCameraByView(mContext, mQrCodeCard, "示例二维码.jpg");
                    mQrCodeCard.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card));
                    mBottomText.setText(R.string.use_wechat_scan_betray_phone_num);
                }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
