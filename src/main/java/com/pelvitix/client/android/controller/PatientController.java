/*
 * Loads and changes patient data for an account, pairing a local store that acts as a cache with
 * remote calls. Most public methods build a Controller for the account and listener, signal start,
 * then do their work on a background thread via runToAsyncThread and report through callComplete
 * or callFail. The callComplete flag is true for data read from the local store and false for data
 * from the server. The paged list methods report cached rows first, work out a range from the
 * cache size, fetch it, then merge or replace and write the new rows back to the store. Deletions
 * are queued as ids in the local store and sent to the server, and patient list loads send that
 * queue first.
 */
package com.pelvitix.client.android.controller;

import android.text.TextUtils;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.BaseBean;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.bean.PatientCaseBean;
import com.pelvitix.client.android.bean.PatientDataBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.exception.ClientException;
import com.pelvitix.client.android.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 患者的控制类
 */
public class PatientController extends BaseControllers {
	
	/**
	 * Smallest number of rows requested for the patient list, and the step added per append once
	 * the cache already holds at least this many.
	 */
	public static final int	PATIENT_MIN_SIZE				= 20;
	/**
	 * Plays the same role as PATIENT_MIN_SIZE for one patient's case list.
	 */
	public static final int	PATIENT_CASE_MIN_SIZE			= 9;

	/**
	 * 单例
	 */
	public static PatientController getInstance() {
		// The single instance is created once, when SingletonHolder is first loaded by this call.
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		public static final PatientController INSTANCE = new PatientController();
	}

	/**
	 * Refreshes (flush true) or extends (flush false) the patient list. The listener may be called
	 * twice: first with the sorted cached rows, then with the server result. With a null listener
	 * the fetch still runs, but nothing is merged, reported or saved.
	 */
	public Controller getPatientList(final Account account, final boolean flush, final Listener<BaseDataBean<PatientBean>> listener) {
		final Controller controller = new Controller(account, listener);
		if (listener != null) {
			this.callStart(controller);
		}
		this.runToAsyncThread(new Runnable() {

			@Override
			public void run() {
			    // Pending deletions go to the server before the list is requested, so the fetched
			    // page reflects them.
			    deleteCachePatientSynchronous(account);
			    BaseDataBean<PatientBean> cacheData = getPatientCache(account);
			    // Keeps the size read and the sort below from failing on a null list.
			    if (cacheData.data == null) cacheData.data = new ArrayList<PatientBean>();
			    if (listener != null) {
			        Collections.sort(cacheData.data, new PatientBean.PatientComparator());
			        callComplete(controller, true, cacheData);
			    }
			    
			    int pageStart = 1;
			    int pageSize = cacheData.data.size();
				// With 35 cached rows, flush gives start 1 and size 35, which reloads everything
				// shown, while 12 cached rows give start 1 and size 20. Without flush, 20 cached
				// rows give start 21 and size 40, and 5 give start 6 and size 20. An empty cache
				// gives start 1 and size 20 in both modes.
				if(flush) {
				    if(pageSize > PATIENT_MIN_SIZE) {
				        pageStart = 1;
				        pageSize = pageSize;
				    } else {
				        pageStart = 1;
				        pageSize = PATIENT_MIN_SIZE;
				    }
				} else {
				    if (pageSize >= PATIENT_MIN_SIZE) {
                        pageStart = pageSize + 1;
                        pageSize = pageSize + PATIENT_MIN_SIZE;
                    } else {
                        pageStart = pageSize + 1;
                        pageSize = PATIENT_MIN_SIZE;
                    }
				}
				// This differs from the blacklist query only in the third and fourth arguments. A
				// null result is reported as a network failure, and an unsuccessful one as a
				// server result code.
				BaseBean<BaseDataBean<PatientBean>> result = account.getRemoteBusinessStore().getPatientList(pageStart, pageSize, 2, 1, 1);
				if (result != null) {
					if (result.ok()) {
						if (listener != null) {
						    if (result.result.data == null) result.result.data = new ArrayList<PatientBean>();
							BaseDataBean<PatientBean> dataBean;
							// In append mode a copy of the cached list (already on screen) takes the
							// new rows for display, but only the new page is handed to the cache below.
							if (flush == false) {
								dataBean = new BaseDataBean<PatientBean>();
								dataBean.data = new ArrayList<PatientBean>(cacheData.data);
								dataBean.data.addAll(result.result.data);
							} else {
							    dataBean = result.result;
							}
							// The list is sorted again because appended rows arrive in server
							// order after the cached ones.
							Collections.sort(dataBean.data, new PatientBean.PatientComparator());
							callComplete(controller, false, dataBean);
							// Only the fetched page is stored, and flush is passed as the store's
							// delete flag, so the store is told whether this was a full refresh or
							// an append.
							savePatientCache(account, result.result, flush);
						}
					} else {
						if (listener != null) {
							callFail(controller, ErrorUtils.getErrorMsgForResultCode(result.resultCode));
						}
					}
				} else {
					if (listener != null) {
						callFail(controller, ErrorUtils.getNetWorkErrorMsg());
					}
				}
			}
		});
		return controller;
	}

	/**
	 * Fetches one page of blacklisted patients using the paging the caller chooses. Pending
	 * deletions are sent first, but nothing is read from or written to the local cache.
	 */
	public Controller getBlackPatientList(final Account account, final int pageNum, final int pageSize, final Listener<BaseDataBean<PatientBean>> listener) {
		final Controller controller = new Controller(account, listener);
		if (listener != null) {
			this.callStart(controller);
		}
		this.runToAsyncThread(new Runnable() {

			@Override
			public void run() {
			    deleteCachePatientSynchronous(account);
				BaseBean<BaseDataBean<PatientBean>> result = account.getRemoteBusinessStore().getPatientList(pageNum, pageSize, 1, 2, 1);
				if (result != null) {
					if (result.ok()) {
						if (listener != null) {
						    if (result.result.data == null) result.result.data = new ArrayList<PatientBean>();
						    Collections.sort(result.result.data, new PatientBean.PatientComparator());
							callComplete(controller, false, result.result);
						}
					} else {
						if (listener != null) {
							callFail(controller, ErrorUtils.getErrorMsgForResultCode(result.resultCode));
						}
					}
				} else {
					if (listener != null) {
						callFail(controller, ErrorUtils.getNetWorkErrorMsg());
					}
				}
			}
		});
		return controller;
	}

	/**
	 * Looks up one patient in the local store first, and on a miss asks the server and stores the
	 * answer. No callStart is sent, and with a null listener the remote lookup is skipped.
	 */
	public void getPatientBeanById(final Account account, final long patientId, final Listener<PatientBean> listener) {
		final Controller controller = new Controller(account, listener);
		this.runToAsyncThread(new Runnable() {

			@Override
			public void run() {
				try {
					PatientBean patientBean = account.getLocalBusinessStore().getPatientById(patientId);
					if (listener != null) {
						if (patientBean != null) {
							callComplete(controller, true, patientBean);
						} else {
							// 本地不存在，从远程加载
							BaseBean<PatientDataBean> result = account.getRemoteBusinessStore().getPatientInfo(patientId);
							if (result != null && result.ok()) { // 查询成功
								callComplete(controller, false, result.result.data);
								account.getLocalBusinessStore().addPatient(result.result.data);
							} else if (result != null) {
								callFail(controller, ErrorUtils.getErrorMsgForResultCode(result.resultCode));
							} else {
								// A null response carries no result code, so 0 is passed to get a
								// generic message.
								callFail(controller, ErrorUtils.getErrorMsgForResultCode(0));
							}
						}
					}
				} catch (ClientException e) {
					// Store failures are logged and reported with the same generic code 0.
					e.printStackTrace();
					if (listener != null) {
						callFail(controller, ErrorUtils.getErrorMsgForResultCode(0));
					}
				}
			}
		});
	}
	
    /**
     * Runs on the caller's thread and never contacts the server. It returns null when the patient
     * is absent or when the store throws.
     */
    public PatientBean getLocalPatientBeanById(final Account account, final long patientId) {
        PatientBean patientBean = null;
        try {
            patientBean = account.getLocalBusinessStore().getPatientById(patientId);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return patientBean;
    }

	/**
	 * Always asks the server, even when a local copy exists. The server copy is reported and
	 * replaces the local one by a delete followed by an add. The local copy is reported only when
	 * the server call fails.
	 */
	public void getPatientInfoAndRefreshById(final Account account, final long patientId, final Listener<PatientBean> listener) {
		final Controller controller = new Controller(account, listener);
		this.runToAsyncThread(new Runnable() {

			@Override
			public void run() {
				try {
					PatientBean patientBean = account.getLocalBusinessStore().getPatientById(patientId);
					BaseBean<PatientDataBean> result = account.getRemoteBusinessStore().getPatientInfo(patientId);
					if (result != null && result.ok()) { // 查询成功
						PatientBean rPatientBean = result.result.data;
						if (listener != null) {
							callComplete(controller, false, rPatientBean);
							if (patientBean != null ) {
								account.getLocalBusinessStore().delPatientById(patientId);
								account.getLocalBusinessStore().addPatient(rPatientBean);
							} else {
								account.getLocalBusinessStore().addPatient(rPatientBean);
							} 
						}
					} else if (patientBean != null) {
						callComplete(controller, true, patientBean);
					} 
				} catch (ClientException e) {
					e.printStackTrace();
					if (listener != null) {
						callFail(controller, ErrorUtils.getErrorMsgForResultCode(0));
					}
				}
			}
		});
	}
	
	/**
	 * Store errors are logged and swallowed, so a failed cache write never changes what the
	 * listener has already been told.
	 */
	private void savePatientCache(Account account, BaseDataBean<PatientBean> listBean, boolean delete) {
		try {
			account.getLocalBusinessStore().saveToPatientList(listBean, delete);
		} catch (ClientException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Falls back to an empty bean on a store error, so the caller still shows an empty list and
	 * requests the first range.
	 */
	private BaseDataBean<PatientBean> getPatientCache(Account account) {
	    BaseDataBean<PatientBean> listBean = null;
	    try {
	       listBean = account.getLocalBusinessStore().getPatientList();
        } catch (ClientException e) {
            e.printStackTrace();
            listBean = new BaseDataBean<PatientBean>();
        }
	    return listBean;
	}
	
	/**
	 * Uses the same cache-then-server scheme as getPatientList for one patient's cases, stepping
	 * by PATIENT_CASE_MIN_SIZE. The fetched page is stored through addPatientCase, with flush as
	 * its last argument.
	 */
	public Controller getPatientCaseList(final Account account, final int patientId, final boolean flush, final Listener<BaseDataBean<PatientCaseBean>> listener) {
		final Controller controller = new Controller(account, listener);
		if (listener != null) {
			this.callStart(controller);
		}
		this.runToAsyncThread(new Runnable() {

			@Override
			public void run() {
			    BaseDataBean<PatientCaseBean> cacheData = account.getLocalBusinessStore().fetchPatientCaseList(patientId);
			    if (cacheData.data == null) cacheData.data = new ArrayList<PatientCaseBean>();
			    if (listener != null) {
                    Collections.sort(cacheData.data, new PatientCaseBean.PatientCaseBeanComparator());
                    callComplete(controller, true, cacheData);
                }
			    
			    int pageStart = 1;
                int pageSize = cacheData.data.size();
                // With 4 cached cases, flush gives start 1 and size 9. Without flush, 9 cached
                // cases give start 10 and size 18.
                if(flush) {
                    if(pageSize > PATIENT_CASE_MIN_SIZE) {
                        pageStart = 1;
                        pageSize = pageSize;
                    } else {
                        pageStart = 1;
                        pageSize = PATIENT_CASE_MIN_SIZE;
                    }
                } else {
                    if (pageSize >= PATIENT_CASE_MIN_SIZE) {
                        pageStart = pageSize + 1;
                        pageSize = pageSize + PATIENT_CASE_MIN_SIZE;
                    } else {
                        pageStart = pageSize + 1;
                        pageSize = PATIENT_CASE_MIN_SIZE;
                    }
                }
				BaseBean<BaseDataBean<PatientCaseBean>> result = account.getRemoteBusinessStore().getPatientCaseList(patientId, pageStart, pageSize, 1);
				if (result != null) {
					if (result.ok()) {
						if (listener != null) {
						    if (result.result.data == null) result.result.data = new ArrayList<PatientCaseBean>();
						    BaseDataBean<PatientCaseBean> dataBean;
							if (flush == false) {
								// A copy: the cached list is already on screen.
								dataBean = new BaseDataBean<PatientCaseBean>();
								dataBean.data = new ArrayList<PatientCaseBean>(cacheData.data);
								dataBean.data.addAll(result.result.data);
							} else {
							    dataBean = result.result;
							}
							Collections.sort(dataBean.data, new PatientCaseBean.PatientCaseBeanComparator());
							callComplete(controller, false, dataBean);
							account.getLocalBusinessStore().addPatientCase(result.result, patientId, flush);
						}
					} else {
						if (listener != null) {
							callFail(controller, ErrorUtils.getErrorMsgForResultCode(result.resultCode));
						}
					}
				} else {
					if (listener != null) {
						callFail(controller, ErrorUtils.getNetWorkErrorMsg());
					}
				}
			}
		});
		return controller;
	}
	
	/**
	 * Fetches one page of a patient's schedule, passing the current time in milliseconds as the
	 * first query argument. There is no cached first report, and the page is saved to the store
	 * with the flag set to true.
	 */
	public Controller getPatientScheduleList(final Account account, final int patientId, final int pageNum, final int pageSize, final Listener<BaseDataBean<PatientScheduleBean>> listener) {
		final Controller controller = new Controller(account, listener);
		if (listener != null) {
			this.callStart(controller);
		}
		this.runToAsyncThread(new Runnable() {

			@Override
			public void run() {
				BaseBean<BaseDataBean<PatientScheduleBean>> result = account.getRemoteBusinessStore().getPatientScheduleList(System.currentTimeMillis(), patientId, pageNum, pageSize);
				if (result != null) {
					if (result.ok()) {
						if (listener != null) {
						    if (result.result.data == null) result.result.data = new ArrayList<PatientScheduleBean>();
						    Collections.sort(result.result.data, new PatientScheduleBean.PatientScheduleComparator());
							callComplete(controller, false, result.result);
							account.getLocalBusinessStore().saveScheduleList(result.result, true);
						}
					} else {
						if (listener != null) {
							callFail(controller, ErrorUtils.getErrorMsgForResultCode(result.resultCode));
						}
					}
				} else {
					if (listener != null) {
						callFail(controller, ErrorUtils.getNetWorkErrorMsg());
					}
				}
			}
		});
		return controller;
	}
	/**
	 * Removes the patient and their chat records locally before asking the server, so the local
	 * removal stands whatever the server answers. The second argument 1 selects this direction,
	 * and moveBlackToPatientList sends 2 over the same call.
	 */
	public Controller movePatientToBlackList(final Account account, final long patientId, final Listener<BaseBean<?>> listener) {
		final Controller controller = new Controller(account, listener);
		if (listener != null) {
			this.callStart(controller);
		}
		this.runToAsyncThread(new Runnable() {

			@Override
			public void run() {
				account.getLocalBusinessStore().delPatientById(patientId);
				MessagingController.getInstance().delChatRecordList(account, (int)patientId, 0, 0, null);
				BaseBean<?> result = account.getRemoteBusinessStore().movePatientToBlackList(patientId, 1);
				if (result != null) {
					if (result.ok()) {
						if (listener != null) {
							callComplete(controller, false, result);
						}
					} else {
						if (listener != null) {
							callFail(controller, ErrorUtils.getErrorMsgForResultCode(result.resultCode));
						}
					}
				} else {
					if (listener != null) {
						callFail(controller, ErrorUtils.getNetWorkErrorMsg());
					}
				}
			}
		});
		return controller;
	}

	public Controller moveBlackToPatientList(final Account account, final int patientId, final Listener<BaseBean<?>> listener) {
		final Controller controller = new Controller(account, listener);
		if (listener != null) {
			this.callStart(controller);
		}
		this.runToAsyncThread(new Runnable() {

			@Override
			public void run() {
				// Only the server is asked; nothing local is changed here.
				BaseBean<?> result = account.getRemoteBusinessStore().movePatientToBlackList(patientId, 2);
				if (result != null) {
					if (result.ok()) {
						if (listener != null) {
							callComplete(controller, false, result);
						}
					} else {
						if (listener != null) {
							callFail(controller, ErrorUtils.getErrorMsgForResultCode(result.resultCode));
						}
					}
				} else {
					if (listener != null) {
						callFail(controller, ErrorUtils.getNetWorkErrorMsg());
					}
				}
			}
		});
		return controller;
	}

	/**
	 * Deletes the patient locally at once, then queues the id and sends the whole queue, so ids
	 * left from earlier failed attempts are sent again with this one. The queue is cleared only
	 * after a successful response.
	 */
	public Controller deletePatientById(final Account account, final long patientId, final Listener<?> listener) {
		final Controller controller = new Controller(account, listener);
		if (listener != null) {
			this.callStart(controller);
		}
		this.runToAsyncThread(new Runnable() {

			@Override
			public void run() {
				account.getLocalBusinessStore().delPatientById(patientId);
				account.getLocalBusinessStore().addDeleteCacheId(patientId);
				MessagingController.getInstance().delChatRecordList(account, (int)patientId, 0, 0, null);
				MessagingController.getInstance().deleteMessageByPatientId(account, (int)patientId, 0, null);
				// This is read after addDeleteCacheId so that the list sent to the server includes
				// this patient.
				String patientArray = account.getLocalBusinessStore().getDeleteCacheIds();
				
				BaseBean<?> result = account.getRemoteBusinessStore().deletePatients(patientArray);
				if (result != null ) {
					if (result.ok()) {
					    if(listener != null) {
					        account.getLocalBusinessStore().clearDeleteCacheIds();
					        callComplete(controller, false, result.result);
					    }  
					} else {
						if(listener != null){
							callFail(controller, ErrorUtils.getErrorMsgForResultCode(result.resultCode));
						}
						
					}
				} else {
					if(listener != null) {
						callFail(controller, ErrorUtils.getNetWorkErrorMsg());
					}
				}
			}
		});
		return controller;
	}
	
	/**
	 * 同步删除云端已缓存的患者
	 * 
	 * @param account
	 */
	private void deleteCachePatientSynchronous(Account account){
		// Runs on whichever thread calls it; both callers already run on the background thread. A
		// failed or null response leaves the queue in place for the next attempt.
		String patientArray = account.getLocalBusinessStore().getDeleteCacheIds();
		// An empty queue means no request is made.
		if (!TextUtils.isEmpty(patientArray)) {
			BaseBean<?> result = account.getRemoteBusinessStore().deletePatients(patientArray);
			if (result != null ) {
				if (result == null || result.ok()) {
					account.getLocalBusinessStore().clearDeleteCacheIds();
				} 
			} 
		}
		
		
	}
}
