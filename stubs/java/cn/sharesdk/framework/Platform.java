// Stand-in for ShareSDK (cn.sharesdk), written for this app: only the members its callers use.
// A social platform by name. Sharing would need the platform's own service and sign-in, which are
// not rebuilt here, so share() only logs what would have been shared; nothing leaves the machine.
package cn.sharesdk.framework;

import android.util.Log;

public class Platform {

    private final String mName;

    Platform(String name) {
        mName = name;
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", "not shared to " + mName + " (stand-in): " + params.mTitle + " / " + params.mText);
    }

    public static class ShareParams {
        String mTitle;
        String mText;

        public void setTitle(String title) {
            mTitle = title;
        }

        public void setText(String text) {
            mText = text;
        }
    }
}
