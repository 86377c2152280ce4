/*
 * Covers confirming a phone number on SurePhoneActivity, the user protocol screen, and opening
 * ChangePhoneNumActivity, all for the person with id ID. confirm walks the phone screen first: a
 * wrong picture code is refused, and the right one sends an SMS. It then types the code read back
 * from Server and saves, which opens the home screen. Last, it checks that the number reached both
 * Server's record and the app's user cache. Typing and the picture code come from FindPwdTest's
 * static helpers.
 */
package com.pelvobex.smartconstruction;

import static com.pelvobex.smartconstruction.FindPwdTest.pictureCode;
import static com.pelvobex.smartconstruction.FindPwdTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvobex.smartconstruction.activity_fragment.ChangePhoneNumActivity;
import com.pelvobex.smartconstruction.activity_fragment.IndexActivity;
import com.pelvobex.smartconstruction.activity_fragment.SurePhoneActivity;
import com.pelvobex.smartconstruction.activity_fragment.UserLoginActivity;
import com.pelvobex.smartconstruction.activity_fragment.UserProtocolActivity;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.globar.IndexInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.service.Server;

@RunWith(RobolectricTestRunner.class)
public class PhoneProtocolTest {
    /**
     * The person logged in through Waits.home in each test, and whose Server record confirm reads.
     */
    private static final String ID = "310104199007251027";

    @Before
    public void setUp() {
        Waits.freshServer();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Confirms the phone on the screen the intent opens; returns the person the home screen gets. */
    private static IndexInfo confirm(Intent intent, String phone) {
        SurePhoneActivity a = Robolectric.buildActivity(SurePhoneActivity.class, intent).setup().get();
        assertEquals("李娜", text(a, R.id.tv_username));
        assertEquals(ID, text(a, R.id.tv_user_certificate_num));
        type(a, R.id.rl_custom_phone_num, phone);
        ((EditText) a.findViewById(R.id.et_input_auth_code)).setText("x");
        // "x" is not the picture code, so this tap must give error_code and send no SMS.
        a.findViewById(R.id.tv_get_phone_code).performClick();
        assertEquals(a.getString(R.string.error_code), ShadowToast.getTextOfLatestToast());
        pictureCode(a);
        // After FindPwdTest.pictureCode fills the picture code, the same tap is expected to send
        // the SMS, which the toast polled below reports.
        a.findViewById(R.id.tv_get_phone_code).performClick();
        Waits.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Server.lastSmsCode returns the code sent to this number, so the test types what the
        // phone would receive.
        type(a, R.id.rl_custom_phone_code, Server.lastSmsCode(phone));
        Waits.pause();
        a.findViewById(R.id.btn_save).performClick();
        Intent home = Waits.nextStarted(a);
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        // The number must be stored both on the server side and in the application's user cache;
        // checking only one would miss a half-saved change.
        assertEquals(phone, Server.practitioner(ID).get("Phone").getAsString());
        assertEquals(phone, ((SCApplication) a.getApplication()).getUserCache().getUserInfo().getPhone());
        return (IndexInfo) home.getSerializableExtra("data");
    }

    @Test
    public void confirmedPhoneIsKeptByServiceAndCacheInBothModes() {
        // Both intents are built from the home screen. The second run sets EXTRA_IS_REGISTER to
        // false and uses a different number, so its checks cannot pass on the first run's value.
        Context c = Waits.home(ID, "ln123456");
        IndexInfo shown = confirm(SurePhoneActivity.createIntent(c), "13812345678");
        assertEquals("李娜", shown.getName());
        assertEquals("13812345678", shown.getPhone());
        confirm(SurePhoneActivity.createIntent(c).putExtra(UserLoginActivity.EXTRA_IS_REGISTER, false), "13812345679");
    }

    @Test
    public void protocolChoiceShowsAfterThePageAndAgreeLetsIn() throws Exception {
        UserProtocolActivity a = Robolectric.buildActivity(UserProtocolActivity.class,
                UserProtocolActivity.createIntent(Waits.home(ID, "ln123456")).putExtra("user_name", ID)).setup().get();
        WebView web = a.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // Opening the asset and closing it checks that the page the WebView loaded exists under
        // android_asset; open throws IOException otherwise.
        a.getAssets().open(url.replace("file:///android_asset/", "")).close();
        View button = a.findViewById(R.id.btn_come);
        assertEquals(View.GONE, button.getVisibility());
        // Under Robolectric the WebView does not render pages, so the test calls onPageFinished
        // itself to reach the state after loading.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, a.findViewById(R.id.radio_group).getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        // Agree enables the button and disagree disables it again, so agree is pressed once more
        // before the button is tapped.
        a.findViewById(R.id.agree).performClick();
        assertTrue(button.isEnabled());
        a.findViewById(R.id.disagree).performClick();
        assertFalse(button.isEnabled());
        a.findViewById(R.id.agree).performClick();
        button.performClick();
        // The key is "protocol_agreed_" plus the user_name extra, so agreement is kept per person.
        assertTrue(a.getSharedPreferences("user_config", 0).getBoolean("protocol_agreed_" + ID, false));
        assertEquals("李娜", ((IndexInfo) Waits.nextStarted(a).getSerializableExtra("data")).getName());
    }

    @Test
    public void changePhoneScreenOpensWithItsLayout() {
        // Only the title is checked, showing that the screen and its layout inflate without a
        // logged-in user.
        assertEquals("更换手机号", text(Robolectric.buildActivity(ChangePhoneNumActivity.class).setup().get(), R.id.tv_title));
    }
}
