/*
 * Exercises the singleton object cache through both its callback calls and its direct calls.
 * Outcome collects each callback, swapping in a marker for any callback that is not delivered on
 * the main looper. Its await pumps the main looper until one answer has arrived and takes it, so
 * the asynchronous put, get and delete can be checked one after another. The first test then
 * repeats the cycle with the direct calls on another key; the second checks that reading an absent
 * key ends in onFailure.
 */
package com.pelvitix.client.android.controller;

import android.os.Looper;

import com.pelvitix.client.android.bean.HospitalBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The object cache as a caller uses it: async calls answer on the main thread, sync ones at once. */
@RunWith(RobolectricTestRunner.class)
public class CacheControllerTest {

    /**
     * Obtained through getInstance, so both tests share it; they use different keys, and the first
     * test deletes what it stores.
     */
    private final CacheController cache = CacheController.getInstance();

    /** Records each callback, as it is told on the main thread: "ok", a read value, or the failure. */
    class Outcome implements CachePutListener, CacheGetListener<HospitalBean>, CacheDeleteListener {
        /**
         * A copy-on-write list, since callbacks may add to it from another thread while await
         * reads it on the test thread.
         */
        final List<Object> told = new CopyOnWriteArrayList<>();

        public void onSuccess() {
            tell("ok");
        }

        public void onSuccess(HospitalBean hospital) {
            tell(hospital.name + " " + hospital.phones);
        }

        public void onFailure(Exception e) {
            tell(e);
        }

        private void tell(Object what) {
            // The marker makes the assertEquals in a test fail when a callback is told on a
            // background thread, even if its value is right.
            told.add(Looper.myLooper() == Looper.getMainLooper() ? what : "told off the main thread");
        }

        /** Runs the main looper until the background work has called back. */
        Object await() {
            // Polls for at most ten seconds: idle runs what has been posted to the main looper,
            // and yield gives the background work time to finish.
            long end = System.currentTimeMillis() + 10000;
            while (told.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            // Removing the first answer lets one Outcome serve several calls in turn; if nothing
            // came within the time, the list is empty and remove(0) throws
            // IndexOutOfBoundsException, failing the test.
            return told.remove(0);
        }
    }

    private static HospitalBean hospital(String name) {
        HospitalBean hospital = new HospitalBean();
        hospital.name = name;
        hospital.phones = Arrays.asList("0769-1", "0769-2");
        return hospital;
    }

    @Test
    public void putGetAndDeleteAsyncAndSync() {
        Outcome outcome = new Outcome();
        cache.putObject("hospital", hospital("光华"), outcome);
        assertEquals("ok", outcome.await());
        cache.getObject("hospital", HospitalBean.class, outcome);
        // The phones list prints through List.toString, giving "[0769-1, 0769-2]" after the name.
        assertEquals("光华 [0769-1, 0769-2]", outcome.await());
        cache.deleteObject("hospital", HospitalBean.class, outcome);
        assertEquals("ok", outcome.await());
        assertFalse(cache.contains("hospital"));

        cache.putObject("sync", hospital("广济"));
        assertTrue(cache.contains("sync"));
        assertEquals("广济", cache.getObject("sync", HospitalBean.class).name);
        cache.deleteObject("sync");
        // A direct read of a deleted key gives null, whereas the callback read in the next test
        // reports a failure.
        assertNull(cache.getObject("sync", HospitalBean.class));
    }

    @Test
    public void aMissingKeyIsReportedAsAFailure() {
        Outcome outcome = new Outcome();
        cache.getObject("never-stored", HospitalBean.class, outcome);
        assertTrue(outcome.await() instanceof FileNotFoundException);
    }
}
