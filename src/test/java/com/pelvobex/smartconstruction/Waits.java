package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.pelvobex.smartconstruction.activity_fragment.IndexActivity;
import com.pelvobex.smartconstruction.activity_fragment.UserLoginActivity;
import com.pelvobex.smartconstruction.application.SCApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stub.service.Server;

/** Test helpers: the service stand-in, waiting on the main looper, logging in and playing the camera. */
public final class Waits {
    private Waits() {
    }

    /** Starts the service stand-in with its seed state. */
    public static void freshServer() {
        Server.start();
        Server.reset();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void until(Callable<Boolean> condition) {
        // Deadline of ten seconds from the first call.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idling before each check lets posted main-thread work land, and the condition is
                // always checked at least once.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // Checked after the condition, so a condition met on the last pass still passes.
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                // Gives background threads time to progress between looper passes.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Only exceptions from the condition are wrapped here; the AssertionError from fail is
            // an Error and passes through unchanged.
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity that the given one starts, and returns its intent. */
    public static Intent nextStarted(final Activity activity) {
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] started = new Intent[1];
        // The intent is taken off the queue inside the condition, so the intent this returns is
        // the one that was checked.
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Logs in on the login screen and returns the home screen that it opens. */
    public static IndexActivity home(String idNumber, String password) {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Each call removes one queued intent; the loop ends when the queue is empty.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // screens that earlier steps started are not the one that this login opens
        }
        ((EditText) login.findViewById(R.id.et_mobile)).setText(idNumber);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Without this, a login click within a second of an earlier click would be dropped by the
        // throttle.
        pause();
        login.findViewById(R.id.btn_login).performClick();
        return Robolectric.buildActivity(IndexActivity.class, nextStarted(login)).setup().get();
    }

    /** Lets the one-second click throttle pass. */
    public static void pause() {
        try {
            // 1050 ms is the one-second throttle plus a 50 ms margin.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Answers the camera that the activity started for a result: a JPEG the test makes is left as the
     * camera file in the globals and RESULT_OK comes back under the activity's request code.
     */
    public static File photo(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no camera started", request);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            File file = File.createTempFile("photo", ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ((SCApplication) activity.getApplication()).getGlobalVariables().setCameraFile(file);
            // The data intent is null: the photo is in the file, not in the result.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
            return file;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
