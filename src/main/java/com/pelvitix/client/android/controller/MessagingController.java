/*
 * Runs the doctor-to-patient chat: outgoing text, image and voice messages, resends, forwards,
 * drafts, read marks and the per-patient chat-record list. Each send first writes a local message
 * at status 1 and its chat record, then calls the remote message store; the reply settles the
 * message at status 2, a failure status, or -1, and the chat record is rewritten. Local store work
 * is queued on CommandQueueRunner as named commands, and network sends run through
 * runToAsyncThread. Changes are announced with MessageEvent and ChatRecordEvent on EventBus. The
 * id of the patient being viewed is shared state that decides the status of each received message
 * as it is saved.
 */
package com.pelvitix.client.android.controller;

import android.database.Cursor;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.BaseBean;
import com.pelvitix.client.android.bean.ChatRecordBean;
import com.pelvitix.client.android.bean.ChatRecordListBean;
import com.pelvitix.client.android.bean.ConversationBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.db.LocalSqliteHelper;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.event.ChatRecordEvent;
import com.pelvitix.client.android.event.MessageEvent;
import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.utils.android.AndroidUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import retrofit.mime.TypedFile;

/**
 * Obtained only through getInstance. Callers pass the Account on every call, so one instance
 * serves whichever account is given.
 */
public class MessagingController extends BaseControllers {

	/**
	 * Patient whose chat is on screen, or -1 for none. Written by registerPatient and
	 * unRegisterPatient on the caller's thread, and read inside the queued save command of
	 * saveToMessage.
	 */
	private int mCurrentViewPatientId = -1;

	/**
	 * The holder class is loaded on the first getInstance call, so the JVM creates the single
	 * instance lazily and only once without explicit locking.
	 */
	private static class MessagingControllerHolder {
		public static final MessagingController INSTANCE = new MessagingController();
	}

	public static MessagingController getInstance() {
		return MessagingControllerHolder.INSTANCE;
	}

	/**
	 * Callback base with empty bodies, so a caller overrides only the events it needs. Each method
	 * that accepts one calls getMessagesStart on the caller's thread before queuing work, and
	 * calls the other methods later from the queued command.
	 */
	public static class MessagingListener {

		public void getMessagesStart() {
		}

		/**
		 * Ownership of the helper passes to the listener along with the cursor, so the listener
		 * must close it when it is done.
		 */
		public void getMessagesComplete(LocalSqliteHelper localSqliteHelper,
				Cursor cursor, int refreshFlag) {
		}

		public void getMessagesFail() {
		}

		public void getChatRecordComplete(ChatRecordListBean list,
				int refreshFlag) {
		}

		public void getChatRecordFailed() {
		}

		public void delMessageComplete() {

		}

		public void delMessageFailed() {
		}

		public void delChatRecordComplete() {

		}

		public void delChatRecordFailed() {
		}
	}

	/**
	 * The id stays in effect until unRegisterPatient or the next call; any incoming non-voice
	 * message saved for this patient meanwhile is stored at status 4 instead of 3.
	 */
	public void registerPatient(int patientId) {
		mCurrentViewPatientId = patientId;
	}

	public void unRegisterPatient() {
		mCurrentViewPatientId = -1;
	}

	/** 发送文字给患者 */
	public void sendTextMessageToPatient(final Account account,
			final PatientBean patientBean, final String msg) {
		// Both the local writes and the network call run here, so the caller returns before the
		// message is saved or sent.
		runToAsyncThread(new Runnable() {
			@Override
			public void run() {
				// The send goes on even if the draft delete throws; the error is only printed.
				try {
					account.getLocalMessageStore().deleteDraftMessageByPatientId(
							patientBean.patientId);
				} catch (ClientException e1) {
					e1.printStackTrace();
				}
				// The message is saved at status 1 before the network call, so the chat shows it
				// while the request is in flight; the returned object is updated in place
				// afterwards.
				MessageMode sendMessageMode = createMessageModeAndRefreshRecord(
						account, patientBean,
						1, msg, null);
				
				// Text goes as type 1 with no file and no format string.
				BaseBean<ConversationBean> baseBean = account
						.getRemoteMessageStore().sendMessageToPatient(
								patientBean.patientId,
								1, msg, null,
								null);

				// Three outcomes: null means no reply and becomes status -1; a reply that is not
				// ok maps its result code to a failure status; ok records the server message id
				// and status 2.
				if (baseBean != null) {
					if (baseBean.ok()) {
						sendSuccessAndRefreshRecord(account, patientBean,
								sendMessageMode, baseBean);
					} else {
						sendFailAndRefreshRecord(account, sendMessageMode,
								patientBean, baseBean.resultCode);
					}
				} else {
					sendTimeoutAndRefreshRecord(account, sendMessageMode,
							patientBean);
				}
			}
		});
	}

	/**
	 * Same flow as the text send but with type 2, where the local record starts with the raw uri
	 * and no text.
	 */
	public void sendImageMessageToPatient(final Account account,
			final PatientBean patientBean, final String uri) {
		runToAsyncThread(new Runnable() {
			@Override
			public void run() {
				MessageMode sendMessageMode = createMessageModeAndRefreshRecord(
						account, patientBean,
						2, null, uri);
				// The uri is resolved to a File once and used both for the upload and for the
				// stored attachment path.
				File imageFile = AndroidUtil.getFileFormUri(uri);
				final TypedFile typedFile = new TypedFile("Image/jpeg",
						imageFile);

				// Changed only after the initial save was queued; it reaches the store through the
				// later update at success or failure.
				sendMessageMode.attachment = "file://" + imageFile
						.getAbsoluteFile();

				BaseBean<ConversationBean> baseBean = account
						.getRemoteMessageStore().sendMessageToPatient(
								patientBean.patientId,
								2, null,
								typedFile, null);

				if (baseBean != null) {
					if (baseBean.ok()) {
						sendSuccessAndRefreshRecord(account, patientBean,
								sendMessageMode, baseBean);
					} else {
						sendFailAndRefreshRecord(account, sendMessageMode,
								patientBean, baseBean.resultCode);
					}
				} else {
					sendTimeoutAndRefreshRecord(account, sendMessageMode,
							patientBean);
				}
			}
		});
	}

	/**
	 * The duration string goes into the local msg field so the chat can show it, but the upload
	 * sends no text and passes mp3 as the format.
	 */
	public void sendVoiceMessageToPatient(final Account account,
			final PatientBean patientBean, final String uri, final String second) {
		runToAsyncThread(new Runnable() {
			@Override
			public void run() {
				MessageMode sendMessageMode = createMessageModeAndRefreshRecord(
						account, patientBean,
						3, second, uri);

				// Unlike the image send, the stored attachment is left as the given uri.
				File mp3File = AndroidUtil.getFileFormUri(uri);
				TypedFile typedMp3File = new TypedFile("audio/x-mpeg", mp3File);

				BaseBean<ConversationBean> baseBean = account
						.getRemoteMessageStore().sendMessageToPatient(
								patientBean.patientId,
								3, null,
								typedMp3File, "mp3");

				if (baseBean != null) {
					if (baseBean.ok()) {
						sendSuccessAndRefreshRecord(account, patientBean,
								sendMessageMode, baseBean);
					} else {
						sendFailAndRefreshRecord(account, sendMessageMode,
								patientBean, baseBean.resultCode);
					}
				} else {
					sendTimeoutAndRefreshRecord(account, sendMessageMode,
							patientBean);
				}
			}
		});
	}

	/**
	 * Reuses the same MessageMode, so it updates the existing local row rather than adding one.
	 */
	public void reSendMessage(final Account account,
			final PatientBean patientBean, final MessageMode messageMode) {
		runToAsyncThread(new Runnable() {
			public void run() {
				// The patient id is narrowed to int for the remote call here, while the other send
				// paths pass patientBean.patientId directly.
				int patientId = (int) patientBean.patientId;

				// Resets the row to status 1 with a fresh time before sending, so the message
				// shows as sending again.
				reSaveAndRefreshRecord(account, messageMode, patientBean);

				File attachment = null;
				TypedFile typedFile = null;
				// Only text (type 1) is sent without a file; any other type resolves its stored
				// attachment uri.
				if (messageMode.type != 1) {
					attachment = AndroidUtil
							.getFileFormUri(messageMode.attachment);
				}

				// Types 2 and 3 get the same MIME types as their first sends; any other non-text
				// type leaves the file null.
				if (messageMode.type == 2) {
					typedFile = new TypedFile("Image/jpeg", attachment);
				} else if (messageMode.type == 3) {
					typedFile = new TypedFile("audio/x-mpeg", attachment);
				}

				// A voice goes as its first send did: no text (its msg is the duration), and "mp3".
				BaseBean<ConversationBean> baseBean = account
						.getRemoteMessageStore().sendMessageToPatient(
								patientId, messageMode.type, messageMode.type == 3 ? null : messageMode.msg,
								typedFile, messageMode.type == 3 ? "mp3" : null);

				if (baseBean != null) {
					if (baseBean.ok()) {
						sendSuccessAndRefreshRecord(account, patientBean,
								messageMode, baseBean);
					} else {
						sendFailAndRefreshRecord(account, messageMode,
								patientBean, baseBean.resultCode);
					}
				} else {
					sendTimeoutAndRefreshRecord(account, messageMode,
							patientBean);
				}
			}
		});
	}

	/**
	 * Copies a stored message to this patient: the local row is loaded by id, retargeted, saved as
	 * a new outgoing entry, then sent with the same per-type rules as a resend.
	 */
	public void forWardMessage(final Account account,
			final PatientBean patientBean, final long messageId) {
		runToAsyncThread(new Runnable() {
			public void run() {
				try {
					// If this lookup throws, nothing is saved or sent and the error is only
					// printed.
					final MessageMode messageMode = account
							.getLocalMessageStore().getMessageById(messageId);
					// Uses save, not update, so the forwarded copy is added as its own message for
					// the new patient.
					forwardAndRefreshRecord(account, messageMode, patientBean);

					File attachment = null;
					TypedFile typedFile = null;
					if (messageMode.type != 1) {
						attachment = AndroidUtil
								.getFileFormUri(messageMode.attachment);
					}

					if (messageMode.type == 2) {
						typedFile = new TypedFile("Image/jpeg", attachment);
					} else if (messageMode.type == 3) {
						typedFile = new TypedFile("audio/x-mpeg", attachment);
					}

					BaseBean<ConversationBean> baseBean = account
							.getRemoteMessageStore().sendMessageToPatient(
									patientBean.patientId, messageMode.type,
									messageMode.type == 3 ? null : messageMode.msg, typedFile,
									messageMode.type == 3 ? "mp3" : null);

					if (baseBean != null) {
						if (baseBean.ok()) {
							sendSuccessAndRefreshRecord(account, patientBean,
									messageMode, baseBean);
						} else {
							sendFailAndRefreshRecord(account, messageMode,
									patientBean, baseBean.resultCode);
						}
					} else {
						sendTimeoutAndRefreshRecord(account, messageMode,
								patientBean);
					}
				} catch (ClientException e) {
					// Covers both the lookup and the local writes queued here.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the outgoing message shared by the three first-send paths: sender type 1, target type
	 * 1, status 1, and the patient id narrowed to int.
	 */
	private MessageMode createMessageModeAndRefreshRecord(Account account,
			PatientBean patientBean, int type,
			String msg, String path) {
		// The cast keeps only the low 32 bits of the millisecond clock, so the flag can be
		// negative; the time field below keeps the full long.
		int flag = (int) System.currentTimeMillis();
		MessageMode messageMode = new MessageMode.Build().setFlag(flag)
				.setMessage(msg).setType(type).setAttachmentUri(path)
				.setSendType(1)
				.setStatus(1)
				.setTargetId((int) patientBean.patientId)
				.setTargetType(1)
				.setTime(System.currentTimeMillis()).create();

		// Queues both the message insert and the chat-record write before the object is returned
		// to the sender.
		saveAndRefreshRecord(account, messageMode, patientBean);
		return messageMode;
	}

	/**
	 * Takes the server id from the reply, so it needs baseBean.result to be set whenever ok() is
	 * true.
	 */
	private void sendSuccessAndRefreshRecord(Account account,
			PatientBean patientBean, MessageMode messageMode,
			BaseBean<ConversationBean> baseBean) {
		messageMode.messageId = baseBean.result.msgId;
		messageMode.status = 2;
		updateAndRefreshRecord(account, messageMode, patientBean);
	}

	/**
	 * Maps a rejected send to a local status: result code 2 gives 6, 25 gives 7, and any other
	 * code stays at -1, the same status a missing reply gets.
	 */
	private void sendFailAndRefreshRecord(Account account,
			MessageMode messageMode, PatientBean patientBean, int resultCode) {
		int failStatus = -1;
		switch (resultCode) {
		case 2:
			failStatus = 6;
			break;
		case 25:
			failStatus = 7;
			break;
		default:
			break;
		}
		// Unlike the timeout path, a rejection also moves the message time to now, which reorders
		// it in the chat.
		messageMode.status = failStatus;
		messageMode.time = System.currentTimeMillis();
		updateAndRefreshRecord(account, messageMode, patientBean);
	}

	/**
	 * Leaves the time as it was at send, so the message keeps its place.
	 */
	private void sendTimeoutAndRefreshRecord(Account account,
			MessageMode messageMode, PatientBean patientBean) {
		messageMode.status = -1;
		updateAndRefreshRecord(account, messageMode, patientBean);
	}

	private void reSaveAndRefreshRecord(Account account,
			MessageMode messageMode, PatientBean patientBean) {
		messageMode.status = 1;
		messageMode.time = System.currentTimeMillis();
		updateAndRefreshRecord(account, messageMode, patientBean);
	}

	/**
	 * Mutates the loaded message in place: marks it as sent by us at status 1, points it at the
	 * new patient and restamps the time before it is saved as new.
	 */
	private void forwardAndRefreshRecord(Account account,
			MessageMode messageMode, PatientBean patientBean) {
		messageMode.status = 1;
		messageMode.isSend = 1;
		messageMode.targetId = (int) patientBean.patientId;
		messageMode.time = System.currentTimeMillis();
		saveAndRefreshRecord(account, messageMode, patientBean);
	}

	/**
	 * Inserts the message, then writes a chat record built from it with this patient's avatar url
	 * and name; both steps are queued commands, the message first.
	 */
	private void saveAndRefreshRecord(Account account,
			MessageMode messageMode, PatientBean patientBean) {
		saveToMessage(account, messageMode);

		ChatRecordBean record = new ChatRecordBean(messageMode);
		record.icon = patientBean.headImgUrl;
		record.name = patientBean.name;

		saveToChardRecord(account, record);
	}

	/**
	 * Same as saveAndRefreshRecord but updates the existing message row; the chat record is still
	 * written through the same save call.
	 */
	private void updateAndRefreshRecord(Account account,
			MessageMode messageMode, PatientBean patientBean) {
		updateToMessage(account, messageMode);

		ChatRecordBean record = new ChatRecordBean(messageMode);
		record.icon = patientBean.headImgUrl;
		record.name = patientBean.name;

		saveToChardRecord(account, record);
	}

	/** 下载附件 */
	public String fetchMessageAttachment(Account account, String realUrl) {
		// Runs on the caller's thread and returns the remote store's result unchanged.
		return account.getRemoteMessageStore().fetchMessageAttachment(realUrl);
	}

	/**
	 * Queued under the command name as given; after the store write a MessageEvent carries the
	 * saved message to subscribers.
	 */
	public void saveToMessage(final Account account,
			final MessageMode messageMode) {
		CommandQueueRunner.getInstance().putCommand("saveMessageFromPaient",
				new Runnable() {
					@Override
					public void run() {
						try {
							// Only received messages (isSend 0) get their status rewritten;
							// outgoing ones keep the status set by the caller.
							if (messageMode.isSend == 0) {
								// Example: with patient 42 registered, an incoming text for target
								// 42 is saved at 4, a voice for 42 at 3, and any message for
								// target 7 at 3.
								if (mCurrentViewPatientId == messageMode.targetId
										&& messageMode.type != 3) {
									messageMode.status = 4;
								} else {
									messageMode.status = 3;
								}
							}
							account.getLocalMessageStore()
									.saveMessage(messageMode);
							EventBus.getDefault().post(
									new MessageEvent(messageMode));
						} catch (ClientException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Queued update of an existing row, followed by a MessageEvent with the same object.
	 */
	public void updateToMessage(final Account account,
			final MessageMode messageMode) {
		CommandQueueRunner.getInstance().putCommand("updateToMessage",
				new Runnable() {
					@Override
					public void run() {
						try {
							account.getLocalMessageStore()
									.updateMessage(messageMode);
							EventBus.getDefault().post(
									new MessageEvent(messageMode));
						} catch (ClientException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Reads one page of this patient's messages; newSize is passed straight to the store as the
	 * size argument and refreshFlag is handed back unchanged with the result.
	 */
	public void getMessagesCursorForUser(final Account account,
			final int patientId, final int newSize, final int refreshFlag,
			final MessagingListener messagingListener) {

		if (messagingListener != null) {
			messagingListener.getMessagesStart();
		}

		CommandQueueRunner.getInstance().putCommand(
				"getMessagesCursorForUser", new Runnable() {

					@Override
					public void run() {
						// A helper is opened per call for this account's database; on success it
						// goes to the listener with the cursor.
						LocalSqliteHelper localSqliteHelper = new LocalSqliteHelper(
								account.getUuid());
						try {
							Cursor cursor = account.getLocalMessageStore()
									.getMessageCursor(localSqliteHelper,
											patientId, 1, newSize);
							if (messagingListener != null) {
								messagingListener.getMessagesComplete(
										localSqliteHelper, cursor, refreshFlag);
							}
						} catch (ClientException e) {
							// Only the failure path closes the helper here, since no cursor was
							// handed out.
							if (localSqliteHelper != null) {
								localSqliteHelper.close();
							}
							if (messagingListener != null) {
								messagingListener.getMessagesFail();
							}
						}
					}
				});

	}

	/**
	 * Deletes one local message by its row id, then rebuilds the patient's chat record from
	 * whatever message is now latest.
	 */
	public void deleteMessageById(final Account account,
			final PatientBean patientBean, final int messageId,
			final int refreshFlag, final MessagingListener messagingListener) {
		if (messagingListener != null) {
			messagingListener.getMessagesStart();
		}

		CommandQueueRunner.getInstance().putCommand("deleteMessageById",
				new Runnable() {

					@Override
					public void run() {
						LocalSqliteHelper localSqliteHelper = new LocalSqliteHelper(
								account.getUuid());
						try {
							// A bare MessageMode carrying only the row id is enough for the store
							// to find the row.
							MessageMode message = new MessageMode();
							message._id = messageId;
							account.getLocalMessageStore()
									.deleteMessage(message);

							// Reported before the chat record is rebuilt, so the listener may run
							// before the list entry changes.
							if (messagingListener != null) {
								messagingListener.delMessageComplete();
							}
							// When the last message is gone the chat record is removed instead,
							// which also marks the patient's messages read.
							MessageMode record = account
									.getLocalMessageStore()
									.getLatestMessageByPatientId(
											patientBean.patientId);
							if (record != null) {
								ChatRecordBean recordBean = new ChatRecordBean(
										record);
								recordBean.icon = patientBean.headImgUrl;
								recordBean.name = patientBean.name;

								saveToChardRecord(account, recordBean);
							} else {
								delChatRecordList(account,
										(int) patientBean.patientId, 0, 0, null);
							}
						} catch (ClientException e) {
							if (localSqliteHelper != null) {
								localSqliteHelper.close();
							}
							if (messagingListener != null) {
								messagingListener.delMessageFailed();
							}
						}
					}
				});

	}

	/**
	 * Removes all of a patient's local messages but leaves the chat record untouched.
	 */
	public void deleteMessageByPatientId(final Account account,
			final int patientId, final int refreshFlag,
			final MessagingListener messagingListener) {
		if (messagingListener != null) {
			messagingListener.getMessagesStart();
		}

		CommandQueueRunner.getInstance().putCommand("deleteMessageByPatientId",
				new Runnable() {

					@Override
					public void run() {
						LocalSqliteHelper localSqliteHelper = new LocalSqliteHelper(
								account.getUuid());
						try {
							account.getLocalMessageStore()
									.deleteMessageByPatientId(patientId);
							if (messagingListener != null) {
								messagingListener.delMessageComplete();
							}
						} catch (ClientException e) {
							if (localSqliteHelper != null) {
								localSqliteHelper.close();
							}
							if (messagingListener != null) {
								messagingListener.delMessageFailed();
							}
						}
					}
				});

	}

	/**
	 * Loads the chat records and, only when a listener is given, sorts them with
	 * ChatRecordComparator and hands them over with the unchanged refreshFlag.
	 */
	public void getChatRecordList(final Account account,
			final int refreshFlag, final MessagingListener messagingListener) {
		if (messagingListener != null) {
			messagingListener.getMessagesStart();
		}

		CommandQueueRunner.getInstance().putCommand("getChatRecordList",
				new Runnable() {
					@Override
					public void run() {
						try {
							ChatRecordListBean chatRecordList = account
									.getLocalMessageStore().getChatRecords();
							if (messagingListener != null) {
								// A null list is replaced with an empty one, so the sort and the
								// listener never see null.
								if (chatRecordList.records == null) {
									chatRecordList.records = new ArrayList<ChatRecordBean>();
								}
								Collections.sort(chatRecordList.records,
										new ChatRecordBean.ChatRecordComparator());
								messagingListener.getChatRecordComplete(
										chatRecordList, refreshFlag);
							}
						} catch (ClientException e) {
							if (messagingListener != null) {
								messagingListener.getChatRecordFailed();
							}
						}
					}
				});
	}

	/**
	 * Counts the stored chat records and reports through the generic Listener via callComplete, or
	 * callFail with an empty message on error.
	 */
	public void getChatRecordListCount(final Account account,
			final Listener<Integer> listener) {
		// The Controller is built on the caller's thread so the queued command can report through
		// it later.
		final Controller controller = new Controller(account, listener);

		CommandQueueRunner.getInstance().putCommand("getChatRecordList",
				new Runnable() {
					@Override
					public void run() {
						try {
							ChatRecordListBean chatRecordList = account
									.getLocalMessageStore().getChatRecords();
							if (listener != null) {
								if (chatRecordList.records == null) {
									chatRecordList.records = new ArrayList<ChatRecordBean>();
								}
								callComplete(controller, false,
										chatRecordList.records.size());
							}
						} catch (ClientException e) {
							if (listener != null) {
								callFail(controller, "");
							}
						}
					}
				});
	}

	/**
	 * Deletes the chat record matched by patient id and message type, then queues marking all that
	 * patient's messages read.
	 */
	public void delChatRecordList(final Account account,
			final long patientId, final int msgType, final int refreshFlag,
			final MessagingListener messagingListener) {
		if (messagingListener != null) {
			messagingListener.getMessagesStart();
		}

		CommandQueueRunner.getInstance().putCommand("delChatRecordList",
				new Runnable() {
					@Override
					public void run() {
						try {
							// A bare record carrying only the id and type selects what the store
							// deletes.
							ChatRecordBean record = new ChatRecordBean();
							record.id = patientId;
							record.type = msgType;
							account.getLocalMessageStore().delToChatRecords(
									record);
							markAllMessageAsReadWithoutRefresh(account,
									patientId);
							if (messagingListener != null) {
								messagingListener.delChatRecordComplete();
							}
						} catch (ClientException e) {
							if (messagingListener != null) {
								messagingListener.delChatRecordFailed();
							}
						}
					}
				});
	}

	/**
	 * Every chat-record write in this class goes through here, and each one is followed by a
	 * ChatRecordEvent carrying the saved record.
	 */
	public void saveToChardRecord(final Account account,
			final ChatRecordBean chatRecordBean) {
		CommandQueueRunner.getInstance().putCommand("saveToChardRecord",
				new Runnable() {
					@Override
					public void run() {
						try {
							account.getLocalMessageStore().saveToChatRecords(
									chatRecordBean);
							EventBus.getDefault().post(
									new ChatRecordEvent(chatRecordBean));
						} catch (ClientException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Marks the patient's messages read in the store, then resets that patient's chat record with
	 * markBack and saves it.
	 */
	public void markAllMessageAsRead(final Account account, final long patientId) {
		CommandQueueRunner.getInstance().putCommand("delChatRecordList",
				new Runnable() {
					@Override
					public void run() {
						try {
							account.getLocalMessageStore().markAllMessageAsRead(
									patientId);
							ChatRecordListBean chatRecordList = account
									.getLocalMessageStore().getChatRecords();
							if (chatRecordList.records == null) {
								chatRecordList.records = new ArrayList<ChatRecordBean>();
							}
							// Only the first record whose id equals the patient id is changed; if
							// none matches, only the messages are marked.
							for (ChatRecordBean chatRecord : chatRecordList.records) {
								if (chatRecord.id == patientId) {
									chatRecord.markBack();
									saveToChardRecord(account, chatRecord);
									break;
								}
							}
							// Posted with no record in addition to the event that the queued save
							// posts, so list observers refresh even when no record matched.
							EventBus.getDefault().post(new ChatRecordEvent());
						} catch (ClientException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Marks messages read and posts a bare ChatRecordEvent but leaves the chat record's own fields
	 * as they are; errors are dropped silently.
	 */
	public void markAllMessageAsReadWithoutRefresh(final Account account,
			final long patientId) {
		CommandQueueRunner.getInstance().putCommand("delChatRecordList",
				new Runnable() {
					@Override
					public void run() {
						try {
							account.getLocalMessageStore().markAllMessageAsRead(
									patientId);
							EventBus.getDefault().post(new ChatRecordEvent());
						} catch (ClientException e) {
						}
					}
				});
	}

	/**
	 * Updates a single message by target and message id; no event is posted and errors are dropped
	 * silently.
	 */
	public void markMessageAsDisplayedById(final Account account,
			final int targetId, final int messageId) {
		CommandQueueRunner.getInstance().putCommand("delChatRecordList",
				new Runnable() {
					@Override
					public void run() {
						try {
							account.getLocalMessageStore()
									.markMessageAsDisplayedById(targetId,
											messageId);
						} catch (ClientException e) {
						}
					}
				});
	}

	/**
	 * Flags only the patient's chat record as unread via markAsUnread; the stored messages are not
	 * changed.
	 */
	public void markMessageUnReadById(final Account account,
			final long patientId) {
		CommandQueueRunner.getInstance().putCommand("markMessageUnReadById",
				new Runnable() {
					@Override
					public void run() {
						try {
							ChatRecordListBean chatRecordList = account
									.getLocalMessageStore().getChatRecords();
							if (chatRecordList.records == null) {
								chatRecordList.records = new ArrayList<ChatRecordBean>();
							}
							for (ChatRecordBean chatRecord : chatRecordList.records) {
								if (chatRecord.id == patientId) {
									chatRecord.markAsUnread();
									saveToChardRecord(account, chatRecord);
									break;
								}
							}
							EventBus.getDefault().post(new ChatRecordEvent());
						} catch (ClientException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Single-message read mark; like the displayed mark, it posts no event and drops errors.
	 */
	public void markMessageAsReadById(final Account account,
			final int targetId, final int messageId) {
		CommandQueueRunner.getInstance().putCommand("markMessageAsReadById",
				new Runnable() {
					@Override
					public void run() {
						try {
							account.getLocalMessageStore().markMessageAsReadById(
									targetId, messageId);
						} catch (ClientException e) {
						}
					}
				});
	}

	/**
	 * Runs on the caller's thread; a store error is printed and reported as 0.
	 */
	public int getChatRecordsUnReadCountByPatientId(final Account account,
			final ChatRecordBean chatRecord) {
		int count = 0;
		try {
			count = (int) account.getLocalMessageStore()
					.getChatRecordsUnReadCount(chatRecord.id);
			// A record at status 3 counts as one unread even when the store counts none, so 0
			// becomes 1 in that case and any other count is returned as is.
			if (count == 0
					&& chatRecord.status == 3) {
				count++;
			}
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Total unread count across all chat records, read on the caller's thread; errors give 0.
	 */
	public int getChatRecordsUnReadCount(final Account account) {
		int count = 0;
		try {
			count = (int) account.getLocalMessageStore().getChatRecordsUnReadCount();
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Stores the unsent text as a type 1 outgoing message at status 5, then writes a chat record
	 * built from it so the list shows the draft.
	 */
	public void saveDraftMessage(final Account account,
			final PatientBean patientBean, final String message) {
		CommandQueueRunner.getInstance().putCommand("saveDraftMessage",
				new Runnable() {

					@Override
					public void run() {
						try {
							// Built field by field rather than through the builder, so flag and
							// target type are left at their defaults.
							MessageMode messageMode = new MessageMode();
							messageMode.msg = message;
							messageMode.targetId = (int) patientBean.patientId;
							messageMode.time = System.currentTimeMillis();
							messageMode.icon = patientBean.headThumbnail;
							messageMode.user = patientBean.name;
							messageMode.status = 5;
							messageMode.isSend = 1;
							messageMode.type = 1;
							account.getLocalMessageStore().saveDraftMessage(
									messageMode);
							account.getLocalMessageStore().saveToChatRecords(
									new ChatRecordBean(messageMode));
							// Posted without a message, as a plain refresh signal.
							EventBus.getDefault().post(new MessageEvent());
						} catch (ClientException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * After removing the draft, the chat record is rebuilt from the latest remaining message, or
	 * deleted when none is left, as in deleteMessageById.
	 */
	public void deleteDraftMessageByPatientId(final Account account,
			final PatientBean patientBean) {
		CommandQueueRunner.getInstance().putCommand(
				"deleteDraftMessageByPatientId", new Runnable() {

					@Override
					public void run() {
						try {
							account.getLocalMessageStore()
									.deleteDraftMessageByPatientId(
											patientBean.patientId);
							MessageMode record = account
									.getLocalMessageStore()
									.getLatestMessageByPatientId(
											patientBean.patientId);
							if (record != null) {
								ChatRecordBean recordBean = new ChatRecordBean(
										record);
								recordBean.icon = patientBean.headImgUrl;
								recordBean.name = patientBean.name;

								saveToChardRecord(account, recordBean);
							} else {
								// Message type 0, refresh flag 0 and no listener, so this delete
								// reports to nobody.
								delChatRecordList(account,
										(int) patientBean.patientId, 0, 0, null);
							}
						} catch (ClientException e) {
						}
					}
				});

	}

	/**
	 * Synchronous lookup on the caller's thread; the stored draft or whatever the store returns is
	 * passed back unchanged.
	 */
	public MessageMode getDraftMessageWithPatientId(final Account account,
			final int patientId) {
		return account.getLocalMessageStore()
				.getDratMessageByPatientId(patientId);
	}

	/**
	 * True exactly when the store returns a non-null draft for the patient.
	 */
	public boolean hasDraftWithPatientId(final Account account,
			final long patientId) {
		MessageMode draftMessage = account.getLocalMessageStore()
				.getDratMessageByPatientId(patientId);
		if (draftMessage != null) {
			return true;
		}
		return false;
	}

	/**
	 * Inserts a fixed greeting text as a received message at status 3 from the given patient, with
	 * its chat record, and posts a refresh event.
	 */
	public void saveCustomMessage(final Account account,
			final PatientBean patientBean) {
		runToAsyncThread(new Runnable() {
			@Override
			public void run() {
				// A null patient makes the whole call a no-op.
				if (patientBean != null) {
					// Flag and time come from the clock as in createMessageModeAndRefreshRecord,
					// with the flag cut to its low 32 bits.
					int flag = (int) System.currentTimeMillis();
					MessageMode messageMode = new MessageMode.Build()
							.setFlag(flag).setMessage("您好！欢迎使用示例应用。")
							.setType(1).setAttachmentUri("")
							.setSendType(0)
							.setStatus(3)
							.setIcon(patientBean.headThumbnail)
							.setTargetId((int) patientBean.patientId)
							.setTargetType(1)
							.setTime(System.currentTimeMillis()).create();

					// Goes through saveToMessage, so the viewed-patient rule there can still
					// rewrite the status before the row is stored.
					saveToMessage(account, messageMode);

					saveToChardRecord(account, new ChatRecordBean(messageMode));
					EventBus.getDefault().post(new ChatRecordEvent());
				}
			}
		});

	}
}
