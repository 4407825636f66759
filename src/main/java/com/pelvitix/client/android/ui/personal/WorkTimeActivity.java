/*
 * Shows and edits the weekly work schedule of the logged-in account. On creation the account's
 * schedule flag is split into three-character groups, one per day from Monday to Sunday, and each
 * group sets one day row's three slots. All seven rows are then given the same height so they fill
 * the screen. On back, each row's state is read in the same Monday-to-Sunday order, joined and
 * saved before the screen closes.
 */
package com.pelvitix.client.android.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.controller.BusinessController;
import com.pelvitix.client.android.ui.QNActivity;
import com.pelvitix.client.android.ui.view.WorkTimeItemView;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.qiannuo.client.android.ui.R;

public class WorkTimeActivity extends QNActivity{

    @InjectView(R.id.worktime_mon)
    WorkTimeItemView mItemMon;
    @InjectView(R.id.worktime_tue)
    WorkTimeItemView mItemTue;
    @InjectView(R.id.worktime_wed)
    WorkTimeItemView mItemWed;
    @InjectView(R.id.worktime_thu)
    WorkTimeItemView mItemThu;
    @InjectView(R.id.worktime_fri)
    WorkTimeItemView mItemFri;
    @InjectView(R.id.worktime_sat)
    WorkTimeItemView mItemSat;
    @InjectView(R.id.worktime_sun)
    WorkTimeItemView mItemSun;

    private Account mAccount;

    public static void launch(Context context){
        Intent intent = getLaunchIntent(context, WorkTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_worktime);
        ButterKnife.inject(this);
        // The action bar's stacked background is cleared for this screen.
        initBackActionbar(getString(R.string.title_work_time)).setStackedBackgroundDrawable(null);
        initUi();
    }

    private void initUi(){
        mAccount = getLoginAccount();
        // The flag is applied before the heights are set; the two steps touch separate properties
        // of the rows.
        setWorkTimeFlag();
        ViewGroup.LayoutParams layoutParams = mItemMon.getLayoutParams();
        // Integer division spreads the space left under the bars over the seven rows. With a 1920
        // px screen, 96 dp equal to 288 px and a 75 px status bar, each row gets (1920 - 288 - 75)
        // / 7 = 222 px.
        layoutParams.height = (AndroidUtil.getScreenHeight(mContext) - AndroidUtil.dp2px(mContext, 96.0F) - AndroidUtil.getStatusBarHeight(mContext)) / 7;
        mItemMon.setLayoutParams(layoutParams);
        // The same LayoutParams object, taken from Monday's row, is given to every day.
        mItemTue.setLayoutParams(layoutParams);
        mItemWed.setLayoutParams(layoutParams);
        mItemThu.setLayoutParams(layoutParams);
        mItemFri.setLayoutParams(layoutParams);
        mItemSat.setLayoutParams(layoutParams);
        mItemSun.setLayoutParams(layoutParams);
    }

    // Each day of the week takes three consecutive characters of the schedule flag.
    private void setWorkTimeFlag(){
        String scheduleFlag = mAccount.getScheduleFlag();
        boolean am;
        boolean pm;
        boolean nm;
        // The flag must be non-null and its length a multiple of three, because each group reads
        // i+1 and i+2; a shorter last group throws.
        for(int i = 0; i < scheduleFlag.length(); i++){
            if(i%3 == 0){
                int day = i/3;
                am = (scheduleFlag.charAt(i) == '1');
                // Only the character '1' sets a slot on. For example "101" gives am true, pm false
                // and nm true.
                pm = (scheduleFlag.charAt(i+1) == '1');
                nm = (scheduleFlag.charAt(i+2) == '1');
                // Groups past the seventh (day above 6) are read but ignored.
                if(day == 0){
                    mItemMon.setImgState(am, pm, nm);
                }else if(day == 1){
                    mItemTue.setImgState(am, pm, nm);
                }else if(day == 2){
                    mItemWed.setImgState(am, pm, nm);
                }else if(day == 3){
                    mItemThu.setImgState(am, pm, nm);
                }else if(day == 4){
                    mItemFri.setImgState(am, pm, nm);
                }else if(day == 5){
                    mItemSat.setImgState(am, pm, nm);
                }else if(day == 6){
                    mItemSun.setImgState(am, pm, nm);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        String itemMon = mItemMon.getImgState();
        String itemTue = mItemTue.getImgState();
        String itemWed = mItemWed.getImgState();
        String itemThu = mItemThu.getImgState();
        String itemFri = mItemFri.getImgState();
        String itemSat = mItemSat.getImgState();
        String itemSun = mItemSun.getImgState();
        // The states are joined in Monday-to-Sunday order, the same order setWorkTimeFlag reads.
        // The save is sent with no listener, so its result is not reported, and it runs on every
        // back press, whether or not anything was changed.
        BusinessController.getInstance().saveUserInfoWithScheduleFlag(mAccount, itemMon+itemTue+itemWed+itemThu+itemFri+itemSat+itemSun, null);
        super.onBackPressed();
    }
}
