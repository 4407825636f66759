// Stand-in for ShareSDK (cn.sharesdk), written for this app: only the members its callers use.
// The SinaWeibo platform's name and share parameters.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
