/*
 * Keeps per-account local caches of patients, per-patient cases, activities, schedules and a list
 * of patient ids pending deletion, each as a string in a LocalPreferencesHelper store named by the
 * account UUID plus a suffix. Every list method follows the same cycle: read the string under the
 * "Cache" key (or "Cache" plus the patient id for cases), parse it into a BaseDataBean, change its
 * data list, then serialize the whole bean and write it back. Lists are stored in append order,
 * and the list-returning methods reverse the parsed copy so the most recently appended entry comes
 * first, without rewriting the stored order. Failures are handled method by method: some wrap them
 * in ClientException, some print or drop them, some return an empty bean, and a few let them
 * propagate.
 */
package com.pelvitix.client.android.store;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pelvitix.client.android.BaseApplication;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.ActivityBean;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.bean.PatientCaseBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.db.LocalPreferencesHelper;
import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Each call builds a new helper and rereads the stored string, so no list is held in memory
 * between calls and every change is written through at once.
 */
public class LocalBusinessStore implements IBussinessStore {

    /**
     * Its UUID prefixes every preferences name, which keeps one account's caches apart from
     * another's.
     */
    private Account mAccount;

    public LocalBusinessStore(Account account) {
        mAccount = account;
    }

    /**
     * 把患者列表保存到本地
     *
     * @param saveOrUpdate true 用新列表替换本地缓存，false 追加到本地缓存
     */
    @Override
    public void saveToPatientList(BaseDataBean<PatientBean> patients, boolean saveOrUpdate
    ) throws ClientException {
        // Any failure is wrapped in ClientException, including a null patients argument or, in
        // append mode, a null patients.data.
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "PatientListCache");
            String patientCache = helper.getString("Cache");
            BaseDataBean<PatientBean> bean = null;
            if (!TextUtils.isEmpty(patientCache)) {
                TypeToken<BaseDataBean<PatientBean>> patientListType = new TypeToken<BaseDataBean<PatientBean>>() {
                };
                // parseIfNull may yield null; the two checks below turn a null bean or a null list
                // into empty ones so the append branch always has a list to add to.
                bean = GsonUtils.getInstance().parseIfNull(patientListType.getType(), patientCache);
            }

            if (bean == null)
                bean = new BaseDataBean<>();

            if (bean.data == null)
                bean.data = new ArrayList<>();

            // Example: with [A, B] cached and patients holding [C], true stores [C] and false
            // stores [A, B, C]; replace mode keeps the caller's list itself as bean.data.
            if (saveOrUpdate) {
                bean.data = patients.data;
            } else {
                bean.data.addAll(patients.data);
            }

            // The whole bean, not only its list, is serialized and written back under the key it
            // was read from.
            helper.saveOrUpdate("Cache", GsonUtils.getInstance().parse(bean));

        } catch (Exception e) {
            throw new ClientException(e);
        }
    }

    @Override
    public BaseDataBean<PatientBean> getPatientList() throws ClientException {
        // Any failure while reading or parsing reaches the caller as a ClientException.
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "PatientListCache");
            String patientCache = helper.getString("Cache");
            BaseDataBean<PatientBean> bean;
            if (!TextUtils.isEmpty(patientCache)) {
                TypeToken<BaseDataBean<PatientBean>> patientListType = new TypeToken<BaseDataBean<PatientBean>>() {};
                // If parsing yields null, null is returned rather than an empty bean; otherwise a
                // stored [A, B, C] comes back as [C, B, A], and since nothing is written back the
                // stored order stays as appended.
                bean = GsonUtils.getInstance().parseIfNull(patientListType.getType(), patientCache);
                // 再进行倒序
                if (bean != null && bean.data != null)
                    Collections.reverse(bean.data);
            } else {
                // No cache yet: callers get an empty bean instead of null.
                bean = new BaseDataBean<>();
            }

            return bean;
        }catch (Exception e) {
            throw new ClientException(e);
        }
    }

    @Override
    public void delPatientById(long patientId) {

        // Only ClientException is caught and printed; runtime exceptions, such as a null entry in
        // the list, still reach the caller.
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "PatientListCache");
            String patientCache = helper.getString("Cache");
            // With no cache there is nothing to remove and nothing is written.
            if (!TextUtils.isEmpty(patientCache)) {
                BaseDataBean<PatientBean> bean;
                TypeToken<BaseDataBean<PatientBean>> patientListType = new TypeToken<BaseDataBean<PatientBean>>() {
                };
                bean = GsonUtils.getInstance().parseIfNull(patientListType.getType(), patientCache);
                if (bean != null && bean.data != null) {
                    Iterator<PatientBean> recordIterator = bean.data.iterator();
                    while (recordIterator.hasNext()) {
                        PatientBean r = recordIterator.next();
                        // Every entry with a matching id is removed, so duplicates go too; removal
                        // goes through the iterator so the loop can keep walking the same list.
                        if (r.patientId == patientId) {
                            recordIterator.remove();
                        }
                    }

                    // Written back even when no entry matched.
                    helper.saveOrUpdate("Cache", GsonUtils.getInstance().parse(bean));
                }
            }
        } catch (ClientException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends only to a cache that already exists and parses to a bean with a list; when the cache
     * is empty or parses to no list the patient is not stored, unlike addActivity and
     * addPatientSchedule, which start a new list. Exceptions are not caught here.
     */
    @Override
    public void addPatient(PatientBean patientBean) throws ClientException {
        LocalPreferencesHelper helper = new LocalPreferencesHelper(
                BaseApplication.app, mAccount.getUuid() + "PatientListCache");
        String patientCache = helper.getString("Cache");
        if (!TextUtils.isEmpty(patientCache)) {
            TypeToken<BaseDataBean<PatientBean>> patientListType = new TypeToken<BaseDataBean<PatientBean>>() {};
            BaseDataBean<PatientBean> bean = GsonUtils.getInstance().parseIfNull(patientListType.getType(), patientCache);
            if (bean != null && bean.data != null) {
                bean.data.add(patientBean);
                helper.saveOrUpdate("Cache", GsonUtils.getInstance().parse(bean));
            }
        }

    }

    /**
     * Scans in stored append order, so with duplicate ids the earliest appended entry wins;
     * returns null when nothing is cached or no id matches. The result is a freshly parsed object,
     * so editing it does not change the cache.
     */
    @Override
    public PatientBean getPatientById(long patientId) throws ClientException {

        LocalPreferencesHelper helper = new LocalPreferencesHelper(
                BaseApplication.app, mAccount.getUuid() + "PatientListCache");
        String patientCache = helper.getString("Cache");
        if (!TextUtils.isEmpty(patientCache)) {
            TypeToken<BaseDataBean<PatientBean>> patientListType = new TypeToken<BaseDataBean<PatientBean>>() {};
            BaseDataBean<PatientBean> bean = GsonUtils.getInstance().parseIfNull(patientListType.getType(), patientCache);
            if (bean != null && bean.data != null) {
                for (PatientBean item : bean.data) {
                    if (item.patientId == patientId) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes every case of this patient whose mId equals caseId and writes the list back. Does
     * nothing when the patient's cache is empty.
     */
    @Override
    public void deletePatientCase(int patientId, int caseId) throws ClientException {
        LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                mAccount.getUuid() + "PatientCaseListCache");
        // Cases live in one preferences store with one key per patient, e.g. patient 7 is read
        // from and written to "Cache7".
        String patientCache = helper.getString("Cache" + patientId);
        if (!TextUtils.isEmpty(patientCache)) {
            BaseDataBean<PatientCaseBean> bean = null;
            TypeToken<BaseDataBean<PatientCaseBean>> patientCaseListType = new TypeToken<BaseDataBean<PatientCaseBean>>() {};
            bean = GsonUtils.getInstance().parseIfNull(patientCaseListType.getType(), patientCache);
            if (bean != null && bean.data != null) {
                Iterator<PatientCaseBean> recordIterator = bean.data.iterator();
                while (recordIterator.hasNext()) {
                    PatientCaseBean r = recordIterator.next();
                    if (r.mId == caseId) {
                        recordIterator.remove();
                    }
                }
                helper.saveOrUpdate("Cache" + patientId, GsonUtils.getInstance().parse(bean));
            }
        }

    }

    /**
     * Same replace-or-append rule as saveToPatientList, applied to one patient's case list; any
     * exception, such as a null patientCaseList, is dropped silently, so the caller cannot tell
     * whether the write happened.
     */
    @Override
    public void addPatientCase(BaseDataBean<PatientCaseBean> patientCaseList, int patientId, boolean
            saveOrUpdate) {

        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "PatientCaseListCache");
            String patientCache = helper.getString("Cache" + patientId);
            BaseDataBean<PatientCaseBean> bean = null;
            if (!TextUtils.isEmpty(patientCache)) {
                TypeToken<BaseDataBean<PatientCaseBean>> patientCaseListType = new TypeToken<BaseDataBean<PatientCaseBean>>() {};
                bean = GsonUtils.getInstance().parseIfNull(patientCaseListType.getType(), patientCache);
            }

            if (bean == null)
                bean = new BaseDataBean<>();

            if (bean.data == null)
                bean.data = new ArrayList<>();

            if (saveOrUpdate) {
                // Replace mode drops every case previously stored for this patient only; other
                // patients' keys are untouched.
                bean.data = patientCaseList.data;
            } else {
                bean.data.addAll(patientCaseList.data);
            }
            // Written under the same per-patient key it was read from.
            helper.saveOrUpdate("Cache" + patientId, GsonUtils.getInstance().parse(bean));

        } catch (Exception e) {}
    }

    /**
     * Reads the list saved by addPatientCase for this patient, newest appended first. Returns an
     * empty bean when nothing is cached or when reading or parsing throws.
     */
    @Override
    public BaseDataBean<PatientCaseBean> fetchPatientCaseList(int patientId) {
        BaseDataBean<PatientCaseBean> bean;
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "PatientCaseListCache");
            String patientCache = helper.getString("Cache" + patientId);
            if (!TextUtils.isEmpty(patientCache)) {
                TypeToken<BaseDataBean<PatientCaseBean>> patientCaseListType = new TypeToken<BaseDataBean<PatientCaseBean>>() {};
                // A null parse result is returned as null, since only the empty-string and
                // exception paths build an empty bean.
                bean = GsonUtils.getInstance().parseIfNull(patientCaseListType.getType(), patientCache);
                if (bean != null && bean.data != null) {
                    // Only the returned copy is reversed; the stored order stays as appended.
                    Collections.reverse(bean.data);
                }
            } else {
                bean = new BaseDataBean<>();
            }
        } catch (Exception e) {
            bean = new BaseDataBean<>();
        }

        return bean;
    }

    /**
     * When saveOrUpdate is true, the cached activities are replaced; when false, they are appended
     * to. Exceptions are swallowed. In append mode, a null activityList.data makes addAll throw,
     * and nothing is stored.
     */
    @Override
    public void addActivityList(BaseDataBean<ActivityBean> activityList, boolean saveOrUpdate) {

        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "ActivityListCache");
            String activityCache = helper.getString("Cache");
            BaseDataBean<ActivityBean> bean = null;
            if (!TextUtils.isEmpty(activityCache)) {
                TypeToken<BaseDataBean<ActivityBean>> activityListType = new TypeToken<BaseDataBean<ActivityBean>>() {};
                bean = GsonUtils.getInstance().parseIfNull(activityListType.getType(), activityCache);
            }

            if (bean == null)
                bean = new BaseDataBean<>();

            if (bean.data == null)
                bean.data = new ArrayList<>();

            if (saveOrUpdate) {
                // The caller's list becomes bean.data as is, so whatever it holds, including null,
                // is what gets serialized.
                bean.data = activityList.data;
            } else {
                bean.data.addAll(activityList.data);
            }
            helper.saveOrUpdate("Cache", GsonUtils.getInstance().parse(bean));

        } catch (Exception e) {
        }


    }

    /**
     * Creates the bean and list when the cache is missing or parses to null, so the first activity
     * starts a new list. No check for an existing id is made, so repeated calls store duplicates,
     * which deleteActivity later removes together. Exceptions are dropped.
     */
    @Override
    public void addActivity(ActivityBean activityBean) {
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "ActivityListCache");
            String activityCache = helper.getString("Cache");
            BaseDataBean<ActivityBean> bean = null;
            if (!TextUtils.isEmpty(activityCache)) {
                TypeToken<BaseDataBean<ActivityBean>> activityListType = new TypeToken<BaseDataBean<ActivityBean>>() {};
                bean = GsonUtils.getInstance().parseIfNull(activityListType.getType(), activityCache);
            }

            if (bean == null)
                bean = new BaseDataBean<>();

            if (bean.data == null)
                bean.data = new ArrayList<>();

            bean.data.add(activityBean);
            helper.saveOrUpdate("Cache", GsonUtils.getInstance().parse(bean));

        } catch (Exception e) {
        }

    }

    /**
     * Returns activities newest appended first. Returns an empty bean when nothing is cached or
     * reading throws.
     */
    @Override
    public BaseDataBean<ActivityBean> fetchActivityList() {
        BaseDataBean<ActivityBean> bean;
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "ActivityListCache");
            String activityCache = helper.getString("Cache");
            if (!TextUtils.isEmpty(activityCache)) {
                TypeToken<BaseDataBean<ActivityBean>> activityListType = new TypeToken<BaseDataBean<ActivityBean>>() {
                };
                // A null parse result is returned as null rather than an empty bean.
                bean = GsonUtils.getInstance().parseIfNull(activityListType.getType(), activityCache);
                if (bean != null && bean.data != null) {
                    // Reversal affects only the returned copy; nothing is written back.
                    Collections.reverse(bean.data);
                }
            } else {
                bean = new BaseDataBean<>();
            }
        } catch (Exception e) {
            bean = new BaseDataBean<>();
        }

        return bean;
    }

    /**
     * Removes every activity whose id equals activityId and writes the list back even when none
     * matched; only ClientException is caught and printed, so runtime failures reach the caller.
     */
    @Override
    public void deleteActivity(long activityId) {
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "ActivityListCache");
            String activityCache = helper.getString("Cache");
            // With no cache there is nothing to remove and nothing is written.
            if (!TextUtils.isEmpty(activityCache)) {
                BaseDataBean<ActivityBean> bean = null;
                TypeToken<BaseDataBean<ActivityBean>> activityListType = new TypeToken<BaseDataBean<ActivityBean>>() {
                };
                bean = GsonUtils.getInstance().parseIfNull(activityListType.getType(), activityCache);
                if (bean != null && bean.data != null) {
                    Iterator<ActivityBean> recordIterator = bean.data.iterator();
                    while (recordIterator.hasNext()) {
                        ActivityBean r = recordIterator.next();
                        if (r.id == activityId) {
                            recordIterator.remove();
                        }
                    }
                    helper.saveOrUpdate("Cache", GsonUtils.getInstance().parse(bean));
                }
            }
        } catch (ClientException e) {
            e.printStackTrace();
        }

    }

    /**
     * Schedules of all patients share one list under "Cache", so replace mode overwrites every
     * patient's schedules at once while append mode adds to the end. Exceptions are dropped.
     */
    @Override
    public void saveScheduleList(BaseDataBean<PatientScheduleBean> patientScheduleList, boolean
            saveOrUpdate) {
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "PatientScheduleCache");
            String scheduleCache = helper.getString("Cache");
            BaseDataBean<PatientScheduleBean> bean = null;
            if (!TextUtils.isEmpty(scheduleCache)) {
                TypeToken<BaseDataBean<PatientScheduleBean>> scheduleListType = new TypeToken<BaseDataBean<PatientScheduleBean>>() {};
                bean = GsonUtils.getInstance().parseIfNull(scheduleListType.getType(), scheduleCache);
            }

            if (bean == null)
                bean = new BaseDataBean<>();

            if (bean.data == null)
                bean.data = new ArrayList<>();

            if (saveOrUpdate) {
                bean.data = patientScheduleList.data;
            } else {
                bean.data.addAll(patientScheduleList.data);
            }
            helper.saveOrUpdate("Cache", GsonUtils.getInstance().parse(bean));

        } catch (Exception e) {

        }


    }

    /**
     * Creates the list if absent and appends; fetchPatientScheduleList later filters this shared
     * list by patient, so the bean's patient field decides where it shows up.
     */
    @Override
    public void addPatientSchedule(PatientScheduleBean patientScheduleBean) {
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "PatientScheduleCache");
            String scheduleCache = helper.getString("Cache");
            BaseDataBean<PatientScheduleBean> bean = null;
            if (!TextUtils.isEmpty(scheduleCache)) {
                TypeToken<BaseDataBean<PatientScheduleBean>> scheduleListType = new TypeToken<BaseDataBean<PatientScheduleBean>>() {};
                bean = GsonUtils.getInstance().parseIfNull(scheduleListType.getType(), scheduleCache);
            }

            if (bean == null)
                bean = new BaseDataBean<>();

            if (bean.data == null)
                bean.data = new ArrayList<>();

            bean.data.add(patientScheduleBean);
            helper.saveOrUpdate("Cache", GsonUtils.getInstance().parse(bean));

        } catch (Exception e) {
        }


    }

    /**
     * Returns all cached schedules, newest appended first. Returns an empty bean when nothing is
     * cached or on failure.
     */
    @Override
    public BaseDataBean<PatientScheduleBean> fetchScheduleList() {
        BaseDataBean<PatientScheduleBean> bean;
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "PatientScheduleCache");
            String scheduleCache = helper.getString("Cache");
            if (!TextUtils.isEmpty(scheduleCache)) {
                TypeToken<BaseDataBean<PatientScheduleBean>> scheduleListType = new TypeToken<BaseDataBean<PatientScheduleBean>>() {
                };
                bean = GsonUtils.getInstance().parseIfNull(scheduleListType.getType(), scheduleCache);
                if (bean != null && bean.data != null) {
                    // Only the returned copy is reversed; the stored order stays as appended.
                    Collections.reverse(bean.data);
                }
            } else {
                bean = new BaseDataBean<>();
            }
        } catch (Exception e) {
            bean = new BaseDataBean<>();
        }

        return bean;
    }

    /**
     * Keeps only entries for this patient whose isSchedule is 0. The filtered list is then
     * reversed, so the newest appended comes first. Unlike fetchScheduleList, failures are thrown
     * as ClientException instead of returned as an empty bean.
     */
    @Override
    public BaseDataBean<PatientScheduleBean> fetchPatientScheduleList(int patientId) throws ClientException {
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "PatientScheduleCache");
            String scheduleCache = helper.getString("Cache");
            BaseDataBean<PatientScheduleBean> bean;
            if (!TextUtils.isEmpty(scheduleCache)) {
                TypeToken<BaseDataBean<PatientScheduleBean>> scheduleListType = new TypeToken<BaseDataBean<PatientScheduleBean>>() {};
                bean = GsonUtils.getInstance().parseIfNull(scheduleListType.getType(), scheduleCache);
                if (bean != null && bean.data != null) {
                    List<PatientScheduleBean> patientScheduleBeanList = new ArrayList<>();
                    Iterator<PatientScheduleBean> recordIterator = bean.data.iterator();
                    while (recordIterator.hasNext()) {
                        PatientScheduleBean r = recordIterator.next();
                        // Example: stored entries for patients 3, 5, 3 with isSchedule 0, 0, 1 and
                        // patientId 3 keep only the first entry.
                        if (r.patient == patientId && r.isSchedule == 0) {
                            patientScheduleBeanList.add(r);
                        }
                    }
                    // The filtered list replaces data in the returned bean only; nothing is
                    // written back, so the stored list keeps every patient's entries.
                    bean.data = patientScheduleBeanList;
                    Collections.reverse(bean.data);
                }
            } else {
                bean = new BaseDataBean<>();
            }
            return bean;
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }

    /**
     * Removes every entry with the given id, whatever its patient, and writes back even when none
     * matched; a ClientException is ignored without logging, and runtime exceptions reach the
     * caller.
     */
    @Override
    public void deleteSchedule(long patientScheduleId) {
        try {
            LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app,
                    mAccount.getUuid() + "PatientScheduleCache");
            String scheduleCache = helper.getString("Cache");
            if (!TextUtils.isEmpty(scheduleCache)) {
                BaseDataBean<PatientScheduleBean> bean = null;
                TypeToken<BaseDataBean<PatientScheduleBean>> scheduleListType = new TypeToken<BaseDataBean<PatientScheduleBean>>() {
                };
                bean = GsonUtils.getInstance().parseIfNull(scheduleListType.getType(), scheduleCache);
                if (bean != null && bean.data != null) {
                    Iterator<PatientScheduleBean> recordIterator = bean.data.iterator();
                    while (recordIterator.hasNext()) {
                        PatientScheduleBean r = recordIterator.next();
                        if (r.id == patientScheduleId) {
                            recordIterator.remove();
                        }
                    }
                    helper.saveOrUpdate("Cache", GsonUtils.getInstance().parse(bean));
                }
            }
        } catch (ClientException e) {

        }
    }

    /**
     * Returns the earliest appended entry with this id, or null when nothing is cached or none
     * matches; exceptions are not caught here.
     */
    @Override
    public PatientScheduleBean getScheduleById(long patientScheduleId) {
        LocalPreferencesHelper helper = new LocalPreferencesHelper(
                BaseApplication.app, mAccount.getUuid() + "PatientScheduleCache");
        String scheduleCache = helper.getString("Cache");
        if (!TextUtils.isEmpty(scheduleCache)) {
            TypeToken<BaseDataBean<PatientScheduleBean>> scheduleListType = new TypeToken<BaseDataBean<PatientScheduleBean>>() {};
            BaseDataBean<PatientScheduleBean> bean =
                    GsonUtils.getInstance().parseIfNull(scheduleListType.getType(), scheduleCache);
            if (bean != null && bean.data != null) {
                for (PatientScheduleBean item : bean.data) {
                    if (item.id == patientScheduleId) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 增加需要删除的患者id到本地缓存
     */
    @Override
    public void addDeleteCacheId(long patientId) {
        // Pending ids are kept as one comma-separated string, e.g. "12,34", not as a serialized
        // bean like the other caches.
        LocalPreferencesHelper helper = new LocalPreferencesHelper(
                BaseApplication.app, mAccount.getUuid()
                + "DeletePatientCache");
        String patientCache = helper.getString("Cache");
        String newId = "" + patientId;// 新增加的id
        StringBuilder patientArray = new StringBuilder();
        if (!TextUtils.isEmpty(patientCache)) {
            // Example: with "12,34" stored, adding 34 returns without writing, while adding 56
            // stores "12,34,56"; with nothing stored, adding 56 stores "56".
            String[] items = patientCache.split(",");
            for (String p : items) {

                // Empty pieces, as from a leading or doubled comma, are skipped rather than
                // compared.
                if (TextUtils.isEmpty(p))
                    continue;

                if (p.equals(newId))
                    return; // 已经存在不需要添加
            }
            // The stored string is kept unchanged and the new id follows a comma, so existing
            // pieces and their order are preserved.
            patientArray.append(patientCache).append("," + newId);
        } else {
            patientArray.append(newId);
        }

        helper.saveOrUpdate("Cache", patientArray.toString());
    }

    @Override
    public void clearDeleteCacheIds() {
        LocalPreferencesHelper helper = new LocalPreferencesHelper(BaseApplication.app, mAccount.getUuid()
                + "DeletePatientCache");
        // Writes an empty string rather than removing the key; TextUtils.isEmpty treats it as no
        // ids, so the next addDeleteCacheId starts a fresh list.
        helper.saveOrUpdate("Cache", "");
    }


    /**
     * 获取本地缓存的删除列表
     */
    @Override
    public String getDeleteCacheIds() {
        // Returns the stored comma-separated string unsplit; after clearDeleteCacheIds it is
        // empty.
        LocalPreferencesHelper helper = new LocalPreferencesHelper(
                BaseApplication.app, mAccount.getUuid()
                + "DeletePatientCache");
        return helper.getString("Cache");
    }



}
