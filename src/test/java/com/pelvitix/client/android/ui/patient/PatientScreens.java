package com.pelvitix.client.android.ui.patient;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.PatientBean;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** What the patient tests do as a person would: read a screen, press a dialog's button, wait for the server's answer. */
public class PatientScreens {

    /** Registers a doctor (the app's login account) with patients who followed him, the last one newest; returns their ids. */
    public static long[] doctorWithPatients(String mobile, String... names) {
        AppDriver.registerDoctor(mobile, "secret1");
        long doctor = AppDriver.server().doctorIdOf(mobile);
        long[] ids = new long[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = AppDriver.server().patientFollow(doctor, names[i], i % 2 + 1, (1960 + 10 * i) + "-05-01", mobile.substring(0, 9) + "0" + i, false);
        }
        return ids;
    }

    /** The names the server lists: 1 = the blacklist, 2 = the other patients. */
    public static List<String> serverNames(Account account, int isBlackList) {
        BaseDataBean<PatientBean> page = account.getRemoteBusinessStore().getPatientList(1, 100, isBlackList, 1, 1).result;
        List<String> names = new ArrayList<>();
        for (PatientBean p : page.data) names.add(p.name);
        return names;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        AppDriver.collectTexts(root, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Presses the button with this text on the dialog shown last. */
    public static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = findButton(dialog.getWindow().getDecorView(), text);
        assertTrue("no button " + text, button != null);
        button.performClick();
    }

    private static View findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the app (looper and background threads) until the condition holds; fails after 10 s. */
    public static void waitFor(AppDriver driver, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("condition not met in time", System.currentTimeMillis() < end);
                driver.step();
                Thread.sleep(30);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        driver.settle();
    }
}
