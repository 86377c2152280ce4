/*
 * Full-screen camera screen that takes a single photo, shows it for the user to confirm or retake,
 * and then returns it. A capture first passes the on-screen frame's rectangle and size to
 * CameraController, then asks CameraContainer to shoot; the container calls back with the saved
 * file's path. On confirm, the path is stored as a File in the application's global variables and
 * the result is RESULT_OK. The accelerometer updates a tilt angle for the whole lifetime of the
 * screen. While the screen is resumed, the light sensor can turn the flash on in the dark.
 */
package com.pelvobex.smartconstruction.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.util.AppUtil;

import java.io.File;

public class CameraActivity extends Activity implements SensorEventListener,
        OnClickListener {

    /**
     * Path of the last saved shot, or null while no shot is waiting for confirmation.
     */
    private String photoPath;

    /**
     * Called by CameraContainer with the saved file's path, or with null if the save failed.
     */
    public interface PictureSavedListener {
        public void onPictureSaved(String path);
    }

    private Context context;

    protected CameraContainer cameraContainer;
    private CameraController cameraHelper;

    protected View takeButton;
    private View confirmLayout;
    private View resetButton;
    private View sureButton;

    private ImageView previewView;

    private SensorManager sensorManager;

    private int orientation;

    private ImageView lightButton;
    private View lightLayout;
    private DisPlayView displayView;

    /**
     * Becomes true once the user touches the flash button and never resets, which stops the light
     * sensor from switching the flash on from then on.
     */
    private boolean lightPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On Lollipop and later the bars are drawn transparent by the window itself; on KitKat the
        // translucent bar flags are the only option.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // lay the content out behind the status and navigation bars
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Add a flag to indicate that the window is responsible for drawing the background for the system bars
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // set the status and nav bar colors
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(0x80000000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The views are bound before the storage and camera checks, so they exist even when the
        // screen finishes right away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);

        initViews();

        context = this.getApplicationContext();
        // Without mounted external storage or a back camera the screen closes, sensorManager stays
        // null, and the later null checks in onPause and onDestroy cover that case.
        if (!isSdCardMounted()) {
            Toast.makeText(
                    context,
                    R.string.no_sd_card, Toast.LENGTH_LONG)
                    .show();
            finish();
        } else {
            cameraHelper = CameraController.getInstance(this);
            if (!cameraHelper.hasBackCamera()) {
                Toast.makeText(context, R.string.no_camera, Toast.LENGTH_LONG).show();
                finish();

            } else {
                // The accelerometer is registered here and removed only in onDestroy, so tilt
                // tracking continues while the screen is paused.
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                sensorManager.registerListener(this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void initViews() {
        takeButton = findViewById(R.id.camera_take);
        takeButton.setOnClickListener(this);
        cameraContainer = (CameraContainer) findViewById(R.id.camera_surfaceView);
        confirmLayout = findViewById(R.id.sure_layout);
        resetButton = findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(this);
        sureButton = findViewById(R.id.sure_btn);
        sureButton.setOnClickListener(this);
        lightButton = (ImageView) findViewById(R.id.light_btn);
        lightButton.setOnClickListener(this);
        lightLayout = findViewById(R.id.light_layout);
        displayView = (DisPlayView) findViewById(R.id.display_view);
        previewView = (ImageView) findViewById(R.id.preview_view);
    }

    private boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_take:
                // The frame's rectangle and size must reach the controller before the shot,
                // because the container crops the saved image with them.
                cameraHelper.setDisplayInfo(displayView.getDisplayArea(), displayView.getWidth(), displayView.getHeight());
                takePicture();
                break;
            case R.id.light_btn:
                // The flash button toggles between on and off based on the controller's current
                // state, not on the icon.
                lightPressed = true;
                if (!cameraHelper.isFlashOn()) {
                    turnOnFlash();
                } else {
                    turnOffFlash();
                }
                break;

            case R.id.reset_btn:
                resetCapture();

                break;
            case R.id.sure_btn:
                // An empty path still ends the screen with RESULT_OK, but it leaves the stored
                // camera file unchanged.
                if (!TextUtils.isEmpty(photoPath)) {
                    ((SCApplication) getApplication()).getGlobalVariables().setCameraFile(new File(photoPath));
                }
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                // Only the first key-down event fires, so holding the hardware camera key does not
                // take a burst of pictures.
                if (event.getRepeatCount() == 0) {
                    takePicture();
                }
                break;
        }
        // The event is still passed to super, so the default handling of the camera key runs as
        // well.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming always discards any shot that is waiting and restarts the preview.
        resetCapture();

        // The flash control and the light sensor are used only on devices that report a camera
        // flash.
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            lightLayout.setVisibility(View.VISIBLE);
            // The light sensor is registered here and removed in onPause, so it runs only while
            // the screen is in front.
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT),
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            lightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the screen to live capture by hiding the confirm controls and the still image,
     * clearing photoPath, and restarting the camera preview.
     */
    private void resetCapture() {
        confirmLayout.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);
        previewView.setImageDrawable(null);
        takeButton.setVisibility(View.VISIBLE);
        takeButton.setEnabled(true);
        photoPath = null;
        cameraContainer.restartPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT));
        }
    }

    @Override
    protected void onDestroy() {
        if (sensorManager != null) {
            // Removes every sensor still registered, including the accelerometer that onPause
            // leaves running.
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }


    private void takePicture() {
        capture();
    }

    private void capture() {
        // The take button stays disabled until the saved callback arrives, which blocks a second
        // capture while the first is still being processed.
        takeButton.setEnabled(false);
        cameraContainer.takePicture(new PictureSavedListener() {
            @Override
            public void onPictureSaved(String path) {
                // The button is hidden but re-enabled, so after resetCapture shows it again it
                // works right away.
                photoPath = path;

                previewView.setVisibility(View.VISIBLE);
                AppUtil.loadImage(previewView, path, context);

                confirmLayout.setVisibility(View.VISIBLE);
                takeButton.setVisibility(View.GONE);
                takeButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Turns gravity's x and y components into the device's roll angle in degrees, measured
        // against the current display rotation.
        if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {

            float X_Lateral = event.values[0];
            float Y_Longitudinal = event.values[1];

            // The length of the gravity vector within the screen plane.
            double yxHypotenuse = Math.sqrt(X_Lateral * X_Lateral
                    + Y_Longitudinal * Y_Longitudinal);
            double cos = Y_Longitudinal / yxHypotenuse;

            // Rounding can push the ratio just past ±1, and Math.acos would then return NaN, so
            // the value is clamped.
            if (cos > 1) {
                cos = 1;
            } else if (cos < -1) {
                cos = -1;
            }

            // acos gives only 0 to π, and a negative x mirrors the angle into π to 2π so that the
            // full turn is covered.
            double radian = Math.acos(cos);
            if (X_Lateral < 0) {
                radian = 2 * Math.PI - radian;
            }
            // Subtracts the display rotation in quarter turns, then converts to degrees. For
            // example, x = 9.8 and y = 0 give π/2, which is 90; with rotation 1 that becomes 0.
            // The result can go negative, for example radian 0 with rotation 1 gives −90.
            orientation = (int) ((radian
                    - getWindowManager().getDefaultDisplay().getRotation() * Math.PI / 2)
                    / Math.PI * 180);
        } else if (Sensor.TYPE_LIGHT == event.sensor.getType()) {
            // In light below 5 lux, the flash turns on automatically only if the user has never
            // used the flash button, the flash is off, and no captured still is showing.
            if (event.values[0] < 5 && !lightPressed && !cameraHelper.isFlashOn() && previewView.getVisibility() != View.VISIBLE) {
                turnOnFlash();
                Toast.makeText(this, R.string.open_camera_light, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void turnOnFlash() {
        cameraHelper.turnFlashOn();
        // The icon shows the action the next press will take, so turning the flash on shows the
        // close icon.
        lightButton.setImageResource(R.drawable.close_light);
    }

    private void turnOffFlash() {
        cameraHelper.turnFlashOff();
        lightButton.setImageResource(R.drawable.open_light);
    }
}
