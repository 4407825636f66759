/*
 * Keeps one account's chat messages in a per-account SQLite table through ORMLite. It also keeps
 * draft messages and a chat-record list as JSON strings in per-account preference stores. Every
 * table method except getMessageCursor opens its own LocalSqliteHelper from the account UUID,
 * builds a fresh DAO over that database with getDao, runs one insert, update, delete, count or
 * query, and closes the helper in finally. Database errors come back wrapped in ClientException.
 * The preference methods load the whole JSON under the key "Cache", change the list in memory and
 * write the whole JSON back. For that reason, saving a draft or a record first removes any stored
 * entry for the same patient or id.
 */
package com.pelvitix.client.android.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.pelvitix.client.android.BaseApplication;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.ChatRecordBean;
import com.pelvitix.client.android.bean.ChatRecordListBean;
import com.pelvitix.client.android.db.LocalPreferencesHelper;
import com.pelvitix.client.android.db.LocalSqliteHelper;
import com.pelvitix.client.android.db.model.MessageMode;
import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.utils.GsonUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class LocalMessageStore {

    /**
     * Only its UUID is used. It names the SQLite helper and both preference stores, so each
     * account reads and writes its own data. Every method calls getUuid, so a null account fails
     * on first use.
     */
    private Account mAccount;

    public LocalMessageStore(Account account) {
        mAccount = account;
    }

    /**
     * Inserts the message as a new row through the DAO's create and returns the row count ORMLite
     * reports. A null message is rejected before any database is opened.
     */
    public int saveMessage(MessageMode message) throws ClientException {
        if (message == null) {
            throw new ClientException("the messageMode is Null!");
        }
        int ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            // A fresh helper per call. The finally block closes it even when the DAO throws, so no
            // database stays open between calls.
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            // create returns the number of rows inserted, normally 1.
            ret = getDao(localSqliteHelper.getWritableDatabase()).create(message);
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Writes the message's fields back to the row whose id matches the message's id field. Returns
     * the number of rows changed, which is 0 when no row has that id.
     */
    public int updateMessage(MessageMode message) throws ClientException {
        if (message == null) {
            throw new ClientException("the messageMode is Null!");
        }
        int ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            ret = getDao(localSqliteHelper.getWritableDatabase()).update(message);
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Deletes the row matching the message's id and returns how many rows went, 0 if it was
     * already gone.
     */
    public int deleteMessage(MessageMode message) throws ClientException {
        if (message == null) {
            throw new ClientException("the messageMode is Null!");
        }
        int ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            ret = getDao(localSqliteHelper.getWritableDatabase()).delete(message);
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Removes every message whose targetId equals patientId, whatever its targetType, unlike
     * getMessageCursor, which also filters by type.
     */
    public void deleteMessageByPatientId(int patientId) throws ClientException {
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            DeleteBuilder<MessageMode, Integer> deleteBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).deleteBuilder();
            // Column names are plain strings here, so renaming the targetId column in MessageMode
            // breaks this filter only at run time.
            deleteBuilder.where().eq("targetId", patientId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
    }

    /**
     * Queries through a helper the caller owns and returns the open Cursor without closing either.
     * The cursor reads from that helper's database, so the caller must keep the helper open until
     * it has closed the cursor.
     */
    public Cursor getMessageCursor(LocalSqliteHelper localSqliteHelper, int targetId,
            int targetType, int size) throws ClientException {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = localSqliteHelper.getReadableDatabase();
            // Ordering by time ascending with a LIMIT of size gives the oldest rows, not the
            // newest. With 50 matching messages and size 20, the cursor holds the 20 earliest. A
            // null column list selects every column, and both ids are bound as string arguments.
            cursor = db.query("MessageMode", null,
                    "targetType=? AND targetId=?",
                    new String[] {
                            String.valueOf(targetType), String.valueOf(targetId)
                    }, null, null, "time asc", String.valueOf(size));
        } catch (SQLiteException e) {
            throw new ClientException(e);
        }
        return cursor;
    }

    /**
     * Sorts the patient's messages by time and takes the first, so the newest message comes back,
     * or null when the patient has none. Only targetId is matched, not targetType.
     */
    public MessageMode getLatestMessageByPatientId(long patientId) throws ClientException {
        LocalSqliteHelper localSqliteHelper = null;
        MessageMode message = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            QueryBuilder<MessageMode, Integer> queryBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).queryBuilder();
            // orderBy with false sorts descending.
            message = queryBuilder.orderBy("time", false).where()
                    .eq("targetId", patientId).queryForFirst();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return message;
    }

    /**
     * Looks up by the messageId column, which is distinct from the _id column used by
     * getMessageById. With several matches only the first row returned is given back, and null
     * when there is none.
     */
    public MessageMode getMessageByMessageId(long msgid) throws ClientException {
        LocalSqliteHelper localSqliteHelper = null;
        MessageMode message = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            QueryBuilder<MessageMode, Integer> queryBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).queryBuilder();
            message = queryBuilder.where().eq("messageId", msgid).queryForFirst();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return message;
    }

    /**
     * Matches on the _id column and returns null when no row has that id.
     */
    public MessageMode getMessageById(long id) throws ClientException {
        LocalSqliteHelper localSqliteHelper = null;
        MessageMode message = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            QueryBuilder<MessageMode, Integer> queryBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).queryBuilder();
            message = queryBuilder.where().eq("_id", id).queryForFirst();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return message;
    }

    /**
     * A new connection source wraps the given database on every call, so each DAO works on the
     * database of the helper the caller opened and later closes. The DAO is taken out of
     * DaoManager's static cache, which would otherwise keep every call's closed database.
     */
    private synchronized Dao<MessageMode, Integer> getDao(SQLiteDatabase writableDatabase)
            throws SQLException {
        ConnectionSource connectionSource = new AndroidConnectionSource(writableDatabase);
        // createDao and unregisterDao run together under this object's lock, so two calls on the
        // same store do not interleave between them.
        Dao<MessageMode, Integer> dao = DaoManager.createDao(connectionSource, MessageMode.class);
        DaoManager.unregisterDao(connectionSource, dao);
        return dao;
    }

    /**
     * Turns every unread message of the patient into read in one UPDATE and returns how many rows
     * changed. Rows already read, or with any other status, stay as they are.
     */
    public int markAllMessageAsRead(long patientId) throws ClientException {
        int ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            UpdateBuilder<MessageMode, Integer> updateBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).updateBuilder();
            // status 3 = unread, 4 = read
            updateBuilder.where().eq("targetId", patientId).and()
                    .eq("status", 3);
            updateBuilder.updateColumnValue("status", 4);
            ret = updateBuilder.update();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Same as markAllMessageAsRead, but limited to rows whose type is below 3. A message of type 3
     * or higher keeps status 3. Returns the count of rows changed.
     */
    public int markAllMessageAsReadWithoutVoice(long patientId) throws ClientException {
        int ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            UpdateBuilder<MessageMode, Integer> updateBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).updateBuilder();
            updateBuilder.where().eq("targetId", patientId).and()
                    .lt("type", 3).and()
                    .eq("status", 3);
            updateBuilder.updateColumnValue("status", 4);
            ret = updateBuilder.update();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Sets status 4 on the row whose _id is messageId, whatever its current status. Both ids must
     * match, so a message id belonging to another patient changes nothing and 0 is returned.
     */
    public int markMessageAsReadById(int patientId, int messageId) throws ClientException {
        int ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            UpdateBuilder<MessageMode, Integer> updateBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).updateBuilder();
            updateBuilder.where().eq("targetId", patientId).and()
                    .eq("_id", messageId);
            updateBuilder.updateColumnValue("status", 4);
            ret = updateBuilder.update();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Mirror of markMessageAsReadById that writes status 3 back, again only when targetId and _id
     * both match.
     */
    public int markMessageAsUnReadById(int patientId, int messageId) throws ClientException {
        int ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            UpdateBuilder<MessageMode, Integer> updateBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).updateBuilder();
            updateBuilder.where().eq("targetId", patientId).and()
                    .eq("_id", messageId);
            updateBuilder.updateColumnValue("status", 3);
            ret = updateBuilder.update();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Writes 0 into the display column of the row matching both ids. Returns the number of rows
     * changed.
     */
    public int markMessageAsDisplayedById(int patientId, int messageId) throws ClientException {
        int ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            UpdateBuilder<MessageMode, Integer> updateBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).updateBuilder();
            updateBuilder.where().eq("targetId", patientId).and()
                    .eq("_id", messageId);
            updateBuilder.updateColumnValue("display", 0);
            ret = updateBuilder.update();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Writes 1 into display for the row matching both ids, the opposite of
     * markMessageAsDisplayedById's 0.
     */
    public int markMessageAsUnDisplayedById(int patientId, int messageId)
            throws ClientException {
        int ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            UpdateBuilder<MessageMode, Integer> updateBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).updateBuilder();
            updateBuilder.where().eq("targetId", patientId).and()
                    .eq("_id", messageId);
            updateBuilder.updateColumnValue("display", 1);
            ret = updateBuilder.update();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Counts one patient's status-3 rows and returns 0 when there are none.
     */
    public long getChatRecordsUnReadCount(long patientId) throws ClientException {
        long ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            QueryBuilder<MessageMode, Integer> queryBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).queryBuilder();
            // setCountOf turns the query into a SELECT COUNT, so no MessageMode objects are built.
            queryBuilder.setCountOf(true);
            ret = queryBuilder.where().eq("targetId", patientId).and()
                    .eq("status", 3).countOf();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Counts status-3 rows over every targetId in the table, giving one total across all
     * conversations.
     */
    public long getChatRecordsUnReadCount() throws ClientException {
        long ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            QueryBuilder<MessageMode, Integer> queryBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).queryBuilder();
            queryBuilder.setCountOf(true);
            ret = queryBuilder.where().eq("status", 3)
                    .countOf();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Counts all messages of one patient regardless of status or type.
     */
    public long getMessageCountByPatientId(int patientId) throws ClientException {
        long ret = 0;
        LocalSqliteHelper localSqliteHelper = null;
        try {
            localSqliteHelper = new LocalSqliteHelper(mAccount.getUuid());
            QueryBuilder<MessageMode, Integer> queryBuilder = getDao(
                    localSqliteHelper.getWritableDatabase()).queryBuilder();
            queryBuilder.setCountOf(true);
            ret = queryBuilder.where().eq("targetId", patientId).countOf();
        } catch (SQLException e) {
            throw new ClientException(e);
        } finally {
            if (localSqliteHelper != null) {
                localSqliteHelper.close();
            }
        }
        return ret;
    }

    /**
     * Leaves one draft per patient: the old draft is removed and saved first, then the list is
     * read again and the new one appended. A null draft is ignored silently. Any failure,
     * including runtime ones from JSON parsing, is wrapped in ClientException.
     */
    public void saveDraftMessage(MessageMode messageMode) throws ClientException {
        if (messageMode == null) {
            return;
        }
        try {
            // 保存前删除同一PatientId的草稿
            deleteDraftMessageByPatientId(messageMode.targetId);
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "DraftMessageCache");
            // Read after the delete above, which has already rewritten the stored JSON. Reading
            // before it would bring the old draft back when the list is saved again.
            String cache = helper.getString("Cache");
            Type type = new TypeToken<BaseDataBean<MessageMode>>() {
            }.getType();
            BaseDataBean<MessageMode> bean = GsonUtils.getInstance().parseIfNull(type, cache);
            // A missing or unparsable cache yields a new bean, so the first draft starts a fresh
            // list.
            if (bean == null) {
                bean = new BaseDataBean<MessageMode>();
            }
            if (bean.data == null) {
                bean.data = new ArrayList<MessageMode>();
            }
            bean.data.add(messageMode);
            // The whole list is serialised and replaces the previous string under "Cache".
            helper.saveOrUpdate("Cache",
                    GsonUtils.getInstance().parse(bean));
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }

    /**
     * Drops every stored draft whose targetId equals patientId and rewrites the JSON. When the
     * cache is empty, or parses to no bean or no list, nothing is written.
     */
    public void deleteDraftMessageByPatientId(long patientId) throws ClientException {
        LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                mAccount.getUuid() + "DraftMessageCache");
        String cache = helper.getString("Cache");
        if (!TextUtils.isEmpty(cache)) {
            Type type = new TypeToken<BaseDataBean<MessageMode>>() {
            }.getType();
            BaseDataBean<MessageMode> bean = GsonUtils.getInstance().parseIfNull(type,
                    cache);
            if (bean != null && bean.data != null) {
                // Removal goes through the iterator. Calling remove on the list inside a for-each
                // loop would throw ConcurrentModificationException.
                for (Iterator<MessageMode> iterator = bean.data.iterator(); iterator
                        .hasNext();) {
                    MessageMode messageMode = iterator.next();
                    if (messageMode.targetId == patientId) {
                        iterator.remove();
                    }
                }

                helper.saveOrUpdate("Cache",
                        GsonUtils.getInstance().parse(bean));
            }
        }
    }

    /**
     * 从缓存中读取之前未发送的草稿信息
     * 
     * @param patientId patientId
     * @return 草稿信息
     */
    public MessageMode getDratMessageByPatientId(long patientId) {
        // Scans the stored drafts in saved order and returns the first with a matching targetId.
        // Returns null when the cache is empty, unparsable or holds no match. The draft is parsed
        // afresh on each call, so changing it does not touch the store until saveDraftMessage is
        // called.
        LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                mAccount.getUuid() + "DraftMessageCache");
        String cache = helper.getString("Cache");
        if (!TextUtils.isEmpty(cache)) {
            Type type = new TypeToken<BaseDataBean<MessageMode>>() {
            }.getType();
            BaseDataBean<MessageMode> bean = GsonUtils.getInstance().parseIfNull(type,
                    cache);
            if (bean != null && bean.data != null) {
                for (MessageMode draft : bean.data) {
                    if (draft.targetId == patientId) {
                        return draft;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * 从缓存中获得当前用户的聊天记录缓存
     * @return 全部聊天记录
     * @throws ClientException 异常
     */
    public ChatRecordListBean getChatRecords() throws ClientException {
        // Records are stored in the order saved, so reversing the parsed list puts the most recent
        // first: saving A, B, C returns C, B, A. The reverse acts only on this parsed copy; the
        // stored JSON keeps its order.
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "ChatRecordsCache");
            String cache = helper.getString("Cache");
            if (!TextUtils.isEmpty(cache)) {
                ChatRecordListBean bean = GsonUtils.getInstance().parseIfNull(ChatRecordListBean.class, cache);
                if (bean != null && bean.records != null) {
                    Collections.reverse(bean.records);
                }
                // When the cache holds text but parses to null, null is returned rather than an
                // empty bean.
                return bean;
            }
        } catch (Exception e) {
            throw new ClientException(e);
        }
        // An empty cache gives a new, empty bean instead of null.
        return new ChatRecordListBean();
    }
    

    /**
     * 保存新的聊天记录至本地
     * @param record 聊天记录
     * @throws ClientException 异常
     */
    public void saveToChatRecords(ChatRecordBean record) throws ClientException {
        // 先删除相同id的聊天记录
        delToChatRecords(record);

        // The old copy has already been removed and written back, so saving an existing id moves
        // it to the end. With A, B, C stored, saving B again gives A, C, B, and getChatRecords
        // then returns B, C, A.
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "ChatRecordsCache");
            String cache = helper.getString("Cache");
            ChatRecordListBean bean = null;
            if (!TextUtils.isEmpty(cache)) {
                bean = GsonUtils.getInstance().parseIfNull(ChatRecordListBean.class, cache);
            }
            if (bean == null) {
                bean = new ChatRecordListBean();
            }

            if (bean.records == null) {
                bean.records = new ArrayList<ChatRecordBean>();
            }

            // Appending at the end is what lets the reverse in getChatRecords show the newest
            // record first.
            bean.records.add(record);
            helper.saveOrUpdate("Cache", GsonUtils.getInstance().parse(bean));
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }

    /**
     * 从本地缓存中删除聊天记录
     * @param record 聊天记录
     * @throws ClientException 异常
     */
    public void delToChatRecords(ChatRecordBean record) throws ClientException {
        // Removes every record whose id equals record.id, not just the first. Writes the list back
        // only when the cache parsed to a bean that has a list.
        LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                mAccount.getUuid() + "ChatRecordsCache");
        String cache = helper.getString("Cache");
        if (!TextUtils.isEmpty(cache)) {
            ChatRecordListBean bean = GsonUtils.getInstance().parseIfNull(ChatRecordListBean.class, cache);
            if (bean != null && bean.records != null) {
                for (Iterator<ChatRecordBean> iterator = bean.records.iterator(); iterator.hasNext();) {
                    ChatRecordBean item = iterator.next();
                    if (item.id == record.id) {
                        iterator.remove();
                    }
                }
                // Written back even when nothing matched, which stores the same records again.
                helper.saveOrUpdate("Cache", GsonUtils.getInstance().parse(bean));
            }
        }
    }

}
