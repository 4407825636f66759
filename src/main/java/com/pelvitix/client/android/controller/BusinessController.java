/*
 * Wraps the account's server calls (login, verify codes, registration, passwords, profile, QR
 * code, authorization, patient activities, schedules, additional registrations and push) in a
 * single shared controller. Each public method except initData builds a Controller from the
 * account and listener, reports the start, and hands a Runnable to runToAsyncThread that calls the
 * account's remote business store. The reply is sorted three ways: a null reply becomes the
 * network error message, a reply that is not ok becomes the message for its result code, and an ok
 * reply may first update the Account, the AccountManager's saved login account or the account's
 * local business store before completing. The two list methods first deliver the local cache, then
 * work out the page to fetch from the cache size, and then write the fetched page back to the
 * cache.
 */
package com.pelvitix.client.android.controller;

import android.text.TextUtils;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.ActivityBean;
import com.pelvitix.client.android.bean.AdditionalRegsBean;
import com.pelvitix.client.android.bean.AuthorizationBean;
import com.pelvitix.client.android.bean.BaseBean;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.CheckVerifyCodeBean;
import com.pelvitix.client.android.bean.GetVerifyCodeBean;
import com.pelvitix.client.android.bean.LoginBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.bean.QRCodeBean;
import com.pelvitix.client.android.bean.SimpleBean;
import com.pelvitix.client.android.bean.UserBean;
import com.pelvitix.client.android.utils.ErrorUtils;
import com.pelvitix.client.android.utils.MD5;
import com.pelvitix.client.android.utils.android.AndroidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import retrofit.mime.TypedFile;

/**
 * Holds no instance fields; all state it touches lives in the Account passed to each call, in its
 * local and remote stores, and in AccountManager.
 */
public class BusinessController extends BaseControllers {

    /**
     * Page size for getScheduleList: the requested index range spans 20 entries, or stretches to
     * the cache size on a refresh.
     */
    public static final int SCHEDULE_MIN_SIZE = 20;

    /**
     * Page size for getActivityList, used the same way as SCHEDULE_MIN_SIZE.
     */
    public static final int ACTIVITY_MIN_SIZE = 20;

    /**
     * Private, so the only instance is the one created in SingletonHolder.
     */
    private BusinessController() {
    }

    /**
     * Returns the one shared controller; the first call triggers creation of
     * SingletonHolder.INSTANCE.
     */
    public static BusinessController getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Runs in the caller's thread and makes no request: the listener gets onStart and then
     * onComplete with true for both flags. With a null listener nothing happens at all.
     */
    public void initData(final Account account, final Listener<Boolean> listener) {
        if (listener != null) listener.onStart(account);
        if (listener != null) {
            try {

                // Any exception thrown by the listener's own onComplete is caught and passed to
                // onFail as its message.
                listener.onComplete(true, true, account);
            } catch (Exception e) {
                if (listener != null) listener.onFail(e.getMessage(), account);
            }
        }
    }


    /**
     * Asks the server to log in with the credentials the account's remote store already holds; the
     * method itself takes no password.
     */
    public Controller passwordLogin(final Account account, final Listener<LoginBean> listener) {
        // The Controller pairs the account with the listener and is returned to the caller right
        // after the Runnable is handed over, before the reply is known.
        final Controller controller = new Controller(account, listener);
        // With a null listener no start, complete or fail callback is made anywhere in this
        // method.
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // A null reply is read as a network failure, while a non-null reply that is not ok
                // carries a server result code.
                BaseBean<LoginBean> retObj = account.getRemoteBusinessStore().passwordLogin();
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            // The account copies the login reply before the listener hears of
                            // success, so a listener reading the account sees the new login data.
                            account.updateByLoginBean(retObj.result);
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        // ErrorUtils turns the server's result code into the text shown to the
                        // listener.
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }

    /**
     * 获取验证码
     */
    public Controller getVerifyCode(final Account account, final String requestToken, final boolean isLogin, final Listener<GetVerifyCodeBean> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The request type is sent as a string: isLogin true sends "0", false sends "1".
                BaseBean<GetVerifyCodeBean> retObj = account.getRemoteBusinessStore().getVerifyCode(requestToken, isLogin ? "0" : "1");
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 验证验证码是否正确
     */
    public Controller checkVerifyCode(final Account account, final String requestToken, final String verifyCode, final Listener<CheckVerifyCodeBean> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Nothing on the account or in any store changes here; the reply is only passed
                // on.
                BaseBean<CheckVerifyCodeBean> retObj = account.getRemoteBusinessStore().checkVerifyCode(requestToken, verifyCode);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 注册
     */
    public Controller register(final Account account, final String regCode, final String name, final String gender, final String hospital,
                               final String department, final String title, final String certificate, final Listener<LoginBean> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Stays null when no certificate location is given, so the remote register call
                // must accept a request without a file.
                TypedFile certificateFile = null;
                if (!TextUtils.isEmpty(certificate)) {//传过来的URL不为空
                    // The certificate string is a location that AndroidUtil turns into a File
                    // before upload.
                    File file = AndroidUtil.getFileFormUri(certificate);
                    // The part is always labelled "Image/jpeg", whatever the file actually holds.
                    certificateFile = new TypedFile("Image/jpeg", file);
                }
                // The remaining profile fields are passed to the remote store unchanged.
                BaseBean<LoginBean> retObj = account.getRemoteBusinessStore().register(regCode, name, gender, hospital, department, title, certificateFile);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {//保存信息
                            // The registration reply is stored on the account the same way as a
                            // password login, so a successful registration leaves the account
                            // logged in.
                            account.updateByLoginBean(retObj.result);
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 找回密码接口
     */
    public Controller changePasswordByVerifyCode(final Account account, final String regCode, final String newPassword, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The server receives MD5.md5 of the new password, not the text itself.
                BaseBean<?> retObj = account.getRemoteBusinessStore().changePasswordByVerifyCode(regCode, MD5.md5(newPassword));
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            // On success the account takes the new password as entered and is
                            // saved through AccountManager, so later logins use it.
                            account.setPassWord(newPassword);
                            AccountManager.getInstance().saveLoginAccount(account);
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 修改密码
     */
    public Controller changePasswordByToken(final Account account, final String newPassword, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Unlike changePasswordByVerifyCode, only the hashed new password is sent; the
                // caller is identified by whatever the remote store attaches to the request.
                BaseBean<?> retObj = account.getRemoteBusinessStore().changePasswordByToken(MD5.md5(newPassword));
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            // Same local update as the verify-code path: set on the account, then
                            // persisted.
                            account.setPassWord(newPassword);
                            AccountManager.getInstance().saveLoginAccount(account);
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 获取用户信息
     */
    public Controller getUserInfo(final Account account, final Listener<UserBean> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Fetches the profile of the logged-in user; every field copied below overwrites
                // the account's value, null included.
                BaseBean<UserBean> retObj = account.getRemoteBusinessStore().getUserInfo();
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            // The server's nickName, name and loginName map to three separate
                            // account fields; name becomes the full name.
                            account.setNickName(retObj.result.nickName);
                            account.setFullName(retObj.result.name);
                            account.setGender(retObj.result.gender);
                            account.setLoginName(retObj.result.loginName);
                            account.setLicenceId(retObj.result.licenceId);
                            account.setHospitalName(retObj.result.hospital);
                            account.setPersonalPageName(retObj.result.personalPage);
                            account.setGoodAt(retObj.result.goodAt);
                            account.setDescription(retObj.result.description);
                            account.setScheduleFlag(retObj.result.scheduleFlag);
                            account.setDepartment(retObj.result.department);
                            // The account keeps the small avatar variant, so its avatar is
                            // replaced by a server address after each refresh.
                            account.setAvatar(retObj.result.avatarSmall);
                            // Saved before completing, so the stored account already matches the
                            // reply when the listener runs.
                            AccountManager.getInstance().saveLoginAccount(account);
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 保存用户信息
     */
    public Controller saveUserInfo(final Account account, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The remote call takes no arguments; whatever it sends comes from the account and
                // its store.
                BaseBean<?> retObj = account.getRemoteBusinessStore().saveUserInfo();
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            // The account is persisted only after the server accepts the change,
                            // and only when a listener was given.
                            AccountManager.getInstance().saveLoginAccount(account);
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 保存用户信息 -- 头像
     */
    public Controller saveUserInfoWithAvatar(final Account account, final String avatar, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Kept so the account can be put back if the upload fails.
                String oldAvatar = account.getAvatar();
                // The avatar string is turned into a File with no emptiness check, unlike the
                // certificate paths.
                File file = AndroidUtil.getFileFormUri(avatar);
                TypedFile avatarFile = new TypedFile("Image/jpeg", file);
                // The account points at the local image while the upload runs; both failure
                // branches below restore oldAvatar.
                account.setAvatar(avatar);
                BaseBean<?> retObj = account.getRemoteBusinessStore().saveUserInfoWithAvatar(avatarFile);
                if (null != retObj) {
                    if (retObj.ok()) {

                        if (null != listener) {
                            // The saved account still holds the local avatar location; the
                            // getUserInfo call that follows replaces it with the server's small
                            // avatar.
                            AccountManager.getInstance().saveLoginAccount(account);
                            //更新当前用户信息
                            getUserInfo(account, new Listener<UserBean>(null));
                            // Completes at once, without waiting for the nested getUserInfo, which
                            // goes through its own runToAsyncThread call and reports to a listener
                            // built with null.
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        // Rollback happens whether or not a listener was given.
                        account.setAvatar(oldAvatar);
                        if (null != listener) {
                            callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                        }
                    }
                } else {
                    account.setAvatar(oldAvatar);
                    if (null != listener) {
                        callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                    }
                }
            }
        });
        return controller;
    }


    /**
     * 保存用户信息 -- 修改门诊/诊室
     */
    public Controller saveUserInfoWithScheduleFlag(final Account account, final String scheduleFlag, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The new flag is set on the account before the argument-less remote call, and
                // oldScheduleFlag is restored on either kind of failure.
                String oldScheduleFlag = account.getScheduleFlag();
                account.setScheduleFlag(scheduleFlag);
                BaseBean<?> retObj = account.getRemoteBusinessStore().saveUserInfoWithScheduleFlag();
                if (null != retObj) {
                    if (retObj.ok()) {
                        // Unlike most methods here, the account is persisted on success even
                        // without a listener.
                        AccountManager.getInstance().saveLoginAccount(account);
                        if (null != listener) {
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        // Example: old flag "A", requested "B", server refuses: the account ends
                        // with "A" again and nothing is saved.
                        account.setScheduleFlag(oldScheduleFlag);
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    account.setScheduleFlag(oldScheduleFlag);
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 意见反馈接口
     */
    public Controller submitFeedBack(final Account account, final String qnVersion, final String systemVersion, final String email, final String content, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The app version, system version, email and content go to the server as given.
                BaseBean<?> retObj = account.getRemoteBusinessStore().submitFeedBack(qnVersion, systemVersion, email, content);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            // Re-saves the login account on success although no account field
                            // changed in this method.
                            AccountManager.getInstance().saveLoginAccount(account);
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 获取二维码
     */
    public Controller getQRCodeImage(final Account account, final Listener<QRCodeBean> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // With a cached address and a listener, the listener gets a QRCodeBean built from
                // it, flagged as cached, before any request; the request still follows, so the
                // listener can hear twice, first from cache and then from the server.
                if (!TextUtils.isEmpty(account.getQRCodeURL()) && listener != null) {
                    QRCodeBean qrCodeBean = new QRCodeBean();
                    qrCodeBean.picUrl = account.getQRCodeURL();
                    callComplete(controller, true, qrCodeBean);
                }
                // Runs even when a cached address exists, so the stored address is refreshed on
                // every call.
                BaseBean<QRCodeBean> retObj = account.getRemoteBusinessStore().getQRCodeImage();
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            // The account passed in gets the new address too, so the caller's copy
                            // matches what is stored.
                            account.setQRCodeURL(retObj.result.picUrl);
                            // Only the address goes into the stored account: this copy was read before
                            // the request, and saving it whole would undo what another screen saved since.
                            Account loginAccount = AccountManager.getInstance().getLoginAccount();
                            loginAccount.setQRCodeURL(retObj.result.picUrl);
                            AccountManager.getInstance().saveLoginAccount(loginAccount);
                            // The second completion, flagged false, carries the server's bean
                            // rather than the cached one.
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 获取机构认证信息
     */
    public Controller getAuthronize(final Account account, final Listener<AuthorizationBean> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Read-only: the authorization reply goes straight to the listener and nothing is
                // stored.
                BaseBean<AuthorizationBean> retObj = account.getRemoteBusinessStore().getAuthronize();
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 提交机构认证信息
     */
    public Controller submitAuthronize(final Account account, final String certificateUrl, final Listener<AuthorizationBean> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Same handling as register: an empty certificate location means the request goes
                // out with no file.
                TypedFile certificateFile = null;
                if (!TextUtils.isEmpty(certificateUrl)) {//传过来的URL不为空
                    File file = AndroidUtil.getFileFormUri(certificateUrl);
                    certificateFile = new TypedFile("Image/jpeg", file);
                }
                BaseBean<AuthorizationBean> retObj = account.getRemoteBusinessStore().submitAuthronize(certificateFile);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 添加患者宣教
     */
    public Controller addActivity(final Account account, final String content, final String picUrl, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                TypedFile picFile = null;
                if (!TextUtils.isEmpty(picUrl)) {//传过来的URL不为空
                    File file = AndroidUtil.getFileFormUri(picUrl);
                    picFile = new TypedFile("Image/jpeg", file);
                }
                // A null picFile means an activity with text only.
                BaseBean<?> retObj = account.getRemoteBusinessStore().addActivity(content, picFile);
                if (null != retObj) {
                    if (retObj.ok()) {
                        //添加到数据库
                        ActivityBean activityBean = new ActivityBean();
                        activityBean.content = content;
                        // Both image fields get the local picture location, since the server reply
                        // is not read for addresses.
                        activityBean.imgUrl = picUrl;
                        activityBean.imgUrlSmall = picUrl;
                        // The creation time is the device's current time, formatted by
                        // AndroidUtil.
                        activityBean.createTime = AndroidUtil.getDateStringFromTimeMills(System.currentTimeMillis());
                        // The local record's id is the current millisecond count, not a server id;
                        // it comes from a second clock read, so it may differ by a millisecond
                        // from the time above.
                        activityBean.id = System.currentTimeMillis();
                        // The local store is written on success even when no listener was given.
                        account.getLocalBusinessStore().addActivity(activityBean);
                        if (null != listener) {
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 拉取患者宣教列表
     */
    public Controller getActivityList(final Account account, final boolean flush, final Listener<BaseDataBean<ActivityBean>> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                //读取缓存
                BaseDataBean<ActivityBean> cacheData = account.getLocalBusinessStore().fetchActivityList();
                // A cache with no list is treated as empty, so the size and merge code below never
                // meet a null list.
                if (cacheData.data == null) {
                    cacheData.data = new ArrayList<>();
                }
                if (null != listener) {
                    // The cached list is sorted in place with ActivityComparator before being
                    // handed over as the cached result.
                    Collections.sort(cacheData.data, new ActivityBean.ActivityComparator());
                    callComplete(controller, true, cacheData);
                }
                // Start and end form an index range that counts from 1; the defaults ask for
                // entries 1 to 20.
                int start = 1;
                int end = ACTIVITY_MIN_SIZE;
                int cacheSize = cacheData.data.size();
                if (!flush) {
                    //顺延
                    if (cacheSize >= ACTIVITY_MIN_SIZE) {
                        // Loading more continues after the cache: with 25 cached, start is 26 and
                        // end is 45.
                        start = cacheSize + 1;
                        end = cacheSize + ACTIVITY_MIN_SIZE;
                    } else {
                        // A short cache is topped up to one page: with 7 cached, start is 8 and
                        // end stays 20.
                        start = cacheSize + 1;
                        end = ACTIVITY_MIN_SIZE;
                    }
                } else {
                    // A refresh always starts at 1 and covers at least one page: with 35 cached,
                    // end is 35, so everything already shown is fetched again.
                    if (cacheSize <= ACTIVITY_MIN_SIZE) {
                        end = ACTIVITY_MIN_SIZE;
                    } else {
                        end = cacheSize;
                    }
                }
                // The last argument is always 1 in this call.
                BaseBean<BaseDataBean<ActivityBean>> retObj = account.getRemoteBusinessStore().getActivityList(start, end, 1);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            // A reply with no list is treated as an empty page.
                            if (retObj.result.data == null) {
                                retObj.result.data = new ArrayList<>();
                            }
                            // 排序
                            BaseDataBean<ActivityBean> resultData;
                            // On refresh the server page replaces everything; otherwise the reply
                            // is appended to the cached entries.
                            if (flush) {
                                resultData = retObj.result;
                            } else {
                                // a new list: the cached one was handed to the listener above
                                resultData = new BaseDataBean<>();
                                resultData.data = new ArrayList<>(cacheData.data);
                                resultData.data.addAll(retObj.result.data);
                            }
                            // Sorted again after merging, because the fetched page is simply
                            // appended after the cached entries.
                            Collections.sort(resultData.data, new ActivityBean.ActivityComparator());
                            callComplete(controller, false, resultData);
                            // Only the fetched page is written, with the flush flag passed on so
                            // the store can tell a refresh from an appended page; this happens
                            // after the listener has been told.
                            account.getLocalBusinessStore().addActivityList(retObj.result, flush);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 删除患者宣教
     *
     * @param activityId 宣教id
     */
    public Controller deleteActivity(final Account account, final long activityId, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The server is asked first; the local copy is removed only if it accepts.
                BaseBean<?> retObj = account.getRemoteBusinessStore().deleteActivity(activityId);
                if (null != retObj) {
                    if (retObj.ok()) {
                        //删除数据库
                        account.getLocalBusinessStore().deleteActivity(activityId);
                        // The local deletion above runs even without a listener; only the callback
                        // depends on it.
                        if (null != listener) {
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 设置点赞
     */
    public Controller setPraise(final Account account, final long activityId, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Neither the account nor the local store is changed; the reply is only passed on.
                BaseBean<?> retObj = account.getRemoteBusinessStore().setPraise(activityId);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }

    /**
     * 拉取预约列表
     */
    public Controller getScheduleList(final Account account, final long date, final boolean flush, final Listener<BaseDataBean<PatientScheduleBean>> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Same cache-first flow as getActivityList, using the schedule store and
                // PatientScheduleComparator.
                BaseDataBean<PatientScheduleBean> cacheData = account.getLocalBusinessStore().fetchScheduleList();
                if (cacheData.data == null) {
                    cacheData.data = new ArrayList<>();
                }
                if (null != listener) {
                    Collections.sort(cacheData.data, new PatientScheduleBean.PatientScheduleComparator());
                    callComplete(controller, true, cacheData);
                }
                // Example: flush false with 20 cached gives start 21, end 40; flush true with 12
                // cached gives start 1, end 20.
                int start = 1;
                int end = SCHEDULE_MIN_SIZE;
                int cacheSize = cacheData.data.size();
                if (!flush) {
                    //顺延
                    if (cacheSize >= SCHEDULE_MIN_SIZE) {
                        start = cacheSize + 1;
                        end = cacheSize + SCHEDULE_MIN_SIZE;
                    } else {
                        start = cacheSize + 1;
                        end = SCHEDULE_MIN_SIZE;
                    }
                } else {
                    if (cacheSize <= SCHEDULE_MIN_SIZE) {
                        end = SCHEDULE_MIN_SIZE;
                    } else {
                        end = cacheSize;
                    }
                }
                // The date goes only to the server; the cache read above takes no date.
                BaseBean<BaseDataBean<PatientScheduleBean>> retObj = account.getRemoteBusinessStore().getScheduleList(date, start, end, 1);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            if (retObj.result.data == null) {
                                retObj.result.data = new ArrayList<>();
                            }
                            // 排序
                            BaseDataBean<PatientScheduleBean> resultData;
                            // On refresh the listener sees only the server page; when loading
                            // more, it sees a new list of the cached entries plus the fetched
                            // ones.
                            if (flush) {
                                resultData = retObj.result;
                            } else {
                                // a new list: the cached one was handed to the listener above
                                resultData = new BaseDataBean<>();
                                resultData.data = new ArrayList<>(cacheData.data);
                                resultData.data.addAll(retObj.result.data);
                            }
                            Collections.sort(resultData.data, new PatientScheduleBean.PatientScheduleComparator());
                            // The listener is told before the page is saved to the cache by the
                            // next call.
                            callComplete(controller, false, resultData);
                            //写入缓存
                            account.getLocalBusinessStore().saveScheduleList(retObj.result, flush);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 保存/修改 当前用户预约信息
     */
    public Controller saveSchedule(final Account account, final Long patientId, final String content, final long schDate, final long remind, final String title, final Long schId,  final int isSchedule, final Listener<BaseBean<PatientScheduleBean>> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The server replies with a SimpleBean whose id names the saved schedule; when
                // schId is given, the call edits that schedule.
                BaseBean<SimpleBean> retObj = account.getRemoteBusinessStore().saveSchedule(patientId, content, schDate, remind, title, schId, isSchedule);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            // The listener gets a new BaseBean built from the local copy, not the
                            // server reply, which carries only an id.
                            BaseBean<PatientScheduleBean> resultData = new BaseBean<>();
                            PatientScheduleBean patientScheduleBeanCache = new PatientScheduleBean();
                            // The server's id is the key for the local copy.
                            patientScheduleBeanCache.id = retObj.result.id;
                            patientScheduleBeanCache.content = content;
                            // A date of 0 or less leaves schDate unset instead of formatting it.
                            if (schDate > 0) {
                                patientScheduleBeanCache.schDate = AndroidUtil.getDateStringFromTimeMills(schDate);
                            }
                            patientScheduleBeanCache.remind = remind;
                            patientScheduleBeanCache.title = title;
                            // A null patientId is stored as 0.
                            patientScheduleBeanCache.patient = patientId == null ? 0 : patientId;
                            patientScheduleBeanCache.isSchedule = isSchedule;
                            //写入缓存
                            account.getLocalBusinessStore().deleteSchedule(patientScheduleBeanCache.id);
                            // The delete just before this removes any older copy with the same id,
                            // so saving an edited schedule replaces it instead of adding a second
                            // entry.
                            account.getLocalBusinessStore().addPatientSchedule(patientScheduleBeanCache);
                            // The returned bean holds the local field values, so its date is the
                            // formatted string made above.
                            resultData.result = patientScheduleBeanCache;
                            callComplete(controller, false, resultData);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 删除预约：成功后从缓存删除，失败时缓存不变
     */
    public Controller deleteSchedule(final Account account, final long schId, final Listener<BaseBean<?>> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The cache is touched only after a reply that is ok.
                BaseBean<?> retObj = account.getRemoteBusinessStore().deleteSchedule(schId);
                if (null != retObj) {
                    if (retObj.ok()) {
                        // Removed from the cache even when no listener was given.
                        account.getLocalBusinessStore().deleteSchedule(schId);
                        if (null != listener) {
                            // The whole reply is passed on, not just its result, to match the
                            // listener's BaseBean type.
                            callComplete(controller, false, retObj);
                        }
                    } else {
                        if (null != listener) {
                            callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                        }
                    }
                } else {
                    if (null != listener) {
                        callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                    }
                }
            }
        });
        return controller;
    }

    /**
     * 获取特诊预约列表
     */
    public Controller getAdditionalRegs(final Account account, final int patientId, final Listener<BaseDataBean<AdditionalRegsBean>> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Read-only lookup for one patient; nothing is cached.
                BaseBean<BaseDataBean<AdditionalRegsBean>> retObj = account.getRemoteBusinessStore().getAdditionalRegs(patientId);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            // A reply with no list becomes an empty one, so the listener always
                            // gets a non-null list.
                            if (retObj.result.data == null) {
                                retObj.result.data = new ArrayList<>();
                            }
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }

    /**
     * 添加修诊预约
     */
    public Controller addAdditionalRegs(final Account account, final long date, final int patientId, final int am, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Read only by the reply: nothing is stored locally, and the date, patient id and
                // am flag are passed through unchanged.
                BaseBean<?> retObj = account.getRemoteBusinessStore().AdditionalRegs(date, patientId, am);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }

    /**
     * 注册Push
     */
    public Controller registerPush(final Account account, String deviceToken, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // No account or store state changes here, whether the call succeeds or fails.
                BaseBean<?> retObj = account.getRemoteBusinessStore().registerPush(0);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }


    /**
     * 解绑Push
     */
    public Controller unRegisterPush(final Account account, final Listener<?> listener) {
        final Controller controller = new Controller(account, listener);
        if (listener != null) callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Mirrors registerPush: the reply is only reported, so a failure leaves nothing to
                // roll back.
                BaseBean<?> retObj = account.getRemoteBusinessStore().unRegisterPush(0);
                if (null != retObj) {
                    if (retObj.ok()) {
                        if (null != listener) {
                            callComplete(controller, false, retObj.result);
                        }
                    } else {
                        if (null != listener) callFail(controller, ErrorUtils.getErrorMsgForResultCode(retObj.resultCode));
                    }
                } else {
                    if (null != listener) callFail(controller, ErrorUtils.getNetWorkErrorMsg());
                }
            }
        });
        return controller;
    }

    /**
     * Holder idiom: the nested class is initialized on first use, so the instance is created once,
     * on the first getInstance call, with no explicit locking.
     */
    private static class SingletonHolder {
        /**
         * The one instance that getInstance returns.
         */
        public static final BusinessController INSTANCE = new BusinessController();
    }
}
