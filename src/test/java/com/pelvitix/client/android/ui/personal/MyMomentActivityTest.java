/*
 * Posts, lists, likes and deletes a doctor's moments, and checks each step against the server's
 * moment list, which comes back newest first. The compose and publish helpers open the add screen,
 * fill it and submit it; row builds a list row straight from the adapter so its text can be read.
 * Moments also arrive as text, an image file or a content link shared by another app, which enters
 * through the launcher and lands on the add screen. Further tests cover a post that fails, the
 * text length limit and a like that cannot be repeated.
 */
package com.pelvitix.client.android.ui.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.ActivityBean;
import com.pelvitix.client.android.ui.main.MainActivity;
import com.pelvitix.client.android.ui.setting.SettingManager;
import com.pelvitix.client.android.ui.splash.LauncherActivity;
import com.pelvitix.client.android.utils.android.AndroidUtils;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.newMobile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets the picked photos be real bitmaps, whose bytes can be uploaded and
 * compared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyMomentActivityTest {

    /** The account's moments as the server keeps them, newest first. */
    private static List<ActivityBean> onServer() {
        // Page 1 with a size of 100 covers every moment these tests post.
        return AccountManager.getInstance().getLoginAccount().getRemoteBusinessStore().getActivityList(1, 100, 1).result.data;
    }

    /** Opens the add screen from the moments list, writes the text and, given a colour, picks a photo of it. */
    private static MyMomentAddActivity compose(AppDriver driver, String text, Integer color) throws Exception {
        // The add menu item is on the moments list, so the moments list must be on top when
        // compose is called.
        shadowOf(driver.top()).clickMenuItem(R.id.my_moment_add);
        driver.settle();
        MyMomentAddActivity add = (MyMomentAddActivity) driver.top();
        ((TextView) add.findViewById(R.id.my_moment_add_edit_text)).setText(text);
        if (color != null) {
            // A null colour skips the photo and gives a text-only moment.
            UserInfoActivityTest.pickPhoto(driver, add.findViewById(R.id.my_moment_add_del_image_view), color);
        }
        return add;
    }

    private static void publish(AppDriver driver, Activity add) {
        // Submitting is asynchronous; settle runs the app until the upload and the screen change
        // are done.
        shadowOf(add).clickMenuItem(R.id.my_moment_add_submit);
        driver.settle();
    }

    private static View row(Activity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.my_moment_list_view);
        // Passing no convert view makes the adapter build a fresh row from its current data,
        // whether or not that row is laid out on screen.
        return view.getAdapter().getView(position, null, view);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // performClick returns true only when the button has a click listener, so the assert fails
        // on a button that does nothing.
        assertTrue(findButton(dialog.getWindow().getDecorView(), button).performClick());
    }

    private static View findButton(View view, String text) {
        // The button text is compared as a plain string, so styled text still matches.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void postedMomentsAreListedLikedAndDeletedOnTheServer() throws Exception {
        AppDriver.registerDoctor("13700000705", "secret1");
        AppDriver driver = new AppDriver(null);
        driver.start(MainActivity.class, new Intent());
        driver.top().findViewById(R.id.personnal_fragment_mymoment).performClick();
        driver.settle();
        Activity moments = driver.top();
        // With no moments yet, the list screen shows its empty view.
        assertEquals(View.VISIBLE, moments.findViewById(R.id.my_moment_empty_view).getVisibility());

        File photo = UserInfoActivityTest.photo(Color.GREEN);
        // The photo moment is posted first and the text-only one second, so the server lists 复诊提醒
        // first.
        publish(driver, compose(driver, "产后康复要点", Color.GREEN));
        publish(driver, compose(driver, "复诊提醒", null));
        assertEquals(moments, driver.top());
        List<ActivityBean> posted = onServer();
        assertEquals(2, posted.size());
        assertEquals("复诊提醒", posted.get(0).content);
        // A moment posted without a picture has no image URL on the server.
        assertNull(posted.get(0).imgUrl);
        assertEquals("产后康复要点", posted.get(1).content);
        // Only the size is compared, because the photo file is read back from a separate helper
        // call rather than from the picked file.
        assertEquals(Files.size(photo.toPath()), UserInfoActivityTest.download(posted.get(1).imgUrl).length);

        ListView list = (ListView) moments.findViewById(R.id.my_moment_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("复诊提醒", rowText(row(moments, 0), R.id.my_moment_item_title_text));
        // Row 1 is the photo moment, so its image view is visible.
        assertEquals(View.VISIBLE, row(moments, 1).findViewById(R.id.my_moment_item_image_view).getVisibility());

        row(moments, 1).findViewById(R.id.my_moment_item_good_image_view).performClick();
        driver.settle();
        // Liking updates the row's count to 1, and the server's praise count for that moment also
        // becomes 1.
        assertEquals("1", rowText(row(moments, 1), R.id.my_moment_item_good_count_text));
        assertEquals(1, onServer().get(1).praiseNum);

        // Row 0 is 复诊提醒. The delete asks for confirmation, and only the dialog's delete button
        // removes the moment.
        row(moments, 0).findViewById(R.id.my_moment_item_del_text).performClick();
        confirm("删除");
        driver.settle();
        assertEquals(1, list.getAdapter().getCount());
        // Only the photo moment is left, both in the adapter and on the server.
        assertEquals(Arrays.asList("产后康复要点"), contents(onServer()));
    }

    @Test
    public void twoMomentsDeletedOneRightAfterTheOtherLeaveTheThird() throws Exception {
        AppDriver.registerDoctor(newMobile(), "secret1");
        AppDriver driver = new AppDriver(null);
        Activity moments = driver.start(MyMomentActivity.class, new Intent());
        for (String text : new String[]{"一", "二", "三"}) {
            publish(driver, compose(driver, text, null));
        }
        row(moments, 0).findViewById(R.id.my_moment_item_del_text).performClick();
        confirm("删除");
        row(moments, 1).findViewById(R.id.my_moment_item_del_text).performClick();
        confirm("删除");
        driver.settle();
        // Only 一 survives, so each delete removed the row it was tapped on, not a row shifted by
        // the other delete.
        assertEquals(Arrays.asList("一"), contents(onServer()));
        assertEquals(1, ((ListView) moments.findViewById(R.id.my_moment_list_view)).getAdapter().getCount());
        assertEquals("一", rowText(row(moments, 0), R.id.my_moment_item_title_text));
    }

    /**
     * Reduces moments to their texts in server order, so a whole list can be compared in one
     * assertion.
     */
    private static List<String> contents(List<ActivityBean> moments) {
        String[] texts = new String[moments.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = moments.get(i).content;
        }
        return Arrays.asList(texts);
    }

    private static Intent shared(ClipData clip) {
        // The shared content travels only in the clip data; no extras are set on the intent.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setClipData(clip);
        return send;
    }

    @Test
    public void textAnImageFileAndAContentLinkSharedInFromAnotherAppArePostedAsMoments() throws Exception {
        AppDriver.registerDoctor("13700000706", "secret1");
        // The current version name is stored as the last version before the launcher runs, and the
        // launcher is then expected to route the share straight to the add screen, as the next
        // assertion checks.
        SettingManager.getInstance().setLastVersion(AndroidUtils.getVersionName());

        AppDriver driver = new AppDriver(null);
        // Shared plain text becomes the draft text of the add screen.
        driver.start(LauncherActivity.class, shared(ClipData.newPlainText("text", "转发的科普文章")));
        Activity add = driver.top();
        assertEquals(MyMomentAddActivity.class, add.getClass());
        assertEquals("转发的科普文章", ((TextView) add.findViewById(R.id.my_moment_add_edit_text)).getText().toString());
        publish(driver, add);

        File photo = UserInfoActivityTest.photo(Color.YELLOW);
        AppDriver next = new AppDriver(null);
        // A file URI with an image MIME type shares the photo as a picture, with no text.
        next.start(LauncherActivity.class, shared(new ClipData("photo", new String[]{"image/jpeg"}, new ClipData.Item(Uri.fromFile(photo)))));
        publish(next, next.top());
        // After posting a shared moment, no activity is left on top of this driver.
        assertNull(next.top());

        // a content:// link, as Android senders share a picture
        byte[] bytes = Files.readAllBytes(photo.toPath());
        Uri link = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves the photo's bytes for this content URI, so the app
        // reads it the way it would read a shared gallery image.
        shadowOf(driver.app().getContentResolver()).registerInputStreamSupplier(link, () -> new ByteArrayInputStream(bytes));
        AppDriver last = new AppDriver(null);
        last.start(LauncherActivity.class, shared(new ClipData("photo", new String[]{"image/jpeg"}, new ClipData.Item(link))));
        publish(last, last.top());

        List<ActivityBean> posted = onServer();
        // Newest first: the content-link image, the file image, then the shared text. Both image
        // posts carry empty text.
        assertEquals(Arrays.asList("", "", "转发的科普文章"), contents(posted));
        // Both image routes must upload exactly the original photo bytes.
        assertArrayEquals(bytes, UserInfoActivityTest.download(posted.get(0).imgUrl));
        assertArrayEquals(bytes, UserInfoActivityTest.download(posted.get(1).imgUrl));
    }

    @Test
    public void aSharedMomentThatFailsToPostLeavesTheScreenOpen() {
        AppDriver.registerDoctor(newMobile(), "secret1");
        SettingManager.getInstance().setLastVersion(AndroidUtils.getVersionName());
        AppDriver driver = new AppDriver(null);
        driver.start(LauncherActivity.class, shared(ClipData.newPlainText("text", "转发的文章")));
        // The stored login token is replaced after the app has started, so the post is expected to
        // fail when it is sent.
        driver.app().getSharedPreferences("LoginAccount", Context.MODE_PRIVATE).edit().putString("Token", "wrong").commit();
        Activity add = driver.top();
        publish(driver, add);
        // A failed post keeps the add screen on top, so the draft is not lost.
        assertEquals(add, driver.top());
    }

    @Test
    public void aMomentNeedsTextOfAtMost200CharactersOrAPictureAndIsLikedOnce() throws Exception {
        AppDriver.registerDoctor("13700000707", "secret1");
        AppDriver driver = new AppDriver(null);
        Activity moments = driver.start(MyMomentActivity.class, new Intent());
        // 201 characters is one more than the 200 allowed.
        char[] long201 = new char[201];
        Arrays.fill(long201, '字');

        Activity add = compose(driver, "", null);
        // Empty text with no photo must not post.
        publish(driver, add);
        ((TextView) add.findViewById(R.id.my_moment_add_edit_text)).setText(new String(long201));
        publish(driver, add);
        // The counter shows the current length over the 200-character limit.
        assertEquals("201/200", ((TextView) add.findViewById(R.id.my_moment_add_count_text)).getText().toString());
        UserInfoActivityTest.pickPhoto(driver, add.findViewById(R.id.my_moment_add_del_image_view), Color.CYAN);
        // A photo does not make overlong text acceptable; nothing is posted and the screen stays
        // open.
        publish(driver, add);
        assertEquals(add, driver.top());
        assertEquals(0, onServer().size());

        ((TextView) add.findViewById(R.id.my_moment_add_edit_text)).setText(new String(long201, 0, 200));
        // Exactly 200 characters is within the limit, so the moment posts and the list returns to
        // the top.
        publish(driver, add);
        assertEquals(moments, driver.top());
        assertEquals(200, onServer().get(0).content.length());

        // a like is not taken back: the liked row's button takes no second tap
        row(moments, 0).findViewById(R.id.my_moment_item_good_image_view).performClick();
        driver.settle();
        assertFalse(row(moments, 0).findViewById(R.id.my_moment_item_good_image_view).performClick());
        assertEquals(1, onServer().get(0).praiseNum);
        // After one like, praiseNum and selfClick are both 1 on the server, so the second tap did
        // not count.
        assertEquals(1, onServer().get(0).selfClick);
    }
}
