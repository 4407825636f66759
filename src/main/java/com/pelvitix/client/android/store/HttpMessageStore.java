/*
 * Sends chat messages to a patient through UserHttpProtocol and downloads message attachments into
 * AudioUtil's disk cache. Both methods report failure by returning null rather than throwing.
 */
package com.pelvitix.client.android.store;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.BaseBean;
import com.pelvitix.client.android.bean.ConversationBean;
import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.http.HttpProtocolFactory;
import com.pelvitix.client.android.http.protocol.UserHttpProtocol;
import com.syrozo.audio.AudioUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import retrofit.mime.TypedFile;

public class HttpMessageStore {

    private Account mAccount;

    public HttpMessageStore(Account account) {
        this.mAccount = account;
    }

    /**
     * Every messageType goes through sendTextMessageToPatient, with or without file. A null result
     * means a ClientException occurred.
     */
    public BaseBean<ConversationBean> sendMessageToPatient(long patientUid, int messageType, String content, TypedFile file, String format) {
        BaseBean<ConversationBean> data = null;
        try {
            data = HttpProtocolFactory.getProtocol(HttpProtocolFactory.HOST, UserHttpProtocol.class).sendTextMessageToPatient(
                    mAccount.getUid(),
                    mAccount.getToken(),
                    patientUid,
                    messageType,
                    content,
                    file,
                    format);
        } catch (ClientException e) {
        }
        return data;
    }

    /**
     * Downloads synchronously with a new OkHttpClient on each call, blocking the calling thread.
     * The returned String is the location AudioUtil.saveToDiskCache gives for url, or null on an
     * IOException or ClientException.
     */
    public String fetchMessageAttachment(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        String savedUri = null;
        try {
            Response response = call.execute();
            // An error status (such as 404) brings an error page, which is not cached as the file.
            savedUri = response.isSuccessful() ? AudioUtil.saveToDiskCache(url, response.body().byteStream()).toString() : null;
        } catch (IOException | ClientException e) {
            savedUri = null;
        }
        return savedUri;
    }

}
