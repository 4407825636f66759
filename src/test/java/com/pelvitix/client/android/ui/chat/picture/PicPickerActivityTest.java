/*
 * Tests choosing pictures for a chat, with a fake gallery provider registered under the MediaStore
 * authority. The provider serves two noise JPEGs from DCIM/Camera. The tests cover taking a camera
 * photo, which is compressed before sending, and picking one from a folder. They also cover
 * previewing in select mode, getting a camera result after the picker is recreated, falling back
 * to the second address list, and closing the loading dialog when the viewer ends early. photo
 * writes the JPEGs and download fetches what the server received, so sizes and widths can be
 * compared.
 */
package com.pelvitix.client.android.ui.chat.picture;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.pelvitix.client.android.AppDriver;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.ui.chat.ChatActivity;
import com.pelvitix.client.android.ui.chat.ChatFixture;
import com.pelvitix.client.android.ui.pic.PicShowActivity;
import com.qiannuo.client.android.ui.R;

import doctorserver.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicPickerActivityTest {

    /** The phone's gallery: two photos in DCIM/Camera. */
    public static class Gallery extends ContentProvider {
        static File[] photos;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query the same way, ignoring uri, projection, selection and order: one
            // row per photo with its path and an _ID from 1.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            for (int i = 0; i < photos.length; i++) {
                cursor.addRow(new Object[]{photos[i].getPath(), i + 1});
            }
            return cursor;
        }

        /** A scan (as the camera intent asks for its output file) answers with the file's own uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Ignores the method and wraps the file path in arg as a file uri.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final AppDriver driver = new AppDriver(null);

    @Before
    public void aGalleryWithTwoPhotos() throws Exception {
        // The photos go under external storage's DCIM/Camera, where the picker finds them.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // A 60 px and an 80 px photo at quality 95, both far under the size limit tested below.
        Gallery.photos = new File[]{photo(new File(camera, "a.jpg"), 60, 95), photo(new File(camera, "b.jpg"), 80, 95)};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Test
    public void aCameraPhotoIsCompressedAndSentAndSoIsOnePickedFromAFolder() throws Exception {
        final ChatFixture fixture = new ChatFixture();
        final PatientBean patient = fixture.patient("蒋女士");
        ChatFixture.openChat(driver, patient);

        driver.top().findViewById(R.id.message_bar_photo_send).performClick();
        driver.settle();
        Activity picker = driver.top();
        // This menu item opens the camera, as the action check shows.
        shadowOf(picker).clickMenuItem(R.id.action_settings);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes a 2 MB photo to the file it was given, and returns no data
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Noise at full quality on a 1400 px square yields a file above 1024000 bytes.
        photo(new File(output.getPath()), 1400, 100);
        assertTrue(new File(output.getPath()).length() > 1024000);
        // The camera gives no data intent, so the picker must read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        ChatFixture.waitFor(driver, () -> fixture.server.patientInbox(patient.patientId).size() == 1);
        byte[] sent = download(fixture, fixture.server.patientInbox(patient.patientId).get(0));
        // The sent file fits within 1000000 bytes but keeps its 1400 px width, so it was made
        // smaller by quality, not by scaling.
        assertTrue(sent.length <= 1000 * 1000);
        assertEquals(1400, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());

        driver.top().findViewById(R.id.message_bar_photo_send).performClick();
        driver.settle();
        ((GridView) driver.top().findViewById(R.id.pic_Gallery)).performItemClick(null, 0, 0);
        driver.settle();
        assertTrue(driver.top() instanceof PicGalleryActivity);
        ((GridView) driver.top().findViewById(R.id.pic_gallery_grid)).performItemClick(null, 1, 1);
        ChatFixture.waitFor(driver, () -> fixture.server.patientInbox(patient.patientId).size() == 2);
        assertTrue(driver.top() instanceof ChatActivity);
        // The small photo is sent with its length unchanged, so compression applies only to large
        // files.
        assertEquals(Gallery.photos[0].length(), download(fixture, fixture.server.patientInbox(patient.patientId).get(1)).length);
    }

    @Test
    public void inSelectModeAFolderPhotoIsPreviewedBeforeItIsChosen() {
        new ChatFixture();
        Activity picker = driver.start(PicPickerActivity.class, new Intent().putExtra("isSelect", true));
        ((GridView) picker.findViewById(R.id.pic_Gallery)).performItemClick(null, 0, 0);
        driver.settle();
        ((GridView) driver.top().findViewById(R.id.pic_gallery_grid)).performItemClick(null, 0, 0);
        driver.settle();
        assertTrue(driver.top() instanceof PicShowActivity);
        shadowOf(driver.top()).clickMenuItem(R.id.action_right);
        driver.settle();
        assertTrue(picker.isFinishing());
        // The picker finishes with result code 1 and the chosen photo's uri.
        assertEquals(1, shadowOf(picker).getResultCode());
        // the folder lists its newest photo first
        assertEquals("file://" + Gallery.photos[1].getPath(), shadowOf(picker).getResultIntent().getStringExtra("uri"));
    }

    @Test
    public void aCameraPhotoTakenWhileThePickerWasRecreatedIsReturned() {
        new ChatFixture();
        ActivityController<PicPickerActivity> picker = Robolectric.buildActivity(PicPickerActivity.class).setup();
        shadowOf(picker.get()).clickMenuItem(R.id.action_settings);
        Intent camera = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // Recreating destroys the picker and builds a new instance, which must still know the
        // camera's output file when the result arrives.
        picker.recreate();
        shadowOf(picker.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(picker.get().isFinishing());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(), shadowOf(picker.get()).getResultIntent().getStringExtra("uri"));
    }

    @Test
    public void aPictureShownFromItsFallbackAddressIsTheOneChosen() {
        new ChatFixture();
        String photo = "file://" + Gallery.photos[0].getPath();
        // The first list holds only null, so the viewer shows and returns the photo from
        // defUrlList.
        Activity show = driver.start(PicShowActivity.class, new Intent().putExtra("requestCode", 0).putExtra("isSelect", true)
                .putStringArrayListExtra("urlList", new ArrayList<>(Arrays.asList((String) null)))
                .putStringArrayListExtra("defUrlList", new ArrayList<>(Arrays.asList(photo))));
        shadowOf(show).clickMenuItem(R.id.action_right);
        assertEquals(photo, shadowOf(show).getResultIntent().getStringExtra("uri"));
    }

    @Test
    public void theLoadingDialogGoesWithAViewerClosedBeforeItsPictureCame() throws Exception {
        new ChatFixture();
        // A socket bound to a free port that never answers, so the picture request hangs and the
        // loading dialog stays up. Closing the viewer must then dismiss it.
        try (ServerSocket silent = new ServerSocket(0)) {
            ArrayList<String> url = new ArrayList<>(Arrays.asList("http://127.0.0.1:" + silent.getLocalPort() + "/a.jpg"));
            Activity show = driver.start(PicShowActivity.class, new Intent().putStringArrayListExtra("urlList", url)
                    .putStringArrayListExtra("defUrlList", url));
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            show.finish();
            driver.settle();
            assertFalse(progress.isShowing());
        }
    }

    /** A JPEG of noise, as a camera's photo holds. */
    static File photo(File file, int side, int quality) throws Exception {
        // Seeded by the side length, so each size gives the same bytes on every run.
        Random random = new Random(side);
        int[] pixels = new int[side * side];
        for (int i = 0; i < pixels.length; i++) {
            // Opaque pixels with random colours. Noise compresses poorly, which keeps the JPEGs
            // large.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    static byte[] download(ChatFixture fixture, State.Message message) throws Exception {
        // Fetches the stored file from the test server by the name the message records.
        return org.apache.commons.io.IOUtils.toByteArray(new URL(fixture.server.getBaseUrl() + "files/" + message.file));
    }
}
