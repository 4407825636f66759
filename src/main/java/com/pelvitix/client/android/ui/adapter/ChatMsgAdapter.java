/*
 * Renders a chat conversation from a message cursor and plays voice messages on its rows. Each row
 * gets one of six layouts, picked by direction (isSend) and kind (type 1 text, 2 image, 3 voice).
 * bindView fills in a timestamp from a list indexed by cursor position, status icons for sent
 * rows, and avatars, and wires click and long-press listeners whose view tags carry the message
 * _id. Tapping a voice bubble looks the message up in the login account's LocalMessageStore,
 * starts a looping frame animation and posts delayed audio through AudioController; a later
 * handler message ends both. The playing view, its animation, the pending runnable and the
 * handset/speaker mode are shared fields, and a tap on another bubble stops the old one first.
 */
package com.pelvitix.client.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.Alignment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.AudioController;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.store.LocalMessageStore;
import com.pelvitix.client.android.ui.chat.ChatActivity;
import com.pelvitix.client.android.ui.chat.ChatMoreOptionActivity;
import com.pelvitix.client.android.ui.personal.UserCenterActivity;
import com.pelvitix.client.android.ui.pic.PicShowActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.pelvitix.client.android.utils.ImageLoaderWrapper;
import com.pelvitix.client.android.utils.ImageLoaderWrapper.DisplayConfig;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.qiannuo.client.android.ui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgAdapter extends CursorAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Frame animation of the bubble now playing, or null when nothing plays. start sets it from
	 * the view background, and both stop paths stop it and set it back to null.
	 */
	private AnimationDrawable mAnimationDrawable = null;

	/**
	 * Full-size image options for picture messages; mIconConfig is a rounded variant for the
	 * user's own avatar. The constructor finishes both.
	 */
	private DisplayConfig mConfig;
	private DisplayConfig mIconConfig;

	private MessageListener onMessageListener;
	private OnLongClickListener onLongListener;
	private OnClickListener onImgListener;
	private OnClickListener onVoiceListener;
	private OnClickListener onFailListener;
	private OnClickListener onMyIconListener;
	private OnClickListener onYourIconListener;
	private PatientBean mPatientBean;
	/**
	 * Voice view (chat_message_voice) of the message now playing, with its MessageMode as tag, or
	 * null when idle. The message-100 handler and stopAndRestart read it.
	 */
	private View mLastVoice = null;
	private LinearLayout mVoiceTitle;
	private RelativeLayout mVoiceMode;
	private ArrayList<String> mUrlList;
	private ImageView mVoiceTitleImg;
	private TextView mVoiceTitleTxt;
	private ImageView mVoiceImg;
	private TextView mVoiceTxt;
	private ImageView mVoiceSign = null;
	/**
	 * Age limit for sent messages in milliseconds (600000 = 10 minutes). setStatus uses half of
	 * it, 5 minutes, as the point where a pending send shows as failed.
	 */
	public static long INTERVAL_TIME = 600000;
	/**
	 * Timestamp label per row, indexed by cursor position, so it needs at least as many entries as
	 * the cursor has rows. A null entry hides the label.
	 */
	private List<String> mTimes;
	/**
	 * Playback route: 0 is the handset and 1 the speaker, going by the labels set for each. It
	 * starts from SettingManager and toggles on mVoiceMode clicks.
	 */
	private int mMp3Mode = 0;
	/**
	 * Only the first playback in this adapter's life shows the route banner; start clears this
	 * flag.
	 */
	private boolean mIsFirstVoice = true;
	private VoiceHandler mHandler;
	private Runnable mPlayRunnable;

	public ChatMsgAdapter(Context context, Cursor c, List<String> list,
			ArrayList<String> urlList, PatientBean bean,
			LinearLayout voiceTitle, RelativeLayout voiceMode) {
		super(context, c);
		mContext = context;
		mTimes = list;
		mUrlList = urlList;
		mPatientBean = bean;
		mVoiceTitle = voiceTitle;
		mVoiceMode = voiceMode;

		// voiceTitle is a banner naming the current route, and voiceMode is a toggle showing the
		// other route, so their icons and texts are set opposite each other.
		mMp3Mode = SettingManager.getInstance().getVoiceType();
		mVoiceTitleImg = (ImageView) mVoiceTitle
				.findViewById(R.id.chat_message_voice_title_img);
		mVoiceTitleTxt = (TextView) mVoiceTitle
				.findViewById(R.id.chat_message_voice_title_txt);
		mVoiceImg = (ImageView) mVoiceMode
				.findViewById(R.id.chat_message_voice_mode_img);
		mVoiceTxt = (TextView) mVoiceMode
				.findViewById(R.id.chat_message_voice_mode_txt);
		if (mMp3Mode == 1) {
			mVoiceTitleImg.setImageResource(R.drawable.icon_sign_speaker_white);
			mVoiceTitleTxt.setText("当前使用扬声器模式");
			mVoiceImg.setImageResource(R.drawable.icon_sign_handset_blue);
			mVoiceTxt.setText("听筒");
		} else {
			mVoiceTitleImg.setImageResource(R.drawable.icon_sign_handset_white);
			mVoiceTitleTxt.setText("当前使用听筒模式");
			mVoiceImg.setImageResource(R.drawable.icon_sign_speaker_blue);
			mVoiceTxt.setText("扬声器");
		}

		// Runs on the looper of the thread that builds the adapter. Message 100 ends playback once
		// the voice's length has passed. Message 200 hides the banner 3 seconds after it appeared.
		mHandler = new VoiceHandler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					stop(mLastVoice);
					break;
				case 200:
					mVoiceTitle.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mConfig = new DisplayConfig.Builder().build();
		mConfig.stubImageRes = R.drawable.icon_image_default;
		mConfig.loadFailImageRes = R.drawable.icon_image_default;
		mConfig.supportMemoryCache = true;
		mConfig.supportDiskCache = true;

		mIconConfig = new DisplayConfig.Builder().buildRounded(80);
		mIconConfig.stubImageRes = R.drawable.icon;
		mIconConfig.loadFailImageRes = R.drawable.icon;
		mIconConfig.supportMemoryCache = true;
		mIconConfig.supportDiskCache = true;
		// Must come after the lookups above, because initListener registers a listener on
		// mVoiceMode.
		initListener();
	}

	public void setOnMessageListener(MessageListener listener) {
		onMessageListener = listener;
	}

	public boolean setData(List<String> list, PatientBean bean,
			ArrayList<String> urlList, Cursor cursor) {
		mPatientBean = bean;
		// swapCursor exists only from API 11. On older versions nothing except the patient bean is
		// replaced, and false is returned. changeCursor swaps and closes the old cursor.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mTimes = list;
			mUrlList = urlList;
			changeCursor(cursor);
			return true;
		}
		return false;
	}

	private void initListener() {
		// Toggles the route, makes the toggle show the other option, then replays the current
		// voice from the start in the new mode. The toggle is visible only between start and
		// stop(View), so mLastVoice is set when this runs.
		mVoiceMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMp3Mode == 0) {
					mMp3Mode = 1;
					mVoiceImg.setImageResource(R.drawable.icon_sign_handset_blue);
					mVoiceTxt.setText("听筒");
				} else {
					mMp3Mode = 0;
					mVoiceImg.setImageResource(R.drawable.icon_sign_speaker_blue);
					mVoiceTxt.setText("扬声器");
				}
				stopAndRestart(mLastVoice);
			}
		});
		// Text, image and voice rows share this listener; the tag is the message _id.
		onLongListener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				MobclickAgent.onEvent(mContext, "1022");
				ChatMoreOptionActivity.display((Activity) mContext,
						(Integer) v.getTag());
				// Returns true, so the long press consumes the event and no click follows.
				return true;
			}
		};

		onImgListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the gallery over every URL in mUrlList, at the index whose entry equals
				// this message's attachment; an attachment equal to mUrlList.get(2) gives position
				// 2. With no match, or an empty attachment, it opens at 0.
				int messageId = (Integer) v.getTag();
				LocalMessageStore messageStore = AccountManager.getInstance()
						.getLoginAccount().getLocalMessageStore();
				try {
					MessageMode msg = messageStore.getMessageById(messageId);
					int selectImgPosition = 0;
					for (int k = 0; k < mUrlList.size(); k++) {
						if (!TextUtils.isEmpty(msg.attachment)
								&& msg.attachment.equals(mUrlList.get(k))) {
							selectImgPosition = k;
							break;
						}
					}
					PicShowActivity.display(mContext, mUrlList, mUrlList,
							selectImgPosition);
				} catch (ClientException e) {
					e.printStackTrace();
				}
			}
		};

		onVoiceListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// v is the voice layout, and mLastVoice holds its chat_message_voice child. A tap
				// on a different bubble stops the old one and goes on to play this one. A tap on
				// the bubble already animating only stops it, so a second tap acts as stop.
				if (mLastVoice != null
						&& mLastVoice != v.findViewById(R.id.chat_message_voice)) {
					stop();
				} else if (mAnimationDrawable != null
						&& mAnimationDrawable.isRunning()) {
					stop();
					return;
				}

				int msgId = (Integer) v.getTag();
				LocalMessageStore messageStore = AccountManager.getInstance()
						.getLoginAccount().getLocalMessageStore();
				try {
					MessageMode msg = messageStore.getMessageById(msgId);
					// Only voice rows (type 3) with an audio attachment play.
					if (msg.type == 3 && !TextUtils.isEmpty(msg.attachment)) {
						// For a received voice whose display is 1, the listener gets the id and
						// the state icon is hidden at once, without waiting for a rebind.
						if (msg.isSend == 0) {
							if (msg.display == 1
									&& onMessageListener != null) {
								onMessageListener.onMessageSign(msgId);
								// The state icon sits beside the tapped bubble in its row.
								((View) v.getParent()).findViewById(R.id.chat_message_state).setVisibility(View.GONE);
							}
						}
						playMp3(v, msg, mMp3Mode);
					}
				} catch (ClientException e) {
					e.printStackTrace();
				}
			}
		};

		onFailListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "1019");
				// The tag is the _id that setStatus put on the fail icon.
				final int messageId = (Integer) v.getTag();
				showDialog(messageId);
			}
		};

		onMyIconListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterActivity.display(mContext);
			}
		};

		onYourIconListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMessageListener != null) {
					onMessageListener.onPatientIcon();
				}
			}
		};
	}


	/**
	 * Replays the voice already in mLastVoice, reading its MessageMode from the tag and the route
	 * from mMp3Mode. stopAndRestart calls it after a route change.
	 */
	private void playMp3() {
		final MessageMode msg = (MessageMode) mLastVoice.getTag();
		int stopDelay = 2000;
		int playDelay = 1000;
		// msg.msg holds the voice length in milliseconds. On the handset the audio starts after
		// 1000 ms and the stop fires at length + 2000, so 3500 gives 5500. On the speaker the
		// audio starts at once and the stop fires at length + 1000, so 3500 gives 4500.
		// Float.parseFloat throws on a non-numeric msg.
		if (mMp3Mode == 0) {
			stopDelay = (int) Float.parseFloat(msg.msg) + 2000;
			playDelay = 1000;
		} else {
			stopDelay = (int) Float.parseFloat(msg.msg) + 1000;
			playDelay = 0;
		}
		start(mLastVoice, stopDelay);
		mPlayRunnable = new Runnable() {
			@Override
			public void run() {
				AudioController.getInstance().playMp3Audio(
						Uri.parse(msg.attachment), null, mMp3Mode);
			}
		};
		mHandler.postDelayed(mPlayRunnable, playDelay);
	}

	/**
	 * Starts a voice from a tap. It stores the bubble's voice child as mLastVoice and tags it with
	 * the MessageMode, so start, stop and playMp3() can read it. It uses the mode passed in, not
	 * the field.
	 */
	private void playMp3(View v, final MessageMode msg, final int mode) {
		int stopDelay = 2000;
		int playDelay = 1000;
		if (mode == 0) {
			stopDelay = (int) Float.parseFloat(msg.msg) + 2000;
			playDelay = 1000;
		} else {
			stopDelay = (int) Float.parseFloat(msg.msg) + 1000;
			playDelay = 0;
		}
		mLastVoice = v.findViewById(R.id.chat_message_voice);
		mLastVoice.setTag(msg);
		start(mLastVoice, stopDelay);
		// The runnable captures msg and mode when posted, so a route change has to remove it and
		// post a new one, as stopAndRestart does.
		mPlayRunnable = new Runnable() {
			@Override
			public void run() {
				AudioController.getInstance().playMp3Audio(
						Uri.parse(msg.attachment), null, mode);
			}
		};
		mHandler.postDelayed(mPlayRunnable, playDelay);
	}

	/**
	 * Shown when the fail icon of a sent message is tapped. Confirming passes the id to
	 * onMessageRenovate; cancelling only logs an event.
	 */
	private void showDialog(final int messageId) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
		builder.title(R.string.send_error);
		builder.contentAlignment(Alignment.LEFT);
		builder.contentSize(14);
		builder.content(R.string.dialog_content_message);
		builder.positiveText(R.string.dialog_positive_text);
		builder.negativeText(R.string.cancel);
		builder.callback(new MaterialDialog.FullCallback() {

			@Override
			public void onPositive(MaterialDialog dialog) {
				MobclickAgent.onEvent(mContext, "1020");
				if (onMessageListener != null) {
					onMessageListener.onMessageRenovate(messageId);
				}
			}

			@Override
			public void onNeutral(MaterialDialog dialog) {

			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				MobclickAgent.onEvent(mContext, "1021");
			}
		});
		builder.build().show();
	}

	@Override
	public int getItemViewType(int position) {
		// CursorAdapter returns the cursor moved to this position.
		Cursor cursor = (Cursor) getItem(position);
		return getResourceId(cursor);
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of ResourceId constants, since getItemViewType returns an ordinal
		// from 0 to 5.
		return 6;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Recomputes the type for the cursor's current row and inflates the matching layout. The
		// call also sets mResourceId for the bindView that CursorAdapter runs next.
		final int type = getItemViewType(cursor.getPosition());
		return layoutInflater.inflate(ResourceId.values()[type]
				.getResourceId(), parent, false);
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return super.convertToString(cursor);
	}

	/**
	 * Layout chosen for the row handled most recently. bindView switches on it, so it must have
	 * been set for the same row.
	 */
	private ResourceId mResourceId;

	// 根据收发方向和消息类型选择对应的布局
	private int getResourceId(Cursor cursor) {
		// isSend 1 picks a right-side layout and any other value a left-side one; type 1, 2 and 3
		// pick text, image and voice. Any other type leaves mResourceId unchanged, so the previous
		// row's layout is used.
		int isSend = cursor.getInt(cursor.getColumnIndex("isSend"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		if (isSend == 1) {
			switch (type) {
			case 1:
				mResourceId = ResourceId.TEXT_R;
				break;
			case 2:
				mResourceId = ResourceId.IMG_R;
				break;
			case 3:
				mResourceId = ResourceId.VOICE_R;
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 1:
				mResourceId = ResourceId.TEXT_L;
				break;
			case 2:
				mResourceId = ResourceId.IMG_L;
				break;
			case 3:
				mResourceId = ResourceId.VOICE_L;
				break;
			default:
				break;
			}
		}
		return mResourceId.ordinal();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// setUpTimeStamp
		final TextView timeStamp = (TextView) view
				.findViewById(R.id.chat_message_time);
		// Indexed by the same cursor position as the row, so mTimes must stay in step with the
		// cursor; setData replaces both together.
		String time = mTimes.get(cursor.getPosition());
		if (time != null) {
			timeStamp.setVisibility(View.VISIBLE);
			timeStamp.setText(time);
		} else {
			timeStamp.setVisibility(View.GONE);
		}
		final ImageView icon = (ImageView) view
				.findViewById(R.id.chat_message_icon);
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		// Switches on the field set by getItemViewType, not on the cursor. Only right-side (sent)
		// rows get setStatus for their progress and fail icons, and each side gets its own avatar.
		switch (mResourceId) {
		case TEXT_R:
			setStatus(view, cursor);
			setTextMsg(view, cursor, _id);
			setMyIcon(icon);
			break;
		case TEXT_L:
			setTextMsg(view, cursor, _id);
			setYourIcon(icon);
			break;
		case IMG_R:
			setStatus(view, cursor);
			setImgMsg(view, cursor, _id);
			setMyIcon(icon);
			break;
		case IMG_L:
			setImgMsg(view, cursor, _id);
			setYourIcon(icon);
			break;
		case VOICE_R:
			setStatus(view, cursor);
			setVoiceMsg(view, cursor, _id);
			setMyIcon(icon);
			break;
		case VOICE_L:
			setVoiceMsg(view, cursor, _id);
			setYourIcon(icon);
			break;
		default:
			break;
		}
	}

	private void setTextMsg(View v, Cursor cursor, int msgId) {
		final TextView txtContent = (TextView) v
				.findViewById(R.id.chat_message_content);

		int textIndex = cursor.getColumnIndex("msg");
		txtContent.setText(cursor.getString(textIndex));
		txtContent.setTag(msgId);
		txtContent.setOnLongClickListener(onLongListener);
	}

	private void setImgMsg(View v, Cursor cursor, int msgId) {
		final ImageView content = (ImageView) v
				.findViewById(R.id.chat_message_img);
		final String uri = cursor.getString(cursor.getColumnIndex("attachment"));
		ImageLoaderWrapper.getDefault().displayImage(uri, content, mConfig);
		content.setTag(msgId);
		content.setOnClickListener(onImgListener);
		content.setOnLongClickListener(onLongListener);
	}

	private void setVoiceMsg(View v, Cursor cursor, int msgId) {
		final RelativeLayout content = (RelativeLayout) v
				.findViewById(R.id.chat_message_voice_layout);
		// msg holds milliseconds, and the label shows whole seconds rounded down: "3500" gives 3
		// and the text 3". The bubble width is derived from that count.
		int seconds = (int) Math.floor(Float.parseFloat(cursor.getString(cursor
				.getColumnIndex("msg"))) / 1000);
		LayoutParams params = content.getLayoutParams();
		params.width = AndroidUtil.getVoiceLabelWidth(mContext, seconds);
		content.setLayoutParams(params);
		final TextView duration = (TextView) v
				.findViewById(R.id.chat_message_duration);
		duration.setText(seconds + "\"");
		// With display 1, sent rows hide the state icon, and received rows show it unless
		// ChatActivity.mVoiceSelect holds this id as a string. display 0 hides it. Other values
		// leave the recycled view as it was.
		final int dis = cursor.getInt(cursor.getColumnIndex("display"));
		if (dis == 1) {
			mVoiceSign = (ImageView) v.findViewById(R.id.chat_message_state);
			int isSend = cursor.getInt(cursor.getColumnIndex("isSend"));
			if (isSend == 1) {
				mVoiceSign.setVisibility(View.GONE);
			} else {
				if (ChatActivity.mVoiceSelect.contains(""+msgId)) {
					mVoiceSign.setVisibility(View.GONE);
				} else {
					mVoiceSign.setVisibility(View.VISIBLE);
				}
			}
		} else if (dis == 0) {
			v.findViewById(R.id.chat_message_state).setVisibility(View.GONE);
		}
		// onVoiceListener reads this Integer _id tag.
		content.setTag(msgId);
		content.setOnClickListener(onVoiceListener);
		content.setOnLongClickListener(onLongListener);
	}

	private void setYourIcon(ImageView iconView) {
		// The other side's avatar comes from mPatientBean, which setData may replace, so rows
		// bound after that show the new patient.
		String url = mPatientBean.headImgUrl;
		ImageUtils.setPatientIcon(iconView, url, mPatientBean.sex);
		iconView.setOnClickListener(onYourIconListener);
	}

	private void setMyIcon(ImageView iconView) {
		String url = AccountManager.getInstance().getLoginAccount().getAvatar();
		// A null or empty avatar falls back to ImageUtils.setDoctorIcon; otherwise the URL loads
		// with the rounded mIconConfig.
		if (url == null || "".equals(url)) {
			ImageUtils.setDoctorIcon(iconView, url, 1);
		} else {
			ImageLoaderWrapper.getDefault().displayImage(
					AccountManager.getInstance().getLoginAccount().getAvatar(),
					iconView, mIconConfig);
		}
		iconView.setOnClickListener(onMyIconListener);
	}

	private void setStatus(View view, Cursor cursor) {
		ProgressBar state = (ProgressBar) view
				.findViewById(R.id.chat_message_progress);
		int status = cursor.getInt(cursor.getColumnIndex("status"));
		ImageView fail = (ImageView) view.findViewById(R.id.chat_message_fail);
		TextView expired = (TextView) view
				.findViewById(R.id.chat_message_expired);
		expired.setVisibility(View.GONE);
		// Set on every bind, because a recycled row may last have held another message's id.
		fail.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
		fail.setOnClickListener(onFailListener);
		// Status 0 and 1 show the spinner until the message is more than INTERVAL_TIME/2 old, then
		// the fail icon; a time 6 minutes back exceeds 300000 ms and shows fail. -1 shows fail. 2,
		// 3 and 4 hide both, the spinner as INVISIBLE so it keeps its space. 6 and 7 show fail
		// with one of two notices.
		switch (status) {
		case 0:
		case 1:
			long time = cursor.getLong(cursor.getColumnIndex("time"));
			if (System.currentTimeMillis() - time > INTERVAL_TIME / 2) {
				state.setVisibility(View.GONE);
				fail.setVisibility(View.VISIBLE);
			} else {
				state.setVisibility(View.VISIBLE);
				fail.setVisibility(View.GONE);
			}
			break;
		case -1:
			state.setVisibility(View.GONE);
			fail.setVisibility(View.VISIBLE);
			break;
		case 2:
			fail.setVisibility(View.GONE);
			state.setVisibility(View.INVISIBLE);
			break;
		case 3:
		case 4:
			fail.setVisibility(View.GONE);
			state.setVisibility(View.INVISIBLE);
			break;
		case 7:
			state.setVisibility(View.GONE);
			fail.setVisibility(View.VISIBLE);
			expired.setVisibility(View.VISIBLE);
			expired.setText(R.string.chat_msg);
			break;
		case 6:
			state.setVisibility(View.GONE);
			fail.setVisibility(View.VISIBLE);
			expired.setVisibility(View.VISIBLE);
			expired.setText(R.string.chat_msg_wenxin);
			break;
		default:
			break;
		}

	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Row layouts by type. The ordinal is the view type id, so the order of the constants fixes
	 * the ids; getResourceId and newView both use ordinal(), so they stay consistent.
	 */
	private static enum ResourceId {
		TEXT_R(R.layout.chat_message_text_right), TEXT_L(
				R.layout.chat_message_text_left), VOICE_R(
				R.layout.chat_message_voice_right), VOICE_L(
				R.layout.chat_message_voice_left), IMG_R(
				R.layout.chat_message_img_right), IMG_L(
				R.layout.chat_message_img_left);
		private int mResourceId;

		ResourceId(int resourceId) {
			this.mResourceId = resourceId;
		}

		private int getResourceId() {
			return mResourceId;
		}
	}

	/**
	 * Callbacks to the hosting screen: a resend confirmed in the fail dialog, a received voice
	 * with display 1 being played, and a tap on the other side's avatar.
	 */
	public interface MessageListener {
		public void onMessageRenovate(int messageId);

		public void onMessageSign(int messageId);

		public void onPatientIcon();
	}

	/**
	 * Empty Handler subclass; the constructor supplies handleMessage through an anonymous
	 * subclass.
	 */
	static class VoiceHandler extends Handler {
	}

	/**
	 * Posts message 200, so the banner hides 3000 ms after the first playback shows it.
	 */
	private void goneVoiceTitle() {
		Message n = Message.obtain();
		n.what = 200;
		this.mHandler.sendMessageDelayed(n, 3000);
	}

	/**
	 * Public way to end playback; does nothing when no voice is active.
	 */
	public void stop() {
		if (mLastVoice != null) {
			stop(mLastVoice);
			// Clears the delayed play, stop and banner-hide messages so they cannot act on a
			// later playback. stop(View) has already set mLastVoice to null.
			mHandler.removeCallbacks(mPlayRunnable);
			mHandler.removeMessages(100);
			mHandler.removeMessages(200);
		}
	}

	/**
	 * Posts message 100, which ends playback after time ms.
	 */
	private void stop(int time) {
		Message m = Message.obtain();
		m.what = 100;
		this.mHandler.sendMessageDelayed(m, time);
	}

	/**
	 * Hides the banner and toggle, stops the animation, resets the bubble to the static frame for
	 * its side, clears mLastVoice and stops the audio. It leaves pending handler work in place;
	 * stop() removes it.
	 */
	private void stop(View v) {
		if (mVoiceTitle.getVisibility() == View.VISIBLE) {
			mVoiceTitle.setVisibility(View.GONE);
		}
		mVoiceMode.setVisibility(View.GONE);
		if (mAnimationDrawable != null) {
			mAnimationDrawable.stop();
			mAnimationDrawable = null;
		}
		if (((MessageMode) v.getTag()).isSend == 0) {
			v.setBackgroundResource(R.drawable.animation_speech_left_03);
		} else {
			v.setBackgroundResource(R.drawable.animation_speech_right_03);
		}
		mLastVoice = null;
		AudioController.getInstance().stopAudioPlay();
	}

	/**
	 * Restarts the current voice after a route change. If the banner is still showing it is
	 * updated to the new route, and the bubble is reset before playMp3() starts it again. Message
	 * 200 stays pending, so the banner still hides on schedule.
	 */
	private void stopAndRestart(View v) {
		// Drops the pending play and stop. playMp3() posts new ones sized for the current mode.
		mHandler.removeCallbacks(mPlayRunnable);
		mHandler.removeMessages(100);
		if (mVoiceTitle.getVisibility() == View.VISIBLE) {
			if (mMp3Mode == 1) {
				mVoiceTitleImg
						.setImageResource(R.drawable.icon_sign_speaker_white);
				mVoiceTitleTxt.setText("当前使用扬声器模式");
			} else {
				mVoiceTitleImg
						.setImageResource(R.drawable.icon_sign_handset_white);
				mVoiceTitleTxt.setText("当前使用听筒模式");
			}
		}
		if (mAnimationDrawable != null) {
			mAnimationDrawable.stop();
			mAnimationDrawable = null;
		}
		if (((MessageMode) v.getTag()).isSend == 0) {
			v.setBackgroundResource(R.drawable.animation_speech_left_03);
		} else {
			v.setBackgroundResource(R.drawable.animation_speech_right_03);
		}
		AudioController.getInstance().stopAudioPlay();
		playMp3();
	}

	/**
	 * Sets the left or right frame animation as the background, casts it to AnimationDrawable and
	 * loops it until the stop message posted for time ms ends it. The toggle shows on every play,
	 * the banner only on the first.
	 */
	private void start(View v, int time) {
		MessageMode msg = (MessageMode) v.getTag();
		if (msg.isSend == 0) {
			v.setBackgroundResource(R.drawable.frame_left);
			mAnimationDrawable = (AnimationDrawable) v.getBackground();
		} else {
			v.setBackgroundResource(R.drawable.frame_right);
			mAnimationDrawable = (AnimationDrawable) v.getBackground();
		}

		mAnimationDrawable.setOneShot(false);
		mAnimationDrawable.start();
		if (mIsFirstVoice) {
			mVoiceTitle.setVisibility(View.VISIBLE);
			mIsFirstVoice = false;
			goneVoiceTitle();
		}
		mVoiceMode.setVisibility(View.VISIBLE);
		stop(time);
	}
}
