/*
 * Calls the hospital, department, doctor and search controllers and checks what reaches the
 * listener against the data they answer from. Got records whether the call started, and the cache
 * flag, result and echoed parameters of a completion or the message of a failure. Every assertion
 * reads a Got right after the call with no waiting, so these tests expect the listener to be told
 * before the controller call returns. The last test covers unknown ids and a listener whose
 * onComplete throws.
 */
package com.pelvitix.client.android.controller;

import android.graphics.drawable.Drawable;

import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.DepartmentBean;
import com.pelvitix.client.android.bean.DiseaseBean;
import com.pelvitix.client.android.bean.DoctorBean;
import com.pelvitix.client.android.bean.HospitalBean;
import com.pelvitix.client.android.bean.HospitalCommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The hospital, department, doctor and search calls over DataHolder, as a caller receives them. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    /**
     * The account goes first into every call and comes back first in the parameters each listener
     * is told.
     */
    private final Account account = Account.newAccount("13900000009");

    /** Keeps what the listener was told. */
    static class Got<R> extends Listener<R> {
        boolean started, isCache;
        R result;
        String fail;
        /**
         * Set by both onComplete and onFail, so a test can check the echoed arguments whichever
         * way a call ended.
         */
        List<Object> params;

        Got() {
            // The Listener base class takes a Context; Robolectric's application is used.
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onStart(Object... params) {
            started = true;
        }

        @Override
        public void onComplete(boolean isCache, R result, Object... params) {
            this.isCache = isCache;
            this.result = result;
            // Kept as a list so a test can compare it with the expected arguments in one
            // assertEquals.
            this.params = Arrays.asList(params);
        }

        @Override
        public void onFail(String msg, Object... params) {
            fail = msg;
            this.params = Arrays.asList(params);
        }
    }

    @Test
    public void hospitalCallsAnswerFromTheData() {
        HospitalController hospitals = HospitalController.getInstance();
        Got<List<HospitalBean>> all = new Got<>();
        hospitals.getAllHospital(account, all);
        assertTrue(all.started);
        assertEquals(3, all.result.size());
        assertEquals("东莞光华医院", all.result.get(0).name);
        for (HospitalBean hospital : all.result) {
            // the one district there is, on every launch
            assertEquals(0, hospital.districtId);
        }

        Got<List<HospitalBean>> near = new Got<>();
        hospitals.getHospitalByDistance(account, 5000, near);
        assertEquals(3, near.result.size());
        // The distance comes back as the Integer 5000 it was passed as.
        assertEquals(Arrays.<Object>asList(account, 5000), near.params);

        Got<Boolean> bed = new Got<>();
        hospitals.hasBed(account, 2, 3, bed);
        assertTrue(bed.result);
        // The ids 2 and 3 come back as Long, so the expected list needs 2L and 3L; an Integer 2
        // would not equal a Long 2.
        assertEquals(Arrays.<Object>asList(account, 2L, 3L), bed.params);

        Got<HospitalBean> detail = new Got<>();
        hospitals.getHospitalDetail(account, 1, detail);
        assertEquals("东莞广济医院", detail.result.name);
        assertEquals(2, detail.result.phones.size());

        Got<List<HospitalCommentBean>> comments = new Got<>();
        hospitals.getHospitalComment(account, 1, comments);
        // Hospital 1 has ten comments; the content of each carries its index, so the fourth entry
        // reads 评论内容3.
        assertEquals(10, comments.result.size());
        assertEquals("评论内容3", comments.result.get(3).content);
    }

    @Test
    public void departmentCallsAnswerFromTheDataWithTheirIcons() {
        DepartmentController departments = DepartmentController.getInstance();
        Got<List<DepartmentBean>> all = new Got<>();
        departments.getAllDepartments(account, all);
        assertEquals(9, all.result.size());
        assertEquals("肝内科", all.result.get(0).departments.get(1).name);
        for (DepartmentBean department : all.result) {
            int id = Integer.parseInt(department.icon.substring("drawable://".length()));
            Drawable icon = RuntimeEnvironment.getApplication().getResources().getDrawable(id);
            assertNotNull(department.name, icon);
        }

        // Hospital 2 is asked for after hospital 0, and both answers hold nine departments whose
        // last entry names its hospital.
        HospitalBean hospital = DataHolder.sAllHospitalBeans.get(2);
        Got<List<DepartmentBean>> ofFirst = new Got<>();
        departments.getDepartmentsByHospital(account, DataHolder.sAllHospitalBeans.get(0), ofFirst);
        Got<List<DepartmentBean>> ofHospital = new Got<>();
        departments.getDepartmentsByHospital(account, hospital, ofHospital);
        assertEquals(9, ofHospital.result.size());
        // The checks after this one fail if the two answers share department objects and the
        // second call overwrites their hospital.
        assertSame(hospital, ofHospital.result.get(8).hospital);
        // the first answer still names the hospital it was asked for
        assertSame(DataHolder.sAllHospitalBeans.get(0), ofFirst.result.get(8).hospital);
    }

    @Test
    public void doctorCallsAnswerFromTheData() {
        DoctorController doctors = DoctorController.getInstance();
        Got<List<DoctorBean>> ofHospital = new Got<>();
        doctors.getDoctorByHospital(account, 0, ofHospital);
        assertEquals(Arrays.asList("陈明华", "王丽娟"), Arrays.asList(ofHospital.result.get(0).name, ofHospital.result.get(1).name));

        Got<List<HospitalBean>> ofDepartment = new Got<>();
        // A department query answers with hospitals, each carrying its doctors: three hospitals
        // here, the third with two doctors.
        doctors.getDoctorByDepartment(account, 4, ofDepartment);
        assertEquals(3, ofDepartment.result.size());
        assertEquals(2, ofDepartment.result.get(2).doctors.size());

        Got<List<HospitalBean>> ofBoth = new Got<>();
        // Filtering by both hospital 0 and department 4 narrows the same shape to one hospital.
        doctors.getDoctorByHospitalAndDepartment(account, 0, 4, ofBoth);
        assertEquals(1, ofBoth.result.size());
        assertEquals("王丽娟", ofBoth.result.get(0).doctors.get(1).name);

        Got<Boolean> number = new Got<>();
        doctors.hasNumber(account, 1, number);
        assertTrue(number.result);

        Got<DoctorBean> detail = new Got<>();
        doctors.getDoctorDetail(account, 1, detail);
        assertEquals("王丽娟", detail.result.name);
        assertEquals("东莞光华医院", detail.result.hospital.name);
        assertEquals("普通内科", detail.result.department.name);
        assertEquals(3, detail.result.orderTimes.size());
    }

    @Test
    public void searchCallsAnswerFromTheData() {
        SearchController search = SearchController.getInstance();
        Got<List<String>> words = new Got<>();
        search.getKeyWords(account, "胃", 3, words);
        assertEquals(Arrays.asList("胃1", "胃2", "胃3"), words.result);

        Got<List<Object>> found = new Got<>();
        search.searchHospitalAndDoctor(account, "东莞", found);
        // The mixed result puts hospitals before doctors: index 2 is still a hospital and index 3
        // already a doctor.
        assertEquals(5, found.result.size());
        assertTrue(found.result.get(2) instanceof HospitalBean);
        assertTrue(found.result.get(3) instanceof DoctorBean);

        Got<List<DiseaseBean>> byBody = new Got<>();
        search.searchDiseasesByBody(account, "痛", 3, byBody);
        // This search reports its answer as coming from the cache, and it echoes only the account
        // and the count 3, not the keyword.
        assertTrue(byBody.isCache);
        assertEquals("胃痛", byBody.result.get(8).name);
        assertEquals(Arrays.<Object>asList(account, 3), byBody.params);

        Got<List<DiseaseBean>> diseases = new Got<>();
        search.searchDiseases(account, "痛", diseases);
        assertEquals(9, diseases.result.size());
    }

    @Test
    public void anUnknownIdOrAFailingListenerIsReportedAsAFailure() {
        Got<HospitalBean> hospital = new Got<>();
        HospitalController.getInstance().getHospitalDetail(account, 99, hospital);
        assertNull(hospital.result);
        // An unknown hospital id ends in onFail with the message 失败, and the result stays null.
        assertEquals("失败", hospital.fail);

        Got<DoctorBean> doctor = new Got<>();
        DoctorController.getInstance().getDoctorDetail(account, 99, doctor);
        assertNull(doctor.result);
        // Only the echoed arguments are checked for the doctor, with the id widened to 99L.
        assertEquals(Arrays.<Object>asList(account, 99L), doctor.params);

        // A listener whose onComplete throws has the exception's message passed to its own onFail,
        // so the controller catches what the listener throws.
        Got<List<DiseaseBean>> throwing = new Got<List<DiseaseBean>>() {
            @Override
            public void onComplete(boolean isCache, List<DiseaseBean> result, Object... params) {
                throw new IllegalStateException("list not shown");
            }
        };
        SearchController.getInstance().searchDiseases(account, "痛", throwing);
        assertEquals("list not shown", throwing.fail);
    }
}
