/*
 * Declares the local store for patients, patient cases, activities and schedules, plus a set of
 * ids collected for deletion. List methods take and return BaseDataBean wrappers, and each
 * bulk-write method takes a saveOrUpdate flag. Only some operations declare ClientException, so
 * callers of the others get no checked failure.
 */
package com.pelvitix.client.android.store;

import com.pelvitix.client.android.bean.ActivityBean;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.bean.PatientCaseBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.exception.ClientException;

public interface IBussinessStore {
    void saveToPatientList(BaseDataBean<PatientBean> patients, boolean saveOrUpdate) throws ClientException;
    BaseDataBean<PatientBean> getPatientList() throws ClientException;
    /**
     * Unlike getPatientById and addPatient, this deletion declares no ClientException.
     */
    void delPatientById(long patientId);
    void addPatient(PatientBean patientBean) throws ClientException;
    PatientBean getPatientById(long patientId) throws ClientException;
    void deletePatientCase(int patientId, int caseId) throws ClientException;
    void addPatientCase(BaseDataBean<PatientCaseBean> patientCaseList, int patientId, boolean saveOrUpdate);
    BaseDataBean<PatientCaseBean> fetchPatientCaseList(int patientId);
    void addActivityList(BaseDataBean<ActivityBean> activityList, boolean saveOrUpdate);
    void addActivity(ActivityBean activityBean);
    BaseDataBean<ActivityBean> fetchActivityList();
    void deleteActivity(long activityId);
    void saveScheduleList(BaseDataBean<PatientScheduleBean> patientScheduleList, boolean saveOrUpdate);
    void addPatientSchedule(PatientScheduleBean patientScheduleBean);
    BaseDataBean<PatientScheduleBean> fetchScheduleList();
    BaseDataBean<PatientScheduleBean> fetchPatientScheduleList(int patientId) throws ClientException;
    void deleteSchedule(long patientScheduleId);
    PatientScheduleBean getScheduleById(long patientScheduleId);
    /**
     * Ids are added one at a time, but getDeleteCacheIds returns them as a single String, and
     * clearDeleteCacheIds discards everything added so far.
     */
    void addDeleteCacheId(long patientId);
    void clearDeleteCacheIds();
    String getDeleteCacheIds();
}
