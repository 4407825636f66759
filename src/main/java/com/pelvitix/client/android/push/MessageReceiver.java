/*
 * Handles callbacks from the push SDK. When a notification is shown, it first alerts the user
 * according to SettingManager, then starts a MessageParser task. That task turns the
 * notification's custom JSON into a MessageMode, fetches an attachment when needed, and stores the
 * message and a chat record for the logged-in account. A successful registration writes the device
 * token into the login account and saves it, and HttpBusinessStore.registerPush and unRegisterPush
 * later send it. Failed unregistration is retried through the static counter unRegistCount, which
 * every registration result resets; the tag, click and pass-through callbacks only build text for
 * the log.
 */
package com.pelvitix.client.android.push;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.util.Log;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.ChatRecordBean;
import com.pelvitix.client.android.bean.MessageBean;
import com.pelvitix.client.android.controller.MessagingController;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.ui.setting.SettingRingtoneManager;
import com.pelvitix.client.android.utils.GsonUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	public static final String LogTag = "TPushReceiver";
	public static final String DEBUG_KEY = "MessageReceiver";

	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	// 反注册失败的重试次数
	private static int unRegistCount = 0;

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// Alert runs before parsing, and parsing starts even when alert has withdrawn the
		// notification, so a message is still stored while notifications are switched off.
		alert(context, notifiShowedRlt);
		parseAndMessage(notifiShowedRlt);
	}

	// 新消息提醒：关闭时收回通知；否则免打扰时段外按设置响铃、振动
	private void alert(Context context, XGPushShowedResult notifiShowedRlt) {
		SettingManager setting = SettingManager.getInstance();
		// With new-message notification switched off, the notification just shown is withdrawn and
		// there is no sound or vibration.
		if (!setting.getNewNotifyTag()) {
			XGPushManager.cancelNotifaction(context, notifiShowedRlt.getNotifactionId());
			return;
		}
		// Inside the do-not-disturb period the notification stays visible but is silent.
		if (setting.isDisturbTime()) {
			return;
		}
		// 没有可用铃声的手机只振动
		Ringtone ringtone = setting.getVoiceTag() ? SettingRingtoneManager.getInstance().getDefaultRingtone() : null;
		if (ringtone != null) {
			ringtone.play();
		}
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 1000 ms, and only when the setting is on and the device has a vibrator.
		if (setting.getVibrateTag() && vibrator.hasVibrator()) {
			vibrator.vibrate(1000);
		}
	}

	private void parseAndMessage(XGPushShowedResult notifiShowedRlt) {
		MessageParser parser = new MessageParser(notifiShowedRlt);
		parser.execute();
	}

	/**
	 * Parsing, the attachment fetch and both saves run in doInBackground, off the main thread.
	 */
	class MessageParser extends AsyncTask<String, String, MessageMode> {
		private XGPushShowedResult mNotifiShowedRlt;

		MessageParser(XGPushShowedResult notifiShowedRlt) {
			this.mNotifiShowedRlt = notifiShowedRlt;
		}

		@Override
		protected MessageMode doInBackground(String... params) {
			// The account is read once and used for the attachment fetch and both saves.
			Account account = AccountManager.getInstance().getLoginAccount();
			try {
				String customContent = mNotifiShowedRlt.getCustomContent();
				MessageBean bean = GsonUtils.getInstance().parse(MessageBean.class, customContent);
				// Custom content that GsonUtils cannot turn into a MessageBean gives null, and
				// then nothing is stored.
				if (bean == null) {
					return null;
				}
				MessageMode mode = new MessageMode(bean);
				// Type 3 messages are forced to display 1 before saving.
				if (mode.type == 3) {
					mode.display = 1;
				}
				String attachment = null;
				// Every type except 1 fetches an attachment from bean.localUrl; for type 1 the
				// attachment stays null.
				if (mode.type != 1) {
					attachment = MessagingController.getInstance()
							.fetchMessageAttachment(account, bean.localUrl);
					mode.attachment = attachment;
				}

				// The chat record is built only after the attachment is set, so it is made from
				// the completed mode; the message is saved before the chat record.
				ChatRecordBean chatRecord = new ChatRecordBean(mode);
				MessagingController.getInstance().saveToMessage(account, mode);
				MessagingController.getInstance().saveToChardRecord(account, chatRecord);
			} catch (ClientException e) {
				// A ClientException from the fetch or either save skips the remaining steps, so a
				// failure in saveToChardRecord leaves the message already saved.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(MessageMode result) {
		}
	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			// Example: the first through ninth failures raise the count to 1 through 9 and each
			// one retries. The tenth failure reaches 10 and stops retrying until onRegisterResult
			// resets the count.
			unRegistCount++;
			if (unRegistCount < 10) {
				XGPushManager.unregisterPush(context);
			}
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
	}

	// 设置标签
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	// 删除标签
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	private void show(Context context, String text) {
	}

	// 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action types other than 0 and 2 leave the text empty.
		if (message.getActionType() == 0L) {
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			text = "通知被清除 :" + message;
		}
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				// A malformed custom string is printed, and the click is still logged afterwards.
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		// Reset on every registration result, success or failure, so a later unregister gets a
		// fresh set of retries.
		unRegistCount = 0;
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
			// The token is stored on the login account and persisted, so later push register and
			// unregister requests can send it.
			Account account = AccountManager.getInstance().getLoginAccount();
			account.setDeviceToken(token);
			AccountManager.getInstance().saveLoginAccount(account);
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Pass-through messages are only logged here; unlike shown notifications, they are not
		// parsed into MessageMode or stored.
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
	}
}
