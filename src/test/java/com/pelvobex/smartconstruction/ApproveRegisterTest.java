/*
 * Covers the registration pre-check: from the tip screen into the certificate check, then the
 * outcomes for unknown, registered and pending numbers. This includes both exits of the pending
 * dialog and saving the mini-app code image.
 */
package com.pelvobex.smartconstruction;

import static com.pelvobex.smartconstruction.FindPwdTest.dialog;
import static com.pelvobex.smartconstruction.FindPwdTest.title;
import static com.pelvobex.smartconstruction.FindPwdTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.pelvobex.smartconstruction.activity_fragment.GetApproveRegisterActivity;
import com.pelvobex.smartconstruction.activity_fragment.RegisterMinAccountActivity;
import com.pelvobex.smartconstruction.activity_fragment.SureIdTipActivity;
import com.pelvobex.smartconstruction.activity_fragment.SureOtherIdActivity;
import com.pelvobex.smartconstruction.activity_fragment.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApproveRegisterTest {

    @Before
    public void setUp() {
        Waits.freshServer();
    }

    /** Submits the number and waits for a new dialog or a started screen; returns the dialog title. */
    private static String check(GetApproveRegisterActivity a, String id) {
        // Kept so the wait can tell a new dialog from the one already showing.
        Dialog before = dialog();
        type(a, R.id.rl_custom_certificate_num, id);
        Waits.pause();
        a.findViewById(R.id.btn_save).performClick();
        // && binds first. The wait ends when a new dialog that is not a ProgressDialog appears, or
        // when a screen has been started. A loading spinner alone does not count.
        Waits.until(() -> dialog() != before && !(dialog() instanceof ProgressDialog) || shadowOf(a).peekNextStartedActivity() != null);
        return title();
    }

    private static Intent started(GetApproveRegisterActivity a, int button, Class<?> screen) {
        dialog().getButton(button).performClick();
        Intent intent = Waits.nextStarted(a);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void agreeOpensTheCheckAndAnUnknownNumberGoesOnToRegister() {
        SureIdTipActivity tip = Robolectric.buildActivity(SureIdTipActivity.class).setup().get();
        tip.findViewById(R.id.tv_build_register).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Waits.until(() -> !dialog().isShowing());
        assertNull(shadowOf(tip).getNextStartedActivity());
        tip.findViewById(R.id.tv_build_register).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Built from the intent the tip screen started, so it gets whatever extras the tip passed.
        GetApproveRegisterActivity a = Robolectric.buildActivity(GetApproveRegisterActivity.class, Waits.nextStarted(tip)).setup().get();
        // The two numbers differ only in the last character. AppUtil.isIdCard's sum for these 17
        // digits is 144, and 144 % 11 = 1 gives '0', so the one ending 0 passes and the one ending
        // 1 fails.
        check(a, "110105199202020021");
        assertEquals(a.getString(R.string.err_certificatenum), FindPwdTest.message());
        check(a, "110105199202020020");
        assertEquals(SureOtherIdActivity.class.getName(), Waits.nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void knownNumberIsRefusedAndPendingOneWaits() {
        GetApproveRegisterActivity a = Robolectric.buildActivity(GetApproveRegisterActivity.class).setup().get();
        assertEquals("该证件号码已注册，请返回登录", check(a, "110101198503123015"));
        String pending = FindPwdTest.pending();
        assertEquals("注册信息审核中", check(a, pending));
        started(a, DialogInterface.BUTTON_POSITIVE, UserLoginActivity.class);
        // Checked again because the last button click closed the pending dialog.
        check(a, pending);
        Intent intent = started(a, DialogInterface.BUTTON_NEGATIVE, RegisterMinAccountActivity.class);

        RegisterMinAccountActivity mini = Robolectric.buildActivity(RegisterMinAccountActivity.class, intent).setup().get();
        assertEquals(mini.getString(R.string.download_min_app), ((TextView) mini.findViewById(R.id.tv_title)).getText().toString());
        mini.findViewById(R.id.im_code).performLongClick();
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast holds the saved path after AppUtil.saveImage's prefix. The toast also serves
        // as the failure message, and a non-empty file shows the write happened.
        assertTrue(saved, new File(saved.replace("图片已保存至", "")).length() > 0);
    }
}
