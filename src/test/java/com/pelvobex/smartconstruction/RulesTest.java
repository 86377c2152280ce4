/*
 * Checks input rules on a bare Activity. The rules cover ID-card length and check digit, password
 * format, and the mobile prefix and length. They also cover AppUtil's one-second click throttle,
 * each custom field's message, and FieldChecker stopping at the first failure. Field results are
 * read through dialogs. check types into child 0, runs the field's check and asserts a new
 * AlertDialog appeared exactly when the check failed. It then returns that dialog's message.
 */
package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.util.FieldChecker;
import com.pelvobex.smartconstruction.util.PhoneValidator;
import com.pelvobex.smartconstruction.view.BaseCheckRelativeLayout;
import com.pelvobex.smartconstruction.view.CertificateTypeDialog.CertificateType;
import com.pelvobex.smartconstruction.view.CustomCertificateNumRelativeLayout;
import com.pelvobex.smartconstruction.view.CustomNameRelativeLayout;
import com.pelvobex.smartconstruction.view.CustomPhoneNumRelativeLayout;
import com.pelvobex.smartconstruction.view.CustomPwdRelativeLayout;
import com.pelvobex.smartconstruction.view.CustomSurePwdRelativeLayout;
import com.pelvobex.smartconstruction.view.CustomValidationCodeRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Activity a;

    @Before
    public void setUp() {
        // A fresh Activity for each test gives the fields a context that can show their dialogs.
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void idCardNeedsEighteenCharactersEndingInTheirCheckDigit() {
        // Eighteen characters where the last must be the check digit: changing it from 5 to 6
        // fails, a lowercase x is accepted as a check digit, and seventeen characters fail.
        assertTrue(AppUtil.isIdCard("110101198503123015"));
        assertTrue(AppUtil.isIdCard("11010119900101004x"));
        assertFalse(AppUtil.isIdCard("110101198503123016"));
        assertFalse(AppUtil.isIdCard("11010119850312301"));
    }

    @Test
    public void passwordTakesSixToSixteenLettersAndDigitsWithBoth() {
        // Six and sixteen characters pass; five and seventeen fail, as do letters only, digits
        // only, and a password with '!'.
        assertTrue(AppUtil.isPasswordValid("zw1234"));
        assertTrue(AppUtil.isPasswordValid("Zw34567890123456"));
        assertFalse(AppUtil.isPasswordValid("zw123"));
        assertFalse(AppUtil.isPasswordValid("zw345678901234567"));
        assertFalse(AppUtil.isPasswordValid("zwabcdef"));
        assertFalse(AppUtil.isPasswordValid("12345678"));
        assertFalse(AppUtil.isPasswordValid("zw12345!"));
    }

    @Test
    public void mobileNumbersAreElevenDigitsStartingOneThreeToNine() {
        // Eleven digits with a second digit from 3 to 9: 139 and 199 pass, 129 and a leading 2
        // fail, and ten or twelve digits fail.
        assertTrue(PhoneValidator.isPhoneNumber("13912340001"));
        assertTrue(PhoneValidator.isPhoneNumber("19912340001"));
        assertFalse(PhoneValidator.isPhoneNumber("12912340001"));
        assertFalse(PhoneValidator.isPhoneNumber("23912340001"));
        assertFalse(PhoneValidator.isPhoneNumber("1391234000"));
        assertFalse(PhoneValidator.isPhoneNumber("139123400012"));
    }

    @Test
    public void clicksWithinASecondOfTheLastAllowedOneAreRefused() {
        // The pause lets any earlier allowed click age past the window, so the first call is
        // allowed.
        Waits.pause();
        assertTrue(AppUtil.isClickAllowed());
        long t = System.currentTimeMillis();
        Waits.until(() -> System.currentTimeMillis() > t + 500);
        assertFalse(AppUtil.isClickAllowed());
        // Allowed at t, refused at t+500, allowed at t+1050: the window counts from the last
        // allowed click, since a refused click restarting it would leave t+1050 only about 550 ms
        // after it.
        Waits.until(() -> System.currentTimeMillis() > t + 1050);
        assertTrue(AppUtil.isClickAllowed());
    }

    @Test
    public void checkFieldsGiveEmptyAndMalformedInputTheirMessage() {
        CustomNameRelativeLayout name = new CustomNameRelativeLayout(a);
        assertEquals(a.getString(R.string.null_name), check(name, ""));
        assertNull(check(name, "张伟"));
        CustomPhoneNumRelativeLayout phone = new CustomPhoneNumRelativeLayout(a);
        assertEquals(a.getString(R.string.null_phone), check(phone, ""));
        assertEquals(a.getString(R.string.error_phone), check(phone, "12912340001"));
        assertNull(check(phone, "13912340001"));
        CustomPwdRelativeLayout pwd = new CustomPwdRelativeLayout(a);
        assertEquals(a.getString(R.string.null_password), check(pwd, ""));
        assertEquals(a.getString(R.string.error_num), check(pwd, "zwabcdef"));
        assertNull(check(pwd, "zw123456"));
        CustomSurePwdRelativeLayout sure = new CustomSurePwdRelativeLayout(a);
        // firstPassword is set directly, and the confirmation is compared with it.
        sure.firstPassword = "zw123456";
        assertEquals(a.getString(R.string.different_password), check(sure, "zw123457"));
        assertNull(check(sure, "zw123456"));
        CustomValidationCodeRelativeLayout code = new CustomValidationCodeRelativeLayout(a);
        assertEquals(a.getString(R.string.please_input_msm_code), check(code, ""));
        assertNull(check(code, "1234"));
        CustomCertificateNumRelativeLayout id = new CustomCertificateNumRelativeLayout(a);
        // With the card type the check digit is enforced; under otherCard the same bad number
        // passes.
        id.cardType = CertificateType.card.code;
        assertEquals(a.getString(R.string.null_certificatenum), check(id, ""));
        assertEquals(a.getString(R.string.err_certificatenum), check(id, "110101198503123016"));
        assertNull(check(id, "110101198503123015"));
        id.cardType = CertificateType.otherCard.code;
        assertNull(check(id, "110101198503123016"));
    }

    @Test
    public void fieldCheckerStopsAtTheFirstFailingField() {
        CustomNameRelativeLayout name = new CustomNameRelativeLayout(a);
        CustomPhoneNumRelativeLayout phone = new CustomPhoneNumRelativeLayout(a);
        FieldChecker checker = new FieldChecker(name, phone);
        // Both fields are empty but only one dialog appears, so the phone is not checked once the
        // name fails.
        assertFalse(checker.check());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(a.getString(R.string.null_name), message());
        set(name, "张伟");
        assertFalse(checker.check());
        assertEquals(a.getString(R.string.null_phone), message());
        set(phone, "13912340001");
        assertTrue(checker.check());
        // The passing run adds no dialog, leaving the two shown for the two failures.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /** Checks the field with the input and returns the message it showed, null when it passed. */
    private static String check(BaseCheckRelativeLayout field, String input) {
        set(field, input);
        // The latest dialog's identity is compared before and after, because a pass shows none and
        // a fail shows a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        boolean passed = field.check();
        assertEquals(passed, before == ShadowAlertDialog.getLatestAlertDialog());
        return passed ? null : message();
    }

    /**
     * Assumes the field's first child is its EditText; a different layout makes the cast throw
     * ClassCastException.
     */
    private static void set(BaseCheckRelativeLayout field, String input) {
        ((EditText) field.getChildAt(0)).setText(input);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
