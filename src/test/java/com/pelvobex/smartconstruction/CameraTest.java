/*
 * Exercises the camera screen under Robolectric. A replacement camera shadow delivers a prepared
 * JPEG, and each test resets the controller and the camera list first. The tests cover capture
 * with retake, confirm and torch, a camera without flash, and the closing messages when there is
 * no back camera or no storage.
 */
package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.camera.CameraActivity;
import com.pelvobex.smartconstruction.camera.CameraController;
import com.pelvobex.smartconstruction.camera.DisPlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.JpegCamera.class)
public class CameraTest {
    /**
     * Shared with the shadow, and must be filled before the take button is pressed, because
     * takePicture hands this array over as it is.
     */
    static byte[] jpeg;

    /** The camera stand-in hands the picture callback no bytes; this one hands it the test's JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpg) {
            // The shutter and raw callbacks are never called, and the Camera argument is null.
            jpg.onPictureTaken(jpeg, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        // the controller reads the cameras once per process: each test starts as a fresh process
        Field f = CameraController.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The first argument is null because the field is static.
        f.set(null, null);
        // Removes cameras registered by an earlier test, so each test adds its own.
        ShadowCamera.clearCameraInfo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Storage is mounted by default; the last test removes it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void takesPictureCroppedToFrameRetakesConfirmsAndSwitchesTorch() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceView surface = a.findViewById(R.id.camera_container_camera);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        // the host neither creates the surface nor draws the window: do what the system does
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        View screen = a.getWindow().getDecorView();
        // Draws the whole window once into a throwaway bitmap before the display frame is read.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        Rect frame = ((DisPlayView) a.findViewById(R.id.display_view)).getDisplayArea();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank picture the size of the window, compressed at quality 90, so the frame rectangle
        // fits inside it. The final checks expect the saved file to match exactly that rectangle.
        Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg = out.toByteArray();
        View take = a.findViewById(R.id.camera_take), confirm = a.findViewById(R.id.sure_layout), preview = a.findViewById(R.id.preview_view);
        take.performClick();
        // The shot's result arrives asynchronously, so the test waits for the confirm bar.
        Waits.until(() -> confirm.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.GONE, take.getVisibility());
        a.findViewById(R.id.reset_btn).performClick();
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.VISIBLE, take.getVisibility());
        // A second shot, so that confirm acts on a fresh picture after the retake.
        take.performClick();
        Waits.until(() -> confirm.getVisibility() == View.VISIBLE);
        ImageView light = a.findViewById(R.id.light_btn);
        light.performClick();
        assertTrue(CameraController.getInstance(a).isFlashOn());
        assertEquals(R.drawable.close_light, shadowOf(light.getDrawable()).getCreatedFromResId());
        light.performClick();
        assertFalse(CameraController.getInstance(a).isFlashOn());
        a.findViewById(R.id.sure_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The path comes from the application's global camera file, which holds the confirmed
        // picture.
        Bitmap saved = BitmapFactory.decodeFile(((SCApplication) a.getApplication()).getGlobalVariables().getCameraFile().getPath());
        assertEquals(frame.width(), saved.getWidth());
        assertEquals(frame.height(), saved.getHeight());
    }

    @Test
    public void cameraWithoutFlashReadsAsOff() {
        // A default CameraInfo has facing 0, which equals CAMERA_FACING_BACK, so this still counts
        // as a back camera. No flash feature is declared here.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) a.findViewById(R.id.camera_container_camera))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        // Reads the controller's private camera field to change the parameters it holds.
        Camera camera = ReflectionHelpers.getField(CameraController.getInstance(a), "camera");
        Camera.Parameters p = camera.getParameters();
        // Called with no arguments, so the camera reports an empty list of flash modes.
        shadowOf(p).setSupportedFlashModes();
        camera.setParameters(p);
        assertFalse(CameraController.getInstance(a).isFlashOn());
    }

    @Test
    public void withoutBackCameraOrStorageItSaysSoAndCloses() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Only create() is run; the toast and the finishing state are already set after it.
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class).create().get();
        assertEquals(a.getString(R.string.no_camera), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The registered cameras are unchanged, and only storage is removed; the toast now names
        // the missing card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        a = Robolectric.buildActivity(CameraActivity.class).create().get();
        assertEquals(a.getString(R.string.no_sd_card), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
