/*
 * Robolectric tests drive the password reset screen, opened from the login screen's
 * forgot-password link, against a stub service reset before each test. Fields are filled through
 * type, and pictureCode draws the picture code and copies it into its field. The outcome is read
 * from the latest alert dialog or toast. pending registers a person through the application's own
 * service client, so one test can meet a registration still awaiting approval.
 */
package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvobex.smartconstruction.activity_fragment.FindPwdActivity;
import com.pelvobex.smartconstruction.activity_fragment.RegisterMinAccountActivity;
import com.pelvobex.smartconstruction.activity_fragment.UserLoginActivity;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.net.ResponseCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.service.Server;

@RunWith(RobolectricTestRunner.class)
public class FindPwdTest {
    /**
     * A stub-service person, and the phone whose last SMS code the first test reads back.
     */
    private static final String ID = "110101198503123015";
    private static final String PHONE = "13912340001";

    @Before
    public void setUp() {
        Waits.freshServer();
    }

    /**
     * Each field is a container whose first child is the EditText; any other layout throws
     * ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) ((ViewGroup) a.findViewById(id)).getChildAt(0)).setText(text);
    }

    /** Draws the picture code (Robolectric draws no views) and types what it shows. */
    static void pictureCode(Activity a) {
        View v = a.findViewById(R.id.validation_code);
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        ((EditText) a.findViewById(R.id.et_input_auth_code)).setText((String) ReflectionHelpers.getField(v, "code"));
    }

    static AlertDialog dialog() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String title() {
        // String.valueOf turns a missing title into "null", so comparisons fail instead of
        // throwing.
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    static String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    /** Registers a person through the app's service client; the service keeps them pending approval. */
    static String pending() {
        String id = "110105199001010010";
        // The JSON body is built by concatenation. The callback ignores the reply, and the wait
        // below watches the service instead.
        SCApplication.getInstance().getApiService().register("{\"CredentialsNumber\":\"" + id
                + "\",\"CredentialsTypeID\":\"1\",\"Phone\":\"13700000001\"}", "f", "b", "pw1234", new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                    }
                });
        Waits.until(() -> Server.practitioner(id) != null);
        return id;
    }

    private FindPwdActivity open() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        return Robolectric.buildActivity(FindPwdActivity.class, Waits.nextStarted(login)).setup().get();
    }

    private void submit(FindPwdActivity a, String sms) {
        type(a, R.id.rl_custom_phone_code, sms);
        Waits.pause();
        a.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void pictureCodeThenSmsCodeThenTheNewPasswordLogsIn() {
        FindPwdActivity a = open();
        TextView get = a.findViewById(R.id.tv_get_phone_code);
        type(a, R.id.rl_custom_phone_num, PHONE);
        ((EditText) a.findViewById(R.id.et_input_auth_code)).setText("x");
        // A wrong picture code gets a dialog and sends no SMS.
        get.performClick();
        assertEquals(a.getString(R.string.error_code_new), message());
        pictureCode(a);
        get.performClick();
        Waits.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(get.isEnabled());
        // Sixty seconds of main-looper time end the countdown and re-enable the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(get.isEnabled());
        pictureCode(a);
        // A second request is refused, and the button stays enabled.
        get.performClick();
        Waits.until(() -> "验证码已发送，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(get.isEnabled());

        // This number differs from ID in its last digit, so the error dialog appears right after
        // the click.
        type(a, R.id.rl_custom_certificate_num, "110101198503123016");
        type(a, R.id.rl_custom_pwd, "new12345");
        type(a, R.id.rl_custom_sure_pwd, "new12345");
        submit(a, "000000");
        assertEquals(a.getString(R.string.err_certificatenum), message());
        type(a, R.id.rl_custom_certificate_num, ID);
        // With the right number and a wrong SMS code, the request passes confirmation, and the
        // service's error becomes the dialog title.
        submit(a, "000000");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "短信验证码错误".equals(title()));
        submit(a, Server.lastSmsCode(PHONE));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(a::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password proves the reset reached the service.
        Waits.home(ID, "new12345");
    }

    @Test
    public void pendingRegistrationIsOfferedTheMiniAccount() {
        String id = pending();
        FindPwdActivity a = open();
        type(a, R.id.rl_custom_certificate_num, id);
        type(a, R.id.rl_custom_phone_num, "13700000001");
        type(a, R.id.rl_custom_pwd, "new12345");
        type(a, R.id.rl_custom_sure_pwd, "new12345");
        // No SMS code is requested here; the test waits for the reply given for a pending
        // registration.
        submit(a, "123456");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "注册信息审核中".equals(title()));
        // The negative button leads to the RegisterMinAccountActivity screen.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(RegisterMinAccountActivity.class.getName(), Waits.nextStarted(a).getComponent().getClassName());
    }
}
