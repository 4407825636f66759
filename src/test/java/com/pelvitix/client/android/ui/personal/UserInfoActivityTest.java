/*
 * Tests the doctor's profile screen end to end. Each text field is edited through
 * SaveUserInfoActivity, the title through a list dialog and the avatar through the picture picker;
 * afterwards the server's user record and a fresh start of the screen must both show the new
 * values. Photos answers the picker's image queries from a static list, which pickPhoto fills with
 * one JPEG made by photo, and shownColor samples the avatar back out of the image view. A second
 * test checks that an editor whose save failed holds the back press.
 */
package com.pelvitix.client.android.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.account.Account;
import com.pelvitix.client.android.account.AccountManager;
import com.pelvitix.client.android.bean.UserBean;
import com.pelvitix.client.android.ui.chat.picture.PicPickerActivity;
import com.pelvitix.client.android.ui.pic.PicShowActivity;
import com.pelvitix.client.android.ui.view.PersonalItemView;
import com.qiannuo.client.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.pelvitix.client.android.ui.schedule.ScheduleAddOrEditActivityTest.newMobile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

    /** The device's picture store as the picker queries it: the photos in {@link #photos}, path and id. */
    public static class Photos extends ContentProvider {
        /**
         * The list is static so that pickPhoto can fill it before Robolectric creates the
         * provider; its order gives the ids, and the first path gets id 1.
         */
        static final List<String> photos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            for (int i = 0; i < photos.size(); i++) {
                cursor.addRow(new Object[]{photos.get(i), i + 1});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A small solid JPEG of the colour, as the camera leaves it in the device's picture store. */
    static File photo(int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // The nanoTime in the name keeps two photos taken in one run from overwriting each other.
        File photo = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG is lossy, so decoded pixels can differ a little from the colour given; the
            // avatar check later uses thresholds rather than equality for that reason.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /**
     * Takes a photo of the colour, taps the opener of the picture picker and picks that photo as a person
     * would: its folder, the photo, and (when the picker previews) the preview's choice.
     */
    static File pickPhoto(AppDriver driver, View opener, int color) throws Exception {
        File photo = photo(color);
        // Clearing first leaves the new photo as the only row, so position 0 in the grids below is
        // that photo.
        Photos.photos.clear();
        Photos.photos.add(photo.getPath());
        // Registering the provider under the "media" authority routes the picker's MediaStore
        // queries to Photos.
        Robolectric.buildContentProvider(Photos.class).create("media");
        opener.performClick();
        driver.settle();
        assertEquals(PicPickerActivity.class, driver.top().getClass());
        GridView folders = (GridView) driver.top().findViewById(R.id.pic_Gallery);
        folders.performItemClick(null, 0, 0);
        driver.settle();
        GridView grid = (GridView) driver.top().findViewById(R.id.pic_gallery_grid);
        grid.performItemClick(null, 0, 0);
        driver.settle();
        // The preview screen does not always appear, so its confirm action is tapped only when the
        // picker opened it.
        if (driver.top() instanceof PicShowActivity) {
            shadowOf(driver.top()).clickMenuItem(R.id.action_right);
            driver.settle();
        }
        return photo;
    }

    /** The colour at the middle of what the view shows. */
    static int shownColor(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Drawing into a fixed 64 by 64 bitmap gives every drawable the same size, and the centre
        // pixel at 32,32 stays away from the edges.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 64, 64);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(32, 32);
    }

    /**
     * Reads the whole body at the URL into memory; other tests use it to fetch pages and images
     * for comparison.
     */
    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return org.apache.commons.io.IOUtils.toByteArray(in);
        }
    }

    private static String right(Activity activity, int id) {
        // The cast means the id must belong to a PersonalItemView; the id of a plain TextView
        // would throw ClassCastException.
        return ((PersonalItemView) activity.findViewById(id)).getRightText();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call must start and end on UserInfoActivity. It taps the row, fills
     * SaveUserInfoActivity's edit field, presses done, and asserts that the profile screen is back
     * on top.
     */
    private static void edit(AppDriver driver, int row, String value) {
        driver.top().findViewById(row).performClick();
        driver.settle();
        Activity editor = driver.top();
        assertEquals(SaveUserInfoActivity.class, editor.getClass());
        ((TextView) editor.findViewById(R.id.save_user_info_edit_view)).setText(value);
        editor.findViewById(R.id.done).performClick();
        driver.settle();
        assertEquals(UserInfoActivity.class, driver.top().getClass());
    }

    @Test
    public void aNameThatFailedToSaveIsStillAskedAboutOnBack() {
        AppDriver.registerDoctor(newMobile(), "secret1");
        AppDriver driver = new AppDriver(null);
        driver.start(UserInfoActivity.class, new Intent());
        // The bad token is written after the screen has loaded, so only the later save of the name
        // fails.
        driver.app().getSharedPreferences("LoginAccount", Context.MODE_PRIVATE).edit().putString("Token", "wrong").commit();
        driver.top().findViewById(R.id.user_info_name).performClick();
        driver.settle();
        Activity editor = driver.top();
        ((TextView) editor.findViewById(R.id.save_user_info_edit_view)).setText("王五");
        editor.findViewById(R.id.done).performClick();
        driver.settle();
        // The editor is still open after the failed save; onBackPressed is called on it directly,
        // and isFinishing shows whether it closed.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void eachFieldAndANewAvatarAreSavedOnTheServerAndShownAfterANewStart() throws Exception {
        AppDriver.registerDoctor("13700000702", "secret1");
        AppDriver driver = new AppDriver(null);
        Activity info = driver.start(UserInfoActivity.class, new Intent());
        // The account row masks the middle four digits of the registered number 13700000702.
        assertEquals("137****0702", right(info, R.id.user_info_account));

        edit(driver, R.id.user_info_name, "李明");
        edit(driver, R.id.user_info_hospital, "第二医院");
        edit(driver, R.id.user_info_department, "产科");
        edit(driver, R.id.user_info_item_good_at_layout, "盆底康复");
        edit(driver, R.id.user_info_item_recommended_layout, "从医十年");
        info.findViewById(R.id.user_info_title).performClick();
        // The title picker is a MaterialDialog, not an activity, so the test reaches it through
        // the latest dialog and its list.
        ListView titles = ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds the one at position 3; "主任医师"
        // is then the title expected on the server and on screen.
        titles.performItemClick(titles.getAdapter().getView(3, null, titles), 3, 3);
        driver.settle();

        File photo = pickPhoto(driver, info.findViewById(R.id.user_info_account_icon_layout), Color.RED);
        // After the pick, the picker and any preview have closed, leaving the profile screen on
        // top.
        assertEquals(info, driver.top());

        Account account = AccountManager.getInstance().getLoginAccount();
        UserBean onServer = account.getRemoteBusinessStore().getUserInfo().result;
        assertEquals("李明", onServer.name);
        assertEquals("第二医院", onServer.hospital);
        assertEquals("产科", onServer.department);
        assertEquals("盆底康复", onServer.goodAt);
        assertEquals("从医十年", onServer.description);
        assertEquals("主任医师", onServer.title);
        // The server's small avatar must be byte-for-byte the picked JPEG file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), download(onServer.avatarSmall));

        // A second driver starts the screen anew, so the values checked below do not come from the
        // first activity's views.
        AppDriver next = new AppDriver(null);
        Activity again = next.start(UserInfoActivity.class, new Intent());
        assertEquals("李明", right(again, R.id.user_info_name));
        assertEquals("主任医师", right(again, R.id.user_info_title));
        assertEquals("第二医院", right(again, R.id.user_info_hospital));
        assertEquals("产科", right(again, R.id.user_info_department));
        assertEquals("盆底康复", text(again, R.id.user_info_item_good_at_text));
        assertEquals("从医十年", text(again, R.id.user_info_item_recommended_text));
        int shown = shownColor((ImageView) again.findViewById(R.id.user_info_account_icon));
        // Red above 200 and green below 60 allow for JPEG drift in the red photo; the hex string
        // in the message shows the pixel if the check fails.
        assertTrue(Integer.toHexString(shown), Color.red(shown) > 200 && Color.green(shown) < 60);
    }
}
