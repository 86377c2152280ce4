/*
 * Provides a SurfaceView that opens and closes the shared CameraController along with its surface.
 * Creation checks the camera permission and opens whichever camera the controller last targeted,
 * and destruction releases it. When opening fails it shows a toast and finishes the hosting
 * Activity. Picture, preview and tap-to-focus calls go straight to the controller, with focus
 * scaled by this view's own size.
 */
package com.pelvobex.smartconstruction.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.pelvobex.smartconstruction.R;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private CameraController controller;
    private Context context;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registers itself as the holder callback so surface events drive opening and releasing; the
     * controller is the process-wide singleton, so every CameraView shares one camera.
     */
    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SurfaceHolder holder = this.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);
        holder.addCallback(this);
        this.controller = CameraController.getInstance(getContext());
        this.context = context;
    }

    /**
     * The catch covers a missing camera, any error while opening, and a context that is not an
     * Activity.
     */
    public void openFrontCamera() {
        try {
            this.controller.openFrontCamera((Activity) this.getContext(), this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.no_camera, Toast.LENGTH_LONG).show();
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

    public void openBackCamera() {
        try {
            this.controller.openBackCamera((Activity) this.getContext(), this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.no_camera, Toast.LENGTH_LONG).show();
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCameraWithPermission();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.controller.releaseCamera();
    }

    /**
     * Without permission it only requests it with code 0 and opens nothing; the camera opens on a
     * later surfaceCreated. Facing stays BACK until a front open has been attempted.
     */
    private void openCameraWithPermission() {
        if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) this.getContext(), new String[]{Manifest.permission.CAMERA}, 0);
        } else {
            if (controller.getFacing() == CameraController.CameraFacing.BACK) {
                openBackCamera();
            } else {
                openFrontCamera();
            }
        }
    }

    public void takePicture(Camera.ShutterCallback shutterCb, Camera.PictureCallback rawCb, Camera.PictureCallback jpegCb) {
        this.controller.takePicture(shutterCb, rawCb, jpegCb);
    }

    public void restartPreview() {
        this.controller.startPreview();
    }

    /**
     * x and y are view pixels; the controller scales them by this view's current width and height.
     */
    public boolean autoFocus(int x, int y, Camera.AutoFocusCallback autoFocusCb) {
        return this.controller.autoFocusAt(x, y, this.getWidth(), this.getHeight(), autoFocusCb);
    }
}
