// Stand-in for ShareSDK (cn.sharesdk), written for this app: only the members its callers use.
// The social platforms' sign-in and sharing services are not rebuilt; see Platform.share.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Nothing to set up: there is no ShareSDK service behind this stand-in.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
