/*
 * Answers hospital queries from the shared DataHolder lists, synchronously on the caller's thread.
 * Each call invokes onStart with its arguments, then onComplete or onFail, with isCache false and
 * the same arguments passed again as params. A null listener is allowed. Results hand out the
 * shared HospitalBean objects, and some hand out the shared lists themselves, so a listener that
 * edits them changes what later calls return. An exception from onComplete is caught and reported
 * through onFail; one from onStart reaches the caller.
 */
package com.pelvitix.client.android.controller;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.HospitalBean;
import com.pelvitix.client.android.bean.HospitalCommentBean;

import java.util.ArrayList;
import java.util.List;

public class HospitalController {

    private static class SingletonHolder {
        public final static HospitalController INSTANCE = new HospitalController();
    }

    public static HospitalController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HospitalController() {
    }

    public void getAllHospital(final Account account, final Listener<List<HospitalBean>> listener) {

        if (listener != null) {
            listener.onStart(account);
        }

        if (listener != null) {
            try {
                // Delivers the shared hospital list itself.
                listener.onComplete(false, DataHolder.sAllHospitalBeans, account);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail("失败", account);
                }
            }

        }
    }

    public void getHospitalByRecommend(final Account account, final Listener<List<HospitalBean>> listener) {
        if (listener != null) {
            listener.onStart(account);
        }

        try {
            // Builds a new list holding the first three shared beans; fewer than three hospitals
            // throws and ends in onFail.
            List<HospitalBean> hospitals = new ArrayList<>();
            hospitals.add(DataHolder.sAllHospitalBeans.get(0));
            hospitals.add(DataHolder.sAllHospitalBeans.get(1));
            hospitals.add(DataHolder.sAllHospitalBeans.get(2));

            if (listener != null) {
                listener.onComplete(false, hospitals, account);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onFail("失败", account);
            }

        }
    }

    public void getHospitalByHot(final Account account, final Listener<List<HospitalBean>> listener) {
        if (listener != null) {
            listener.onStart(account);
        }

        try {
            List<HospitalBean> hospitals = new ArrayList<>();
            // Uses the same selection as getHospitalByRecommend: the first three hospitals, in
            // list order.
            hospitals.add(DataHolder.sAllHospitalBeans.get(0));
            hospitals.add(DataHolder.sAllHospitalBeans.get(1));
            hospitals.add(DataHolder.sAllHospitalBeans.get(2));

            if (listener != null) {
                listener.onComplete(false, hospitals, account);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onFail("失败", account);
            }

        }
    }

    public void getHospitalByDistance(final Account account, final int range, final Listener<List<HospitalBean>> listener) {
        if (listener != null) {
            listener.onStart(account, range);
        }

        try {
            List<HospitalBean> hospitals = new ArrayList<>();
            // Again takes the first three hospitals, in list order.
            hospitals.add(DataHolder.sAllHospitalBeans.get(0));
            hospitals.add(DataHolder.sAllHospitalBeans.get(1));
            hospitals.add(DataHolder.sAllHospitalBeans.get(2));

            if (listener != null) {
                listener.onComplete(false, hospitals, account, range);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onFail("失败", account, range);
            }

        }
    }

    public void getHospitalByHasBed(final Account account, final boolean hasBed, final Listener<List<HospitalBean>> listener) {

        if (listener != null) {
            listener.onStart(account, hasBed);
        }

        if (listener != null) {
            try {
                // Delivers the shared hospital list itself, with hasBed passed as a param.
                listener.onComplete(false, DataHolder.sAllHospitalBeans, account, hasBed);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail("失败", account, hasBed);
                }
            }

        }
    }

    /**
     * Hospital-level check; the overload below also takes a department id.
     */
    public void hasBed(final Account account, final long hospitalId, final Listener<Boolean> listener) {
        if (listener != null) {
            listener.onStart(account, hospitalId);
        }

        if (listener != null) {
            try {
                // Reports true on every call.
                listener.onComplete(false, true, account, hospitalId);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail("失败", account, hospitalId);
                }
            }

        }
    }

    public void hasBed(final Account account, final long hospitalId, final long departmentId, final Listener<Boolean> listener) {
        if (listener != null) {
            listener.onStart(account, hospitalId, departmentId);
        }

        if (listener != null) {
            try {
                // Reports true on every call, as the one-id overload does.
                listener.onComplete(false, true, account, hospitalId, departmentId);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail("失败", account, hospitalId, departmentId);
                }
            }

        }
    }

    /**
     * Looks up one hospital by id and delivers the shared bean itself.
     */
    public void getHospitalDetail(final Account account, final long hospitalId, final Listener<HospitalBean> listener) {
        if (listener != null) {
            listener.onStart(account, hospitalId);
        }

        try {
            // Searches by id in list order; with duplicate ids the first match wins.
            for (HospitalBean hospital : DataHolder.sAllHospitalBeans) {
                if (hospital.id == hospitalId) {

                    // Returns right after onComplete, so the onFail below runs only when no id
                    // matched.
                    if (listener != null) {
                        listener.onComplete(false, hospital, account, hospitalId);
                    }
                    return;
                }
            }

            if (listener != null) {
                listener.onFail("失败", account, hospitalId);
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onFail("失败", account, hospitalId);
            }

        }

    }

    public void getHospitalComment(final Account account, final long hospitalId, final Listener<List<HospitalCommentBean>> listener) {
        if (listener != null) {
            listener.onStart(account, hospitalId);
        }

        if (listener != null) {
            try {
                // Delivers the shared comment list itself, with hospitalId passed as a param.
                listener.onComplete(false, DataHolder.sAllHospitalCommentBeans, account, hospitalId);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail("失败", account, hospitalId);
                }
            }
        }
    }
}
