package com.pelvitix.client.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.pelvitix.client.android.BaseActivity;

/**
 * The app's activity base: BaseActivity plus a Context field, a launch-intent helper, a back
 * action bar and a default click listener.
 */
public class QNActivity extends BaseActivity implements View.OnClickListener {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    public static Intent getLaunchIntent(Context context, Class<? extends Activity> clazz) {
        return new Intent(context, clazz);
    }

    /**
     * Shows title with an up arrow; the arrow acts like the back key.
     */
    public ActionBar initBackActionbar(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        return actionBar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    }
}
