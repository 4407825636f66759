/*
 * Answers department queries from the shared DataHolder lists, synchronously. Each call invokes
 * the listener's onStart, then onComplete or onFail before it returns, with isCache false and the
 * query arguments passed again as params. A null listener is allowed. Because onComplete runs
 * inside the try, an exception thrown by the listener is caught and reported to that same listener
 * through onFail. An exception from onStart reaches the caller.
 */
package com.pelvitix.client.android.controller;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.DepartmentBean;
import com.pelvitix.client.android.bean.HospitalBean;

import java.util.ArrayList;
import java.util.List;

public class DepartmentController {

    private static class SingletonHolder {
        public final static DepartmentController INSTANCE = new DepartmentController();
    }

    public static DepartmentController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DepartmentController() {
    }

    public void getAllDepartments(final Account account, final Listener<List<DepartmentBean>> listener) {

        if (listener != null) {
            listener.onStart(account);
        }

        if (listener != null) {
            try {
                // Hands over the shared list itself, so changes the listener makes to it reach
                // every later caller.
                listener.onComplete(false, DataHolder.sAllDepartmentBeans, account);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail("失败", account);
                }
            }

        }
    }

    public void getDepartmentsByGeneral(final Account account, final Listener<List<DepartmentBean>> listener) {

        if (listener != null) {
            listener.onStart(account);
        }

        if (listener != null) {
            try {
                // Gives the same result as getAllDepartments: the whole shared list.
                listener.onComplete(false, DataHolder.sAllDepartmentBeans, account);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail("失败", account);
                }
            }

        }
    }

    public void getDepartmentsByHospital(final Account account, final HospitalBean hospital, final Listener<List<DepartmentBean>> listener) {

        if (listener != null) {
            listener.onStart(account, hospital);
        }

        try {

            // The copy is shallow: the departments, doctors and hospitals lists stay shared with
            // the DataHolder beans. A field added to DepartmentBean must also be added to this
            // copy to be carried over.
            List<DepartmentBean> departmentBeans = new ArrayList<>();
            // Each bean is copied, so the loop sets hospital on this call's beans and not on the
            // shared DataHolder entries that earlier results hold.
            for (DepartmentBean shared : DataHolder.sAllDepartmentBeans) {
                DepartmentBean departmentBean = new DepartmentBean();
                departmentBean.id = shared.id;
                departmentBean.name = shared.name;
                departmentBean.icon = shared.icon;
                departmentBean.departments = shared.departments;
                departmentBean.doctors = shared.doctors;
                departmentBean.hospitals = shared.hospitals;
                departmentBean.department = shared.department;
                departmentBeans.add(departmentBean);
            }

            for (DepartmentBean departmentBean : departmentBeans) {
                // Every copy gets the same hospital, null included.
                departmentBean.hospital = hospital;
            }

            if (listener != null) {
                listener.onComplete(false, departmentBeans, account, hospital);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onFail("失败", account, hospital);
            }

        }
    }

}
