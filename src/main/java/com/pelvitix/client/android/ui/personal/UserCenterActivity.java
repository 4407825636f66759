package com.pelvitix.client.android.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.ui.share.ShareActivity;
import com.pelvitix.client.android.ui.view.PublicWebViewActivity;
import com.qiannuo.client.android.ui.R;

/**
 * The doctor's own home page, the personal page URL of the account, as patients see it. The share
 * item hands the same page to ShareActivity.
 */
public class UserCenterActivity extends PublicWebViewActivity {

    /**
     * Uses the "url" and "titleName" extras that PublicWebViewActivity reads.
     */
    public static void display(Context context) {
        Intent intent = getLaunchIntent(context, UserCenterActivity.class);
        intent.putExtra("url", AccountManager.getInstance().getLoginAccount().getPersonalPageName());
        intent.putExtra("titleName", context.getString(R.string.title_user_center));
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screen_user_center, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.user_center_share) {
            ShareActivity.launch(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
