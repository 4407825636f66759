package com.pelvitix.client.android.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.bean.PatientBean;

import doctorserver.DoctorServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** A registered doctor with his patients on the replacement server, and the test's ways to wait, read and tap. */
public class ChatFixture {

    private static int sCount;

    public final DoctorServer server = AppDriver.server();
    public final String mobile = String.format("1380%07d", (System.nanoTime() / 1000 + ++sCount) % 10000000);
    public final long doctorId;

    public ChatFixture() {
        // EventBus's default instance outlives a test in the JVM, with the screens it still holds and a
        // main-thread poster whose last message went with the old looper: each test gets a new one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AppDriver.registerDoctor(mobile, "secret1");
        doctorId = server.doctorIdOf(mobile);
    }

    public PatientBean patient(String name) {
        PatientBean patient = new PatientBean();
        patient.name = name;
        patient.patientId = server.patientFollow(doctorId, name, 2, "1980-01-01", null, false);
        return patient;
    }

    /** Opens the chat as ChatActivity.display does from the patient list. */
    public static ChatActivity openChat(AppDriver driver, PatientBean patient) {
        return (ChatActivity) driver.start(ChatActivity.class, new Intent().putExtra(ChatActivity.PATIENT_ID, patient.patientId)
                .putExtra(ChatActivity.NAME, patient.name));
    }

    /** Runs the app until the condition holds (at most 20 s), then until it is idle. */
    public static void waitFor(AppDriver driver, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                driver.step();
                Thread.sleep(20);
            }
            driver.settle();
            assertTrue(condition.call());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppDriver.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the button of the dialog on top that shows this text. */
    public static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
