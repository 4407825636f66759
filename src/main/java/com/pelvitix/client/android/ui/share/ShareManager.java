/*
 * Builds share posts about the logged-in account and sends them to five social platforms through
 * ShareSDK. A lazily created singleton starts the SDK once with the application object. Each share
 * method fills that platform's ShareParams with a fixed title and with text built from the
 * account's full name and personal page, gets the platform by name and calls share. Only the QZone
 * method also sets a title link, a site name, a site link and an image.
 */
package com.pelvitix.client.android.ui.share;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.ui.QNApplication;

public class ShareManager {

    /**
     * The holder class is loaded on the first getInstance call, so the constructor and initSDK run
     * once, under the JVM's class-init locking. QNApplication.app must already be set by then.
     */
    private static class SingletonHolder {
        public static final ShareManager INSTANCE = new ShareManager();
    }

    public static ShareManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ShareManager() {
        ShareSDK.initSDK(QNApplication.app);
    }

    /**
     * Example: getText("Wang", "page") returns the hashtag prefix, "Wang", the fixed sentence, a
     * newline and then "page".
     */
    private String getText(String personalName,String personalPage){
        return "#分享主页#"+personalName+"医生的主页很精彩，介绍给大家。\n" + personalPage;
    }

    /**
     * The account is read on every call, so each share uses whoever is logged in at that moment.
     */
    private String getText() {
        Account account = AccountManager.getInstance().getLoginAccount();
        return getText(account.getFullName(),account.getPersonalPageName());
    }

    private String getTitle() {
        return "示例诊所";
    }
    /**
     * QQ, Weibo, WeChat and Moments posts get only the title and text; the page link reaches them
     * only inside the text.
     */
    public void shareQQ(){
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(getTitle());
        sp.setText(getText());
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.share(sp);
    }

    public void shareQZone(){
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(getTitle());
        // The personal page value serves as the title link here and as the site link below.
        sp.setTitleUrl(AccountManager.getInstance().getLoginAccount().getPersonalPageName());
        sp.setText(getText());
        // An empty or null avatar falls back to a fixed logo URL; otherwise the account's avatar
        // URL is the image.
        if(TextUtils.isEmpty(AccountManager.getInstance().getLoginAccount().getAvatar())){
            sp.setImageUrl("http://www.clinicapp.example/logo_128x128.png");
        }else{
            sp.setImageUrl(AccountManager.getInstance().getLoginAccount().getAvatar());
        }
        sp.setSite(getTitle());
        sp.setSiteUrl(AccountManager.getInstance().getLoginAccount().getPersonalPageName());
        Platform qZone = ShareSDK.getPlatform(QZone.NAME);
        qZone.share(sp);
    }

    public void shareSiNaWeiBo(){
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(getTitle());
        sp.setText(getText());
        Platform weiBo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weiBo.share(sp);
    }

    public void shareWeChat(){
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(getTitle());
        sp.setText(getText());
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.share(sp);
    }
    public void shareWeChatMoment(){
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle(getTitle());
        sp.setText(getText());
        Platform weChatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
        weChatMoment.share(sp);
    }

}
