// Stand-in for UMeng update (com.umeng.update), written for this app: the listener that learns
// the result of an update check (0 update, 1 no update, 2 not on Wi-Fi, 3 time-out).
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
