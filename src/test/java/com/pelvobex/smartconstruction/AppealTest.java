/*
 * Drives the appeal screen under Robolectric against a fresh stub server. Fields are typed in, the
 * company is picked through the search screen, and photos go through the camera flow. Each submit
 * is judged by the latest toast and by what the server recorded.
 */
package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvobex.smartconstruction.activity_fragment.AppealActivity;
import com.pelvobex.smartconstruction.activity_fragment.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.service.Server;
import zuo.biao.library.d.b;

@RunWith(RobolectricTestRunner.class)
public class AppealTest {
    /**
     * Passes AppUtil.isIdCard: its weighted sum is 172, 172 % 11 = 7, and the table's character at
     * index 7 is '5', its last digit.
     */
    private static final String ZHANG = "110101198503123015";
    private AppealActivity a;

    @Before
    public void setUp() {
        Waits.freshServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new File(b.e).mkdirs(); // the camera's folder, which the compressed copies go to
        a = Robolectric.buildActivity(AppealActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String submit() {
        a.findViewById(R.id.btn_submit).performClick();
        // The latest toast can be left over from an earlier action if this submit shows none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks the company through the search screen, as a person does. */
    private void company(String keyword) {
        a.findViewById(R.id.tv_companyname).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // Built from the very intent the appeal screen started, so it sees the same extras.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
        ListView list = search.findViewById(R.id.listview);
        // Search results arrive asynchronously; until they do, the list has no adapter.
        Waits.until(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        // Hands the search screen's result code and data back as the answer to the original
        // request, as the system would.
        shadowOf(a).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** Takes a photo for one side: the confirm dialog, the camera, then the compression. */
    private void photo(int side) {
        CertificateJobsTest.shoot(a, a.findViewById(side));
    }

    /**
     * Valid values for every other field: both phones match PhoneValidator, and the repeated
     * password passes isPasswordValid.
     */
    private void fill(String number) {
        type(R.id.et_contacts_name, "孙宏远");
        type(R.id.et_certificatenum, number);
        type(R.id.et_contacts_certificatenum, "320102197911154516");
        type(R.id.et_userpwd, "abc12345");
        type(R.id.et_sureuserpwd, "abc12345");
        type(R.id.et_contacts_phone, "13812345678");
        type(R.id.et_phonenum, "13912349999");
    }

    @Test
    public void appealWithBothIdPhotosIsRecorded() {
        type(R.id.et_contacts_name, "孙宏远");
        // With no company picked, the submit stops locally with the company prompt.
        assertEquals(a.getString(R.string.appeal_null_company), submit());
        company("宏远");
        assertEquals("宏远建筑工程有限公司", ((TextView) a.findViewById(R.id.tv_companyname)).getText().toString());
        fill(ZHANG);
        type(R.id.et_sureuserpwd, "abc12346");
        assertEquals(a.getString(R.string.different_password), submit());
        type(R.id.et_sureuserpwd, "abc12345");
        photo(R.id.im1);
        // Only one side is photographed, so the submit stops with the photo prompt.
        assertEquals(a.getString(R.string.please_takephoto), submit());
        photo(R.id.im2);
        submit();
        // The success toast is checked only once the screen is finishing after the server replies.
        Waits.until(a::isFinishing);
        assertEquals("申诉已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject appeal = Server.practitioner(ZHANG).getAsJsonArray("Appeals").get(0).getAsJsonObject();
        assertEquals("13912349999", appeal.get("NewPhoneNumber").getAsString());
        assertTrue(appeal.get("UserData").toString().contains("宏远建筑工程有限公司"));
        assertFalse(appeal.get("FrontImage").getAsString().isEmpty());
        assertFalse(appeal.get("BackImage").getAsString().isEmpty());
    }

    @Test
    public void refusalShowsTheServiceMessageOrTheLocalText() {
        a.findViewById(R.id.tv_select_certificate_type).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
        company("华建");
        fill("E12345678");
        // Only one photo is taken for this certificate type, yet the submit reaches the server and
        // shows its refusal text.
        photo(R.id.im1);
        submit();
        Waits.until(() -> "该证件号码未注册".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray pending = new JsonArray();
        pending.add(new JsonObject());
        // An appeal already on the record makes the next submit end with the app's appeal_fail
        // string.
        Server.practitioner(ZHANG).add("Appeals", pending);
        type(R.id.et_certificatenum, ZHANG);
        submit();
        Waits.until(() -> a.getString(R.string.appeal_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen stays open for another try.
        assertFalse(a.isFinishing());
    }
}
