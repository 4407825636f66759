// Stand-in for ShareSDK (cn.sharesdk), written for this app: only the members its callers use.
// The QZone platform's name and share parameters, which also take links, an image and a site.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {

    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
        String mTitleUrl;
        String mImageUrl;
        String mSite;
        String mSiteUrl;

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setSite(String site) {
            mSite = site;
        }

        public void setSiteUrl(String siteUrl) {
            mSiteUrl = siteUrl;
        }
    }
}
