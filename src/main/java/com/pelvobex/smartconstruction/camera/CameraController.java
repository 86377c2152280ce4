/*
 * Keeps one process-wide controller for the legacy android.hardware.Camera API: it finds the back
 * and front camera ids once, opens one of them onto a SurfaceView, chooses preview and picture
 * sizes, and sets the display and JPEG rotations. While a camera is open, an accelerometer
 * listener does two jobs. It tracks device orientation, which takePicture turns into the JPEG
 * rotation. It also detects when the device comes to rest after moving, which triggers a centre
 * autofocus. Opening first releases any earlier camera, and releasing unregisters the listener and
 * resets the motion state, so each session starts from a fresh baseline. Focus results pass
 * through one internal callback that forwards them to the single pending caller callback and then
 * clears it.
 */
package com.pelvobex.smartconstruction.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CameraController {

    /**
     * Records which camera openCamera last targeted; CameraView reopens whichever facing this
     * holds, and it is set even when that open then fails.
     */
    public enum CameraFacing {
        BACK, FRONT,
    }

    /**
     * Orientation classified from the accelerometer; degrees is what takePicture passes to
     * setCameraRotation, so BOTTOM_PORTRAIT (held upright) gives 0 and LEFT_LANDSCAPE gives 270.
     */
    enum ScreenOrientation {
        BOTTOM_PORTRAIT(0),
        RIGHT_LANDSCAPE(90),
        TOP_PORTRAIT(180),
        LEFT_LANDSCAPE(270);

        int degrees;

        ScreenOrientation(int d) {
            degrees = d;
        }

    }

    /**
     * NONE means no reading yet since the camera was opened or released; the first reading moves
     * it to STATIC and becomes the comparison baseline.
     */
    enum MotionState {
        NONE, MOVE, STATIC
    }

    private int displayWidth;
    private int displayHeight;
    private Rect displayArea;

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public Rect getDisplayArea() {
        return this.displayArea;
    }

    public void setDisplayInfo(Rect displayArea, int displayWidth, int displayHeight) {
        this.displayArea = displayArea;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
    }

    private static CameraController instance = null;

    private MotionState motionState = MotionState.NONE;
    /**
     * Time of the latest MOVE-to-STATIC transition, or of the first reading; the 500 ms settle
     * delay is measured from it.
     */
    private long lastMotionTime = 0;

    /**
     * Previous accelerometer reading, compared with each new one to detect motion.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    /**
     * Set when the device stops moving and cleared when the settle-time autofocus fires, so one
     * stop triggers at most one focus.
     */
    private boolean focusPending;

    /**
     * Last classified orientation; it is kept when a reading falls exactly on a range boundary or
     * the device lies nearly flat.
     */
    private ScreenOrientation orientation = ScreenOrientation.BOTTOM_PORTRAIT;

    /**
     * -1 means no camera with this facing was found; hasBackCamera and openCamera test for it.
     */
    private int backCameraId = -1;
    private Camera.CameraInfo backCameraInfo;

    private int frontCameraId = -1;
    private Camera.CameraInfo frontCameraInfo;

    private Camera camera;
    private CameraFacing facing = CameraFacing.BACK;

    private final int fullCircle = 360;
    /**
     * Caller callback for the focus request in flight; internalFocusCallback invokes it once and
     * clears it, and autoFocusCenter passes along whatever is still pending.
     */
    private Camera.AutoFocusCallback pendingFocusCallback;
    /**
     * Registered in openCamera and unregistered in releaseCamera; each reading updates orientation
     * first and then the motion state.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float accelX = event.values[0];
            float accelY = event.values[1];
            float accelZ = event.values[2];

            updateOrientation(accelX, accelY, accelZ);
            updateMotionState(accelX, accelY, accelZ);
        }

        // Motion is the Euclidean distance between this reading and the previous one, and anything
        // above 1 counts as movement. Example: a change of (0.6, 0.6, 0.6) gives about 1.04, so
        // MOVE, while (0.5, 0.5, 0.5) gives about 0.87, so STATIC.
        private void updateMotionState(float accelX, float accelY, float accelZ) {
            long now = System.currentTimeMillis();

            // First reading after an open or release: only record the baseline, since there is
            // nothing to compare with yet.
            if(motionState == MotionState.NONE) {

                lastMotionTime = now;
                motionState = MotionState.STATIC;

                lastAccelX = accelX;
                lastAccelY = accelY;
                lastAccelZ = accelZ;

                return;
            }

            float difAccelX = Math.abs(lastAccelX - accelX);
            float difAccelY = Math.abs(lastAccelY - accelY);
            float difAccelZ = Math.abs(lastAccelZ - accelZ);

            double difAccelSum = Math.sqrt(difAccelX*difAccelX + difAccelY*difAccelY + difAccelZ*difAccelZ);

            if(difAccelSum > 1) {
                motionState = MotionState.MOVE;
            } else {
                MotionState precState = motionState;
                motionState = MotionState.STATIC;

                // Only the step from MOVE to STATIC restarts the settle timer, so later still
                // readings let the 500 ms run out.
                if(precState == MotionState.MOVE) {
                    lastMotionTime = now;
                    focusPending = true;
                }

                // Focus once the device has stayed still for more than 500 ms after moving; with
                // readings at 0, 200 and 600 ms after the stop, only the 600 ms one triggers it.
                if(now - lastMotionTime > 500 /*ms*/ && focusPending) {
                    focusPending = false;
                    autoFocusCenter();
                }
            }

            // The baseline advances on every reading, so motion is judged between consecutive
            // readings, not against the resting position.
            lastAccelX = accelX;
            lastAccelY = accelY;
            lastAccelZ = accelZ;
        }

        // The angle is 90 minus the direction of gravity in the screen plane, normalised to
        // 0..359. Example: held upright, gravity is about (0, 9.8, 0), atan2(-9.8, 0) is -90
        // degrees, giving 180 and BOTTOM_PORTRAIT; a reading of (9.8, 0, 0) gives arc 0, then 90
        // and LEFT_LANDSCAPE.
        private void updateOrientation(float accelX, float accelY, float accelZ) {
            int newOrientation = 0;
            // Classify only when the in-plane component is at least half of z; flatter readings
            // leave newOrientation at 0, which matches no range below, so the orientation is kept.
            if (4 * (accelX * accelX + accelY * accelY)
                    >= accelZ * accelZ) {
                int arc = Math.round(57.29578f /* 180/Math.PI */* (float) Math.atan2(
                        -accelY, accelX));
                newOrientation = (90 - arc);
                while (newOrientation >= fullCircle) {
                    newOrientation -= fullCircle;
                }
                while (newOrientation < 0) {
                    newOrientation += fullCircle;
                }
            }

            // The ranges are open, so exactly 45, 135, 225, 315 and 0 also keep the previous
            // orientation.
            if(newOrientation > 45 && newOrientation < 135) {
                orientation = ScreenOrientation.LEFT_LANDSCAPE;
            } else if(newOrientation > 135 && newOrientation < 225) {
                orientation = ScreenOrientation.BOTTOM_PORTRAIT;
            } else if(newOrientation > 225 && newOrientation < 315) {
                orientation = ScreenOrientation.RIGHT_LANDSCAPE;
            } else if(newOrientation > 315 && newOrientation < 360 || newOrientation > 0 && newOrientation < 45) {
                orientation = ScreenOrientation.TOP_PORTRAIT;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Private so instances come only from getInstance; camera ids are looked up once, here, before
     * any open.
     */
    private CameraController(Context context) {
        this.findCameras();
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Synchronized lazy singleton: ctx is used only by the first call, and the instance keeps that
     * context's sensor service.
     */
    public static synchronized CameraController getInstance(Context ctx) {
        if (instance == null) {
            instance = new CameraController(ctx);
        }
        return instance;
    }

    /**
     * If several cameras share a facing, the highest index wins because later matches overwrite
     * earlier ones.
     */
    private void findCameras() {
        int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                this.backCameraInfo = cameraInfo;
                this.backCameraId = i;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                this.frontCameraInfo = cameraInfo;
                this.frontCameraId = i;
            }

        }
    }

    public boolean hasBackCamera() {
        return this.backCameraId != -1;
    }

    public Camera openBackCamera(Activity context, SurfaceView surfaceView) {
        return this.openCamera(Camera.CameraInfo.CAMERA_FACING_BACK, context, surfaceView);
    }

    public Camera openFrontCamera(Activity context, SurfaceView surfaceView) {
        return this.openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, context, surfaceView);
    }

    /**
     * Releases the previous camera first, then runs in this order: attach the surface, choose
     * sizes from the view's current dimensions, resize the view to the preview ratio, set display
     * rotation and focus mode, start preview, and finally start the accelerometer. Any failure
     * becomes a RuntimeException, which CameraView catches.
     */
    private Camera openCamera(int facing, Activity context, SurfaceView surfaceView) {
        this.releaseCamera();

        int cameraId = -1;

        // facing is updated before the id check, so a failed open still changes which camera a
        // later reopen targets.
        switch (facing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                this.facing = CameraFacing.BACK;
                cameraId = this.backCameraId;
                break;
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                this.facing = CameraFacing.FRONT;
                cameraId = this.frontCameraId;
                break;
            default:
                break;
        }

        // -1 covers both a facing with no camera found and a facing value this switch does not
        // handle.
        if (cameraId == -1) {
            throw new RuntimeException("Can not open Camera!");
        }

        try {
            this.camera = Camera.open(cameraId);

            this.camera.setPreviewDisplay(surfaceView.getHolder());

            // Sizes have to be set before startPreview below; they use the view's width and height
            // at open time.
            this.setPreviewAndPictureSize(surfaceView.getWidth(), surfaceView.getHeight());
            this.adjustSurfaceSize(surfaceView);
            this.setCameraDisplayOrientation(context);

            this.setAutoFocusMode();

            this.camera.startPreview();

            this.sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            throw new RuntimeException("Can not open Camera!");
        }

        return this.camera;
    }

    /**
     * Only torch mode counts as on; every other flash mode reads as off.
     */
    public boolean isFlashOn() {
        boolean isFlashOn = false;

        if (this.camera != null) {
            String flashMode = this.camera.getParameters().getFlashMode();
            isFlashOn = Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
        }

        return isFlashOn;
    }

    public void turnFlashOn() {
        if (this.camera != null) {
            Camera.Parameters p = this.camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            this.camera.setParameters(p);
        }
    }

    public void turnFlashOff() {
        if (this.camera != null) {
            Camera.Parameters p = this.camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            this.camera.setParameters(p);
        }
    }

    /**
     * Stops preview, clears preview callbacks and frees the camera; with no camera open, only the
     * motion state is reset.
     */
    public void releaseCamera() {
        if (this.camera != null) {
            try {
                this.sensorManager.unregisterListener(this.sensorListener);
                this.camera.stopPreview();
                this.camera.setPreviewCallback(null);
                this.camera.setPreviewCallbackWithBuffer(null);
                this.camera.release();
                this.camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reset outside the null check so the next session's first reading becomes a new baseline.
        this.motionState = MotionState.NONE;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    private SensorManager sensorManager;

    /**
     * Combines the sensor's mounting angle with the display rotation. Back camera: (orientation -
     * degrees + 360) % 360, e.g. sensor 90 and rotation 0 give 90. Front camera adds instead, then
     * takes 360 minus the result to offset the mirrored preview, e.g. sensor 270 and rotation 0
     * give 270, then 90.
     */
    public void setCameraDisplayOrientation(Activity context) {
        if (this.camera != null) {
            int displayRotation = context.getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (displayRotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            int result;
            if (this.facing == CameraFacing.FRONT) {
                result = (this.frontCameraInfo.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (this.backCameraInfo.orientation - degrees + 360) % 360;
            }
            this.camera.setDisplayOrientation(result);
        }
    }

    /**
     * Sets the JPEG rotation from a device orientation in degrees. Front subtracts it from the
     * sensor angle and back adds it; e.g. LEFT_LANDSCAPE (270) on a back sensor at 90 gives (270 +
     * 90) % 360 = 0.
     */
    private void setCameraRotation(int orientationDegress) {
        if (this.camera != null) {
            try {
                // 组装新的照片方向数据
                int newRotation = (orientationDegress + 45) / 90 * 90;

                // 修正照片旋转方向
                int rotation = 0;
                // newRotation rounds to the nearest multiple of 90, e.g. (270 + 45) / 90 * 90 =
                // 270; ScreenOrientation values are already multiples, so they pass through
                // unchanged.
                if (this.facing == CameraFacing.FRONT) {
                    rotation = (this.frontCameraInfo.orientation - newRotation + 360) % 360;
                } else {
                    rotation = (newRotation + this.backCameraInfo.orientation) % 360;
                }
                Camera.Parameters params = this.camera.getParameters();
                params.setRotation(rotation);
                this.camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses preview and picture sizes independently through getOptimalSize; a null choice keeps
     * the camera's current size, and exceptions are printed rather than thrown.
     */
    public void setPreviewAndPictureSize(int sWidth, int sHeight) {
        if (this.camera != null) {
            try {
                Camera.Parameters parameters = this.camera.getParameters();
                Camera.Size previewSize = this.getOptimalSize(parameters
                        .getSupportedPreviewSizes(), sWidth, sHeight);

                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }

                Camera.Size pictureSize = this.getOptimalSize(parameters.getSupportedPictureSizes(),
                        sWidth, sHeight);
                if (pictureSize != null) {
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                }

                this.camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the view's width and sets its height so the view has the preview's aspect with the
     * sides swapped, as for a portrait view over a landscape preview; e.g. width 1080 with preview
     * 1920x1080 gives height 1920, using integer division.
     */
    public void adjustSurfaceSize(SurfaceView surfaceView) {
        if (this.camera != null) {
            try {
                Camera.Size previewSize = this.camera.getParameters().getPreviewSize();
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                // 保持Surface大小与preview一致
                layoutParams.width = surfaceView.getWidth();
                layoutParams.height = surfaceView.getWidth() * previewSize.width / previewSize.height;
                surfaceView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorts the given list in place, widest first. It then returns the first size that equals the
     * view size turned sideways, or else the size whose width/height ratio is closest to the
     * view's height/width. Ties keep the earlier, wider size, because only a strictly smaller
     * difference replaces it. Example: for a 1080x1920 view, 1920x1080 matches exactly; without
     * it, 1280x720 (1.78) beats 1024x768 (1.33). An empty list gives null.
     */
    private Camera.Size getOptimalSize(List<Camera.Size> sizes, int sWidth, int sHeight) {
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size0, Camera.Size size1) {
                return size1.width - size0.width;
            }
        });

        double origScale = (double) sHeight / sWidth;
        double bestRatio = 0.0;
        Camera.Size retSize = null;

        for (Camera.Size size : sizes) {
            // Camera sizes are compared with sides swapped against the view size, so a match is
            // taken at once without ratio scoring.
            if (size.width == sHeight && size.height == sWidth) {
                retSize = size;
                break;
            }

            double cameraScale = (double) size.width / size.height;
            // bestRatio starts at 0, so the first size always matches.
            if (Math.abs(origScale - cameraScale) < Math.abs(origScale - bestRatio)) {
                bestRatio = cameraScale;
                retSize = size;
            }
        }

        return retSize;
    }

    /**
     * Plain AUTO focus: the lens moves only on explicit autoFocus calls, which come from
     * autoFocusAt and the motion detector.
     */
    private void setAutoFocusMode() {
        try {
            Camera.Parameters parameters = this.camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            this.camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focuses at view point (x, y) in a view of w by h. Returns false without focusing when there
     * is no camera, the front camera is open, the API level is below 14, or the camera supports no
     * focus areas. Focus uses a 300-unit square around the point and metering a 450-unit one, each
     * at the maximum area weight of 1000.
     */
    public boolean autoFocusAt(int x, int y, int w, int h, Camera.AutoFocusCallback autoFocusCb) {
        if (this.camera != null) {
            if(this.facing != CameraFacing.FRONT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    try {
                        Camera.Parameters parameters = this.camera.getParameters();
                        if (parameters.getMaxNumFocusAreas() <= 0) {
                            return false;
                        }
                        List<Camera.Area> areaFocusList = new ArrayList<Camera.Area>();
                        List<Camera.Area> areaExposureList = new ArrayList<Camera.Area>();

                        Rect rectFocus = this.calculateFocusArea(x, y, 1.f, w, h);
                        Rect rectExposure = this.calculateFocusArea(x, y, 1.5f, w, h);
                        areaFocusList.add(new Camera.Area(rectFocus, 1000));
                        areaExposureList.add(new Camera.Area(rectExposure, 1000));
                        parameters.setMeteringAreas(areaExposureList);
                        parameters.setFocusAreas(areaFocusList);

                        this.camera.setParameters(parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stored before the request so internalFocusCallback can forward the result; a
                    // second request made before the first completes replaces the first callback.
                    this.pendingFocusCallback = autoFocusCb;
                    return this.requestAutoFocus(this.internalFocusCallback);
                }
            }
        }

        return false;
    }

    /**
     * (1, 1) in a 2 by 2 area maps to the centre, so calculateFocusArea gives (-150, -150, 150,
     * 150). The pending caller callback is passed back in so that a tap's callback is not lost.
     */
    private boolean autoFocusCenter() {
        return this.autoFocusAt(1, 1, 2, 2, this.pendingFocusCallback);
    }

    /**
     * Forwards each focus result to pendingFocusCallback at most once, then clears it, so a later
     * motion-triggered focus reaches no caller.
     */
    private final Camera.AutoFocusCallback internalFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if(pendingFocusCallback != null) {
                pendingFocusCallback.onAutoFocus(success, camera);
                pendingFocusCallback = null;
            }
        }
    };

    /**
     * Maps a view point into the camera's -1000..1000 area space with the axes swapped: camera x
     * comes from view y/h and camera y from view x/w. Each edge pair is clamped left/top first, so
     * near a border the square shrinks; e.g. y = h gives centre x 1000, left 850, and right
     * clamped to 1000, a width of 150.
     */
    private Rect calculateFocusArea(float x, float y, float coefficient, int w, int h) {
        final int focusAreaSize = 300;
        int areaSize = (int) (focusAreaSize * coefficient);
        int centerX = (int) (y / h * 2000 - 1000);
        int centerY = (int) (x / w * 2000 - 1000);

        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int right = clamp(left + areaSize, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        int bottom = clamp(top + areaSize, -1000, 1000);

        return new Rect(left, top, right, bottom);
    }

    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * True only when autoFocus returned without throwing; the focus result arrives later through
     * the callback.
     */
    private boolean requestAutoFocus(Camera.AutoFocusCallback autoFocusCallback) {
        boolean successfullyRequested = false;
        try {
            this.camera.autoFocus(autoFocusCallback);
            successfullyRequested = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return successfullyRequested;
    }

    public void startPreview() {
        try {
            if (this.camera != null) {
                this.camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        try {
            if (this.camera != null) {
                this.camera.stopPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the JPEG rotation from the latest accelerometer orientation just before capture; errors
     * are printed, not thrown.
     */
    public void takePicture(Camera.ShutterCallback shutterCb, Camera.PictureCallback rawCb, Camera.PictureCallback jpegCb) {
        try {
            if(this.camera != null) {
                this.setCameraRotation(this.orientation.degrees);
                this.camera.takePicture(shutterCb, rawCb, jpegCb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ScreenOrientation getOrientation() {
        return this.orientation;
    }
}
