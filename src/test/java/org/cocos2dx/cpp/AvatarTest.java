/*
 * Robolectric tests of the avatar flow: a camera photo or a gallery pick is cropped by CropImage
 * to a 96 by 96 JPEG whose path is sent to the game as ImagePathRcv. start mounts external
 * storage, clears FileProvider's static root cache, optionally grants the storage permission,
 * launches AppActivity and then empties the NativeGame log so launch calls are not counted. crop
 * takes the CropImage intent the activity started, runs that activity and delivers its result
 * back, which is when assertAvatarReported can check the written file. Other cases cover refused
 * permission, cancelled pickers, a crop result with no path, a crop that cannot write, and the
 * internal content provider.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;

import org.cocos2dx.host.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private AppActivity start(boolean granted) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider caches its roots statically; each test has its own external storage dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Without the grant, the camera and gallery calls end in a permission request instead of
        // starting an activity.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after setup so any calls made while the activity launches do not count against
        // the expected lists.
        NativeGame.clear();
        return activity;
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A non-square 200 by 120 image, so the crop must change both sides to reach 96 by 96.
        Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Runs the CropImage the activity started and hands its result back. */
    private static void crop(AppActivity activity) {
        // The intent the activity started must target CropImage; it is reused both to build
        // CropImage and as the key for the returned result.
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
        // Setting up CropImage runs its work; its shadow then holds the result code and data it
        // set.
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(CropImage.class, cropIntent).setup().get());
        shadowOf(activity).receiveResult(cropIntent, crop.getResultCode(), crop.getResultIntent());
    }

    private static void assertAvatarReported() throws Exception {
        // The cropped avatar is expected at temp_phototpc.jpg in external storage, separate from
        // the temp_photo.jpg input.
        String path = new File(Environment.getExternalStorageDirectory(), "temp_phototpc.jpg").getPath();
        // Exactly one report, carrying the full path of the avatar file.
        assertEquals(Collections.singletonList("ImagePathRcv(" + path + ")"), NativeGame.calls());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without building a bitmap.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals(96, size.outWidth);
        assertEquals(96, size.outHeight);
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        // The file must stay under 64512 bytes and begin with the JPEG start marker 0xFF 0xD8.
        assertTrue(jpeg.length < 64512 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
    }

    @Test
    public void cameraPhotoIsCroppedToAvatar() throws Exception {
        AppActivity activity = start(true);
        activity.testCall();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is given a FileProvider content URI whose root name is external, mapping to
        // temp_photo.jpg in external storage.
        assertEquals("content://com.alnolia.tambola.my.package.name.provider/external/temp_photo.jpg",
                String.valueOf(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // Stands in for the camera by writing the photo where that URI points.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"))) {
            out.write(jpeg());
        }
        // The camera returns OK with no data, so the activity must read the photo from the file
        // itself.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        crop(activity);
        assertAvatarReported();
    }

    @Test
    public void galleryPickIsCopiedCroppedAndReported() throws Exception {
        AppActivity activity = start(true);
        activity.openGallery();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers the picked URI's content, so the activity can read the image through the
        // content resolver and copy it.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        crop(activity);
        assertAvatarReported();
    }

    @Test
    public void refusedPermissionReportsEmptyPathThenAsksForSettings() {
        AppActivity activity = start(false);
        // Round 0 uses the camera and round 1 the gallery; each permission request is answered -1,
        // the denied value. The expected log shows the first refusal reporting only an empty path
        // and the second also asking to show storage settings.
        for (int i = 0; i < 2; i++) {
            if (i == 0) activity.testCall(); else activity.openGallery();
            int code = shadowOf(activity).getLastRequestedPermission().requestCode;
            activity.onRequestPermissionsResult(code, new String[]{STORAGE}, new int[]{-1});
        }
        assertEquals(Arrays.asList("ImagePathRcv()", "onShowStoragePermission()", "ImagePathRcv()"),
                NativeGame.calls());
    }

    @Test
    public void cancelledCameraOrGalleryReportsEmptyPath() {
        AppActivity activity = start(true);
        activity.testCall();
        // A cancelled camera reports an empty path, and so does a cancelled gallery below.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        activity.openGallery();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("ImagePathRcv()", "ImagePathRcv()"), NativeGame.calls());
    }

    @Test
    public void cropWithoutPathReportsNothing() {
        AppActivity activity = start(true);
        activity.testCall();
        // Camera OK starts the crop; the crop then returns OK with an empty intent that carries no
        // path, which must produce no call.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, new Intent());
        assertEquals(0, NativeGame.calls().size());
    }

    @Test
    public void cropThatCannotWriteIsCancelledAndReportsEmptyPath() {
        AppActivity activity = start(true);
        activity.testCall();
        // A folder where the photo should be: CropImage can't write its crop there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg").mkdirs());
        // The camera result still starts the crop; the crop fails to write into the folder and
        // should return a cancellation.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        crop(activity);
        assertEquals(Collections.singletonList("ImagePathRcv()"), NativeGame.calls());
    }

    @Test
    public void internalProviderOpensFilesTempPhotoForWriting() throws Exception {
        // Only the application is needed here; the internal provider works without the storage
        // permission.
        start(false);
        File temp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_photo.jpg");
        // The file is absent at first, so the "rw" open below must create it in the app's files
        // dir.
        assertTrue(!temp.exists());
        ParcelFileDescriptor fd = RuntimeEnvironment.getApplication().getContentResolver()
                .openFileDescriptor(InternalStorageContentProvider.CONTENT_URI, "rw");
        // Closed through the stream only: closing a ParcelFileDescriptor needs java.io opened to Robolectric.
        try (OutputStream out = new FileOutputStream(fd.getFileDescriptor())) {
            out.write(7);
        }
        // The single byte written through the descriptor lands in files/temp_photo.jpg.
        assertEquals(1, temp.length());
    }
}
