/*
 * Checks the rules the patient screens rest on against the test server: a list load answers from
 * the cache first and then from the server, queued deletions are sent before a load, and
 * blacklisting removes a patient locally and from his conversation. Other tests cover loads with
 * no listener, deleting a stored case, read and unread marks posting refresh events, and the order
 * of the command queue. Data is set up with the PatientScreens helpers, and each asynchronous step
 * is awaited through waitFor with the shared AppDriver.
 */
package com.pelvitix.client.android.controller;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.BaseBean;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.bean.PatientCaseBean;
import com.pelvitix.client.android.event.ChatRecordEvent;
import com.pelvitix.client.android.store.HttpBusinessStore;
import com.pelvitix.client.android.store.LocalBusinessStore;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.pelvitix.client.android.ui.patient.PatientScreens.doctorWithPatients;
import static com.pelvitix.client.android.ui.patient.PatientScreens.serverNames;
import static com.pelvitix.client.android.ui.patient.PatientScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the patient screens rest on: cache then server, the delete queue, blacklist moves. */
@RunWith(RobolectricTestRunner.class)
public class PatientControllerTest {

    /**
     * Passed to every waitFor in these tests.
     */
    private final AppDriver driver = new AppDriver(null);

    /** Each delivery of a list load: "cache:" or "server:" and the names in the order given. */
    private List<String> load(Account account) {
        final List<String> got = new ArrayList<>();
        Listener<BaseDataBean<PatientBean>> listener = new Listener<BaseDataBean<PatientBean>>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onComplete(boolean isCache, BaseDataBean<PatientBean> result, Object... params) {
                List<String> names = new ArrayList<>();
                for (PatientBean p : result.data) names.add(p.name);
                // Each delivery becomes one entry, for example "server:[乙, 甲]", so the order of
                // cache and server answers and of names can be compared as a list.
                got.add((isCache ? "cache:" : "server:") + names);
            }
        };
        PatientController.getInstance().getPatientList(account, true, listener);
        // Returns after two deliveries, the cached one and then the server's.
        waitFor(driver, () -> got.size() == 2);
        return got;
    }

    @Test
    public void theCachedListComesFirstThenTheServersAndQueuedDeletionsGoBeforeIt() {
        long[] ids = doctorWithPatients("13700000801", "甲", "乙");
        Account account = AccountManager.getInstance().getLoginAccount();
        // With nothing cached yet the first delivery is empty; the server lists the later follower
        // 乙 before 甲.
        assertEquals(Arrays.asList("cache:[]", "server:[乙, 甲]"), load(account));
        AppDriver.server().patientFollow(AppDriver.server().doctorIdOf("13700000801"), "丙", 1, null, "13600000799", false);
        // The cache now gives the previous server answer, while the server already puts the new
        // follower 丙 first.
        assertEquals(Arrays.asList("cache:[乙, 甲]", "server:[丙, 乙, 甲]"), load(account));

        // a deletion the server did not get stays queued and is sent before the next load
        account.getLocalBusinessStore().addDeleteCacheId(ids[0]);
        // Only the server delivery is checked: 甲's queued deletion has already been sent.
        assertEquals("server:[丙, 乙]", load(account).get(1));
        assertEquals(Arrays.asList("丙", "乙"), serverNames(account, 2));
        // Once sent, the deletion leaves the queue, whose string form is then empty.
        assertEquals("", account.getLocalBusinessStore().getDeleteCacheIds());
    }

    @Test
    public void aBlacklistedPatientLeavesTheCacheAndHisConversationAndComesBack() throws Exception {
        long[] ids = doctorWithPatients("13700000802", "甲", "乙");
        final Account account = AccountManager.getInstance().getLoginAccount();
        load(account);
        // Sends a message so that a chat record exists before the blacklist move.
        MessagingController.getInstance().sendTextMessageToPatient(account, PatientController.getInstance().getLocalPatientBeanById(account, ids[1]), "复诊");
        waitFor(driver, () -> account.getLocalMessageStore().getChatRecords().records != null);

        final List<Boolean> done = new ArrayList<>();
        PatientController.getInstance().movePatientToBlackList(account, ids[1], new Listener<BaseBean<?>>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onComplete(boolean isCache, BaseBean<?> result, Object... params) {
                done.add(true);
            }
        });
        waitFor(driver, () -> done.size() == 1);
        // After the move the patient is gone from the local lookup and his chat records are empty.
        assertNull(PatientController.getInstance().getLocalPatientBeanById(account, ids[1]));
        assertTrue(account.getLocalMessageStore().getChatRecords().records.isEmpty());
        assertEquals(Collections.singletonList("乙"), serverNames(account, 1));
        // Both the cached and the server list now hold only 甲.
        assertEquals(Arrays.asList("cache:[甲]", "server:[甲]"), load(account));

        // The id is cast to int and no listener is given, so the wait polls the server until 乙 has
        // left the list read with 1, after which he is back ahead of 甲.
        PatientController.getInstance().moveBlackToPatientList(account, (int) ids[1], null);
        waitFor(driver, () -> serverNames(account, 1).isEmpty());
        assertEquals(Arrays.asList("乙", "甲"), serverNames(account, 2));
    }

    @Test
    public void aLoadWithoutAListenerStillAsksTheServer() throws Exception {
        AppDriver.server();
        // The override counts each request for the remote store; four are expected from the four
        // loads below, none of which has a listener.
        final CountDownLatch asked = new CountDownLatch(4);
        Account account = new Account("13700000803") {
            @Override
            public HttpBusinessStore getRemoteBusinessStore() {
                asked.countDown();
                return super.getRemoteBusinessStore();
            }
        };
        PatientController.getInstance().getPatientList(account, true, null);
        PatientController.getInstance().getPatientCaseList(account, 1, true, null);
        BusinessController.getInstance().getActivityList(account, true, null);
        BusinessController.getInstance().getScheduleList(account, 0, true, null);
        // Fails if the remote store is not requested four times within ten seconds.
        assertTrue(asked.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aCaseSavedForItsPatientIsDeleted() throws Exception {
        LocalBusinessStore store = Account.newAccount("13700000804").getLocalBusinessStore();
        BaseDataBean<PatientCaseBean> cases = new BaseDataBean<>();
        cases.data = new ArrayList<>(Collections.singletonList(new PatientCaseBean()));
        cases.data.get(0).mId = 7;
        // A case with id 7 is stored under patient 42; deleting by that patient and case id must
        // leave his stored list empty.
        store.addPatientCase(cases, 42, true);
        store.deletePatientCase(42, 7);
        assertTrue(store.fetchPatientCaseList(42).data.isEmpty());
    }

    /** Counts the events the conversation list refreshes on. */
    public static class Refreshes {
        /**
         * Copy-on-write, since events may be posted from a background thread while waitFor reads
         * the list on the test thread.
         */
        final List<ChatRecordEvent> events = new CopyOnWriteArrayList<>();

        /**
         * Greenrobot's EventBus finds subscriber methods by the public name onEvent and the event
         * type.
         */
        public void onEvent(ChatRecordEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aConversationIsMarkedReadOrUnreadWhileNoChatRecordIsStored() {
        Account account = Account.newAccount("13700000805");
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        // The account is new and has no chat record; each of the two marks must still post one
        // ChatRecordEvent.
        MessagingController.getInstance().markAllMessageAsRead(account, 1);
        MessagingController.getInstance().markMessageUnReadById(account, 1);
        waitFor(driver, () -> refreshes.events.size() == 2);
        EventBus.getDefault().unregister(refreshes);
    }

    @Test
    public void queuedCommandsRunInTheOrderGivenAndAFailingOneStopsNoneAfterIt() {
        final CountDownLatch held = new CountDownLatch(1);
        final List<String> ran = new CopyOnWriteArrayList<>();
        CommandQueueRunner queue = CommandQueueRunner.getInstance();
        // The first command blocks the runner until the latch is released, so every later command
        // is queued before any of them runs.
        queue.putCommand("hold", () -> {
            try {
                held.await();
            } catch (InterruptedException e) {
            }
        });
        // This command throws, and the three after it must still run.
        queue.putCommand("fail", () -> {
            throw new IllegalStateException("store failed");
        });
        // Each lambda captures its own name from the loop, so the list records the order in which
        // the commands ran.
        for (String name : Arrays.asList("a", "b", "c")) queue.putCommand(name, () -> ran.add(name));
        held.countDown();
        waitFor(driver, () -> ran.size() == 3);
        // After the latch is released, the commands ran as a, b, c, the order they were put in.
        assertEquals(Arrays.asList("a", "b", "c"), ran);
    }
}
