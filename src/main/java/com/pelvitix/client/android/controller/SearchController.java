/*
 * Answers search requests on the caller's thread, calling the listener's onStart, onComplete and
 * onFail directly with the request arguments appended. Results are built from the keyword itself
 * or taken from the static lists in DataHolder.
 */
package com.pelvitix.client.android.controller;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.DiseaseBean;

import java.util.ArrayList;
import java.util.List;

public class SearchController {

	private SearchController() {

	}

	public static SearchController getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		public static final SearchController INSTANCE = new SearchController();
	}

	/**
	 * Returns three suggestions made by appending 1, 2 and 3 to keyWord; for example, "knee" gives
	 * knee1, knee2 and knee3.
	 */
	public void getKeyWords(final Account account, final String keyWord, final int size, final Listener<List<String>> listener) {
		if (listener != null) {
			listener.onStart(account, keyWord);
		}
		try {
			List<String> listKeyWord = new ArrayList<String>();
			listKeyWord.add(keyWord + "1");
			listKeyWord.add(keyWord + "2");
			listKeyWord.add(keyWord + "3");

			if (listener != null) {
				listener.onComplete(false, listKeyWord, account, keyWord);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onFail("失败", account, keyWord);
			}
		}
	}

	public void searchHospitalAndDoctor(final Account account, final String keyWord, final Listener<List<Object>> listener) {
		if (listener != null) {
			listener.onStart(account);
		}
		try {
			List<Object> listObject = new ArrayList<Object>();
			// The result is one new list of mixed types, with all hospitals first and then all
			// doctors. An exception, such as addAll on a null static list, becomes onFail with a
			// fixed message.
			listObject.addAll(DataHolder.sAllHospitalBeans);
			listObject.addAll(DataHolder.sAllDoctorBeans);
			if (listener != null) {
				listener.onComplete(false, listObject, account);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onFail("失败", account);
			}
		}
	}

	public void searchDiseasesByBody(final Account account, final String keyWord, final int bodyId, final Listener<List<DiseaseBean>> listener) {
		if (listener != null) {
			listener.onStart(account, bodyId);
		}
		try {

			if (listener != null) {
				// The shared DataHolder list itself is passed, so any change the listener makes to
				// it is seen by every later caller.
				listener.onComplete(true, DataHolder.sAllDiseaseBeans, account, bodyId);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onFail(e.getMessage(), account, bodyId);
			}
		}
	}

	public void searchDiseases(final Account account, final String keyWord, final Listener<List<DiseaseBean>> listener) {
		if (listener != null) {
			listener.onStart(account);
		}
		try {

			if (listener != null) {
				listener.onComplete(true, DataHolder.sAllDiseaseBeans, account);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onFail(e.getMessage(), account);
			}
		}
	}
}
