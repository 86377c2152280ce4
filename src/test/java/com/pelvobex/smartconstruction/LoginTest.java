/*
 * Drives the login screen through six tests. They cover empty-field messages, prefill from the
 * "userdata" preferences, a successful login that lands on the home screen, a refused password,
 * and the screen closing itself. The last test queues two getUserData calls together. Each test
 * starts from Waits.freshServer. The queued test swaps SoapClient.executor for a list so both
 * requests are held and then run in queue order. It restores the pool in finally so later tests
 * run normally.
 */
package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvobex.smartconstruction.activity_fragment.IndexActivity;
import com.pelvobex.smartconstruction.activity_fragment.UserLoginActivity;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.globar.IndexInfo;
import com.pelvobex.smartconstruction.network.ResponseCallback;
import com.pelvobex.smartconstruction.network.SoapClient;
import com.pelvobex.smartconstruction.network.TaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Waits.freshServer();
    }

    @Test
    public void emptyFieldsShowTheirMessageAndSendNothing() {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The pause lets the click throttle allow the next tap; RulesTest shows a tap less than a
        // second after the last allowed one is refused.
        Waits.pause();
        a.findViewById(R.id.btn_login).performClick();
        // With both fields empty, only the id-number message appears, so the id is checked before
        // the password.
        assertEquals(a.getString(R.string.null_certificatenum), ShadowToast.getTextOfLatestToast());
        Waits.pause();
        ((EditText) a.findViewById(R.id.et_mobile)).setText("110101198503123015");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.null_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());   // no "正在登录" progress: no login sent
    }

    @Test
    public void savedUserNameIsFilledIn() {
        // commit writes synchronously before the activity is built, so its setup already sees the
        // saved name.
        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE)
                .edit().putString("userName", "320102197911154516").commit();
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals("320102197911154516", ((EditText) a.findViewById(R.id.et_mobile)).getText().toString());
    }

    @Test
    public void loginOpensHomeWithThePersonAndSavesTheName() {
        // This id has power flags "01" in HomeTest's table, which is why the next lines expect a
        // square for construcer and a tick for business contact.
        IndexActivity home = Waits.home("440106198801012215", "wq123456");
        assertEquals("王强", text(home, R.id.tv_username));
        assertEquals("440106198801012215", text(home, R.id.tv_personid));
        assertEquals("华建第一建设有限公司", text(home, R.id.tv_company_name));
        assertEquals(R.drawable.icon_square, icon(home, R.id.tv_construcer));
        assertEquals(R.drawable.icon_tick, icon(home, R.id.tv_business_contact));
        ListView notices = home.findViewById(R.id.lv);
        // This person gets three notices; the row at index 2 is built through the adapter, and its
        // tv child holds the title.
        assertEquals(3, notices.getAdapter().getCount());
        assertEquals("系统维护公告", ((TextView) notices.getAdapter().getView(2, null, notices).findViewById(R.id.tv)).getText().toString());
        // A successful login stores the id under userName, the value savedUserNameIsFilledIn reads
        // back into the field.
        assertEquals("440106198801012215", home.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("userName", null));
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndOpensNothing() {
        // The password belongs to another id in HomeTest's table, so the server refuses the pair.
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_mobile)).setText("110101198503123015");
        ((EditText) a.findViewById(R.id.et_password)).setText("ly123456");
        Waits.pause();
        a.findViewById(R.id.btn_login).performClick();
        // The answer arrives asynchronously, so the test polls until the refusal toast appears
        // instead of asserting right after the click.
        Waits.until(() -> "证件号码或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog exists here, since getLatestDialog is not null, and it must have
        // been dismissed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // A refused login leaves userName unset.
        assertNull(a.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("userName", null));
    }

    @Test
    public void foreignSignatureClosesTheLoginScreen() {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // Nothing is typed; the test passes only if the activity finishes on its own.
        Waits.until(a::isFinishing);
    }

    @Test
    public void twoLoginsQueuedTogetherEachGetTheirOwnAnswerAndFinish() {
        List<Runnable> held = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        // An array element lets the anonymous callbacks increment a count, since a captured local
        // must be effectively final.
        final int[] finished = {0};
        // With held::add as executor, each call is only recorded, so both requests are queued
        // before either starts.
        SoapClient.executor = held::add;
        try {
            for (String[] person : new String[][]{{"440106198801012215", "wq123456"}, {"110101198503123015", "zw123456"}}) {
                ((SCApplication) RuntimeEnvironment.getApplication()).getApiService().getUserData(person[0], person[1], new ResponseCallback(0) {
                    @Override
                    public void onSuccess(int statusCode, Object json, int status) {
                        // A failure adds its error text instead, so a failed call would show up in
                        // the names compared below.
                        names.add(((IndexInfo) json).getName());
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMessage, Throwable ex) {
                        names.add(errorMessage);
                    }

                    @Override
                    public void onFinish() {
                        finished[0]++;
                    }
                });
            }
            // The held calls run in queue order on the test thread; their callbacks may still come
            // later, hence the wait for finished to reach 2.
            for (Runnable call : held) call.run();
        } finally {
            // The pool is restored in finally so an assertion failure here cannot leave later
            // tests with calls that never run.
            SoapClient.executor = TaskExecutor.getPool();
        }
        Waits.until(() -> finished[0] == 2);
        // Both the order and the pairing of each name with its own request show that the two
        // queued calls did not get each other's answers.
        assertEquals(Arrays.asList("王强", "张伟"), names);
    }

    private static String text(IndexActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The resource of the tick or square drawn left of the view. */
    private static int icon(IndexActivity home, int id) {
        return shadowOf(((TextView) home.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }
}
