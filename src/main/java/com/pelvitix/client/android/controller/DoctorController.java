/*
 * Answers doctor queries from the shared DataHolder lists, synchronously on the caller's thread.
 * Each call runs onStart, then onComplete or onFail, with isCache false and the query arguments
 * passed again as params. The per-department, per-hospital-and-department and detail calls write
 * into the shared hospital and doctor beans before reporting. Those changes stay visible to anyone
 * holding the same beans. An exception thrown from the listener's onComplete is caught and turned
 * into onFail.
 */
package com.pelvitix.client.android.controller;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.DoctorBean;
import com.pelvitix.client.android.bean.HospitalBean;

import java.util.ArrayList;
import java.util.List;

public class DoctorController {

    private static class SingletonHolder {
        public final static DoctorController INSTANCE = new DoctorController();
    }

    public static DoctorController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DoctorController() {
    }

    public void getDoctorByRecommend(final Account account, final Listener<List<DoctorBean>> listener) {

    }

    public void getDoctorByHot(final Account account, final Listener<List<DoctorBean>> listener) {

    }

    public void getDoctorByHospital(final Account account, final long hospitalId, final Listener<List<DoctorBean>> listener) {

        if (listener != null) {
            listener.onStart(account, hospitalId);
        }

        if (listener != null) {
            try {
                // Delivers the whole shared doctor list itself, not a copy.
                listener.onComplete(false, DataHolder.sAllDoctorBeans, account, hospitalId);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail("失败", account, hospitalId);
                }
            }

        }

    }

    public void getDoctorByDepartment(final Account account, final long departmentId, final Listener<List<HospitalBean>> listener) {

        if (listener != null) {
            listener.onStart(account, departmentId);
        }

        try {

            // Needs at least three hospitals. With only two, get(2) throws after the first two
            // beans have already received new doctors lists, and the listener gets onFail.
            List<HospitalBean> hospitalBeans = new ArrayList<>();
            // Each hospital gets a fresh list holding every doctor, so later additions to it leave
            // DataHolder.sAllDoctorBeans as it was. The hospital bean itself is the shared one.
            DataHolder.sAllHospitalBeans.get(0).doctors = new ArrayList<>();
            DataHolder.sAllHospitalBeans.get(0).doctors.addAll(DataHolder.sAllDoctorBeans);
            hospitalBeans.add(DataHolder.sAllHospitalBeans.get(0));

            DataHolder.sAllHospitalBeans.get(1).doctors = new ArrayList<>();
            DataHolder.sAllHospitalBeans.get(1).doctors.addAll(DataHolder.sAllDoctorBeans);
            hospitalBeans.add(DataHolder.sAllHospitalBeans.get(1));

            DataHolder.sAllHospitalBeans.get(2).doctors = new ArrayList<>();
            DataHolder.sAllHospitalBeans.get(2).doctors.addAll(DataHolder.sAllDoctorBeans);
            hospitalBeans.add(DataHolder.sAllHospitalBeans.get(2));

            if (listener != null) {
                listener.onComplete(false, hospitalBeans, account, departmentId);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onFail("失败", account, departmentId);
            }

        }

    }

    public void getDoctorByHospitalAndDepartment(final Account account, final long hospitalId, final long hospitalDepartmentId, final Listener<List<HospitalBean>> listener) {

        if (listener != null) {
            listener.onStart(account, hospitalId, hospitalDepartmentId);
        }

        try {
            List<HospitalBean> hospitalBeans = new ArrayList<>();

            // Uses only the first hospital; an empty hospital list throws here and ends in onFail.
            DataHolder.sAllHospitalBeans.get(0).doctors = new ArrayList<>();
            DataHolder.sAllHospitalBeans.get(0).doctors.addAll(DataHolder.sAllDoctorBeans);
            hospitalBeans.add(DataHolder.sAllHospitalBeans.get(0));

            if (listener != null) {
                listener.onComplete(false, hospitalBeans, account, hospitalId, hospitalDepartmentId);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onFail("失败", account, hospitalId, hospitalDepartmentId);
            }

        }

    }

    public void hasNumber(final Account account, final long doctorId, final Listener<Boolean> listener) {

        if (listener != null) {
            listener.onStart(account, doctorId);
        }

        if (listener != null) {
            try {
                // The result is true on every call.
                listener.onComplete(false, true, account, doctorId);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail("失败", account, doctorId);
                }
            }

        }

    }

    public void getDoctorDetail(final Account account, final long doctorId, final Listener<DoctorBean> listener) {

        if (listener != null) {
            listener.onStart(account, doctorId);
        }

        try {
            // Searches by id in list order; with duplicate ids the first match wins, and no match
            // ends in onFail.
            for (DoctorBean doctor : DataHolder.sAllDoctorBeans) {
                if (doctor.id == doctorId) {

                    // Sets the first hospital and the first department on the shared doctor bean.
                    // If either list is empty, this throws before onComplete, so the listener sees
                    // only onFail.
                    doctor.hospital = DataHolder.sAllHospitalBeans.get(0);
                    doctor.department = DataHolder.sAllDepartmentBeans.get(0);

                    if (listener != null) {
                        listener.onComplete(false, doctor, account, doctorId);
                    }
                    return;
                }
            }

            if (listener != null) {
                listener.onFail("失败", account, doctorId);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onFail("失败", account, doctorId);
            }

        }

    }

}
