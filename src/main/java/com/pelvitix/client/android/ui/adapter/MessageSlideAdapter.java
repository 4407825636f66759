/*
 * Binds a list of chat records to sliding rows whose front shows the patient, the last message,
 * the time and an unread badge, and whose right back view holds mark-read and delete actions. On
 * every bind, getView uses the logged-in account to look up the patient, any draft and the unread
 * count from the controllers. It writes the unread count, and for type 2 and 3 records the
 * last-message text, back into the record itself. The mark and delete actions change only this
 * adapter's list and redraw it, then hand the record to the MessageListener when one is set.
 */
package com.pelvitix.client.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.Alignment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.ChatRecordBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.controller.MessagingController;
import com.pelvitix.client.android.controller.PatientController;
import com.pelvitix.client.android.ui.utils.ImageUtils;
import com.pelvitix.client.android.ui.utils.TimeUtils;
import com.pelvitix.client.android.utils.android.AndroidUtil;
import com.qiannuo.client.android.ui.R;

import java.util.List;

import slidelistview.SlideBaseAdapter;

/**
 * 消息列表适配器
 */
public class MessageSlideAdapter extends SlideBaseAdapter {
	/**
	 * Held by reference, so a delete confirmed in showDialog also removes the record from the
	 * caller's list; it must not be null, because getCount reads its size.
	 */
	private List<ChatRecordBean> data;
	/**
	 * May stay null; both the sign handler and the delete dialog check it before calling.
	 */
	private MessageListener messageListener;

	public MessageSlideAdapter(Context context, List<ChatRecordBean> data) {
		super(context);
		this.data = data;
	}

	public void setData(List<ChatRecordBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setMessageListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.patient_front;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.patient_right_view;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the record id, which getView also passes as the patient id to the patient,
		// draft and unread lookups.
		return data.get(position).id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatRecordBean chatRecordBean = data.get(position);
		final ViewHolder holder;

		// Read again on every bind, since it scopes the patient, draft and unread lookups below.
		Account account = AccountManager.getInstance().getLoginAccount();
		// New rows come from createConvertView, and their child views are looked up once and
		// cached in a ViewHolder tag; recycled rows take that holder back from the tag.
		if (null == convertView) {
			convertView = createConvertView(position);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.patient_icon);
			holder.name = (TextView) convertView.findViewById(R.id.patient_name);
			holder.date = (TextView) convertView.findViewById(R.id.patient_date);
			holder.msg = (TextView) convertView.findViewById(R.id.patient_msg);
			holder.msgCount = (RelativeLayout) convertView.findViewById(R.id.patient_count);
			holder.fail = (ImageView) convertView.findViewById(R.id.patient_fail);
			holder.count = (TextView) convertView.findViewById(R.id.patient_msg_count);
			holder.sign = (TextView) convertView.findViewById(R.id.patient_sign);
			holder.del = (TextView) convertView.findViewById(R.id.patient_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A locally stored patient takes priority over the name and icon kept in the chat record;
		// the fallback passes 1 as the sex argument to setPatientIcon.
		PatientBean result = PatientController.getInstance().getLocalPatientBeanById(account, chatRecordBean.id);
		if (result != null) {
			ImageUtils.setPatientIcon(holder.icon, result.headThumbnail, result.sex);
			holder.name.setText(result.name);
		} else {
			ImageUtils.setPatientIcon(holder.icon, chatRecordBean.icon, 1);
			holder.name.setText(chatRecordBean.name);
		}

		// Type 2 and 3 records get lastMsg.msg overwritten in the bean itself with the pic or
		// voice string, so the change outlives this row.
		if (chatRecordBean.type == 2)
			chatRecordBean.lastMsg.msg = mContext.getString(R.string.pic);
		else if (chatRecordBean.type == 3)
			chatRecordBean.lastMsg.msg = mContext.getString(R.string.voice);

		// With a draft, the text is the drafe string followed by the last message, and setSpan
		// colors its first four characters, so the combined text must be at least four characters
		// long.
		if (MessagingController.getInstance().hasDraftWithPatientId(account, chatRecordBean.id)) {
			ForegroundColorSpan draftSpan = new ForegroundColorSpan(Color.parseColor("#FB3A2F"));
			holder.msg.setText(mContext.getString(R.string.drafe) + chatRecordBean.lastMsg.msg);
			SpannableStringBuilder spannableString = new SpannableStringBuilder(holder.msg.getText().toString());
			spannableString.setSpan(draftSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.msg.setText(spannableString);
		} else {
			holder.msg.setText(chatRecordBean.lastMsg.msg);
		}

		// Recomputed from the controller on every bind and stored in the record; the sign click
		// handler reads this stored value.
		chatRecordBean.unReadCount = MessagingController.getInstance().getChatRecordsUnReadCountByPatientId
				(account, chatRecordBean);

		// Above 99 the badge shows the more_msg string with 5 dp of side padding; for example, 120
		// unread shows that label, while 42 shows "42" with no padding.
		if (chatRecordBean.unReadCount > 99) {
			holder.count.setText(R.string.more_msg);
			holder.msgCount.setPadding(AndroidUtil.dp2px(mContext, 5.0F), 0, AndroidUtil.dp2px(mContext, 5.0F), 0);
		} else {
			holder.count.setText("" + chatRecordBean.unReadCount);
			holder.msgCount.setPadding(0, 0, 0, 0);
		}
		// A count of zero hides the badge and gives the sign action the sign_unread text; any
		// other count shows the badge with sign_read.
		if (chatRecordBean.unReadCount == 0) {
			holder.msgCount.setVisibility(View.GONE);
			holder.sign.setText(R.string.sign_unread);
		} else {
			holder.msgCount.setVisibility(View.VISIBLE);
			holder.sign.setText(R.string.sign_read);
		}

		// Status -1, 7 or 6 shows the alert icon with the last-message time, status 1 shows the
		// sending icon and sending text, and any other status hides the icon; the first two
		// branches hide the badge even when the count is nonzero.
		if (chatRecordBean.status == -1 ||
				chatRecordBean.status == 7 ||
				chatRecordBean.status == 6) {
			holder.fail.setVisibility(View.VISIBLE);
			holder.fail.setImageResource(R.drawable.icon_sign_alert);
			holder.msgCount.setVisibility(View.GONE);
			holder.date.setText(TimeUtils.getMessageTime(chatRecordBean.lastMsg.time));
		} else if (chatRecordBean.status == 1) {
			holder.fail.setVisibility(View.VISIBLE);
			holder.msgCount.setVisibility(View.GONE);
			holder.fail.setImageResource(R.drawable.icon_sign_sending);
			holder.date.setText(R.string.sending);
		} else {
			holder.fail.setVisibility(View.GONE);
			holder.date.setText(TimeUtils.getMessageTime(chatRecordBean.lastMsg.time));
		}

		// Set again on every bind so that it captures this row's record and holder; it does
		// nothing when no MessageListener is set.
		holder.sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageListener != null) {
					// The label set here is replaced when notifyDataSetChanged rebinds the row
					// from the controller's count.
					if (chatRecordBean.unReadCount > 0) {
						messageListener.onSignReadMessage(chatRecordBean);
						holder.sign.setText(R.string.sign_unread);
					} else {
						messageListener.onSignUnreadMessage(chatRecordBean);
						holder.sign.setText(R.string.sign_read);
					}
					notifyDataSetChanged();
				}
			}
		});

		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the position captured at bind time, and showDialog reads the record at
				// that index at once.
				showDialog(position);
			}
		});

		return convertView;
	}

	/**
	 * On confirm, the row that was at the position when the dialog opened is removed and the list
	 * redrawn before the listener is told. Cancel leaves the list as it is.
	 */
	private void showDialog(final int position) {
		// The record is taken before the dialog opens, so on confirm data.remove(bean) removes
		// that object rather than whatever sits at the index by then.
		final ChatRecordBean bean = data.get(position);
		MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
		builder.title(R.string.del_chat);
		builder.contentAlignment(Alignment.LEFT);
		builder.contentSize(14);
		builder.content(R.string.dialog_content_chat);
		builder.positiveText(R.string.del);
		builder.negativeText(R.string.cancel);
		builder.callback(new MaterialDialog.SimpleCallback() {
			@Override
			public void onPositive(MaterialDialog materialDialog) {
				data.remove(bean);
				notifyDataSetChanged();
				if (messageListener != null)
					messageListener.onDelMessage(bean);
			}
		});
		MaterialDialog dialog = builder.build();
		dialog.show();
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView date;
		TextView msg;
		TextView count;
		TextView sign;
		TextView del;
		ImageView fail;
		RelativeLayout msgCount;
	}

	/**
	 * When onDelMessage runs, the record has already left the adapter's list; read and unread
	 * marking is left entirely to the other two callbacks.
	 */
	public interface MessageListener {
		public void onSignReadMessage(ChatRecordBean message);

		public void onSignUnreadMessage(ChatRecordBean message);

		public void onDelMessage(ChatRecordBean message);
	}
}
