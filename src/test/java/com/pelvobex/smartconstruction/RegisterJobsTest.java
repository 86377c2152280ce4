/*
 * Tests registering a person and re-uploading ID photos with helpers shared from
 * CertificateJobsTest. The long test starts from a business contact's main screen and fills the
 * form. It picks a company through SearchActivity and passes the result back, takes photos and
 * switches certificate type. It then fails and passes the code check and saves. Last, it reads the
 * new record from Server and logs in as that person. Other tests check the order of the form
 * checks, long-press deletion, the business-contact gate, and re-uploads.
 */
package com.pelvobex.smartconstruction;

import static com.pelvobex.smartconstruction.CertificateJobsTest.jpegs;
import static com.pelvobex.smartconstruction.CertificateJobsTest.main;
import static com.pelvobex.smartconstruction.CertificateJobsTest.next;
import static com.pelvobex.smartconstruction.CertificateJobsTest.ok;
import static com.pelvobex.smartconstruction.CertificateJobsTest.shoot;
import static com.pelvobex.smartconstruction.CertificateJobsTest.tap;
import static com.pelvobex.smartconstruction.CertificateJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelvobex.smartconstruction.activity_fragment.MainActivity;
import com.pelvobex.smartconstruction.activity_fragment.RePostPhotoActivity;
import com.pelvobex.smartconstruction.activity_fragment.SearchActivity;
import com.pelvobex.smartconstruction.activity_fragment.SureOtherIdActivity;
import com.pelvobex.smartconstruction.activity_fragment.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.service.Server;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    @Before
    public void setUp() {
        // Setup is shared with CertificateJobsTest so both classes start from the same prepared
        // state.
        CertificateJobsTest.prepare();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Taps save after the click throttle and returns the toast it shows. */
    private static String save(Activity a) {
        // The pause clears the click throttle, and the returned toast is whatever was shown last,
        // so callers compare it with a message the previous save did not show.
        Waits.pause();
        a.findViewById(R.id.btn_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void businessContactRegistersAPersonWhoCanThenLogIn() {
        // This person's flags "01" mark a business contact; onlyABusinessContactMayRegisterOthers
        // shows the refusal for flags "10".
        SureOtherIdActivity s = tap(main("440106198801012215", "wq123456"), R.id.llregperson, SureOtherIdActivity.class);
        type(s, R.id.et_name, "赵敏");
        type(s, R.id.et_certificatenum, "110101199001011237");
        type(s, R.id.et_phonenum, "13612340009");
        type(s, R.id.et_userpwd, "zm123456");
        type(s, R.id.et_sureuserpwd, "zm123456");

        s.findViewById(R.id.tv_companyname).performClick();
        // peek leaves the request queued and keeps its intent, which receiveResult needs later to
        // pair the search result with it.
        Intent ask = shadowOf(s).peekNextStartedActivityForResult().intent;
        SearchActivity search = next(s, SearchActivity.class);
        type(search, R.id.et_search_keyword, "宏远");
        search.findViewById(R.id.btn_search).performClick();
        ListView found = search.findViewById(R.id.listview);
        // Search results arrive asynchronously and the adapter is set only then, so clicking
        // earlier would find no list.
        Waits.until(() -> found.getAdapter() != null);
        found.performItemClick(null, 0, 0);
        // The search screen's result code and intent are handed back to the form, as the system
        // does on return.
        shadowOf(s).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("宏远建筑工程有限公司", text(s.getWindow().getDecorView(), R.id.tv_companyname));

        // Only the front (im1) is shot, so with the ID-card type the save is refused.
        shoot(s, s.findViewById(R.id.im1));
        assertEquals(s.getString(R.string.please_takephoto), save(s));   // the ID card needs both sides
        s.findViewById(R.id.tv_select_certificate_type).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Item 1 switches to the type whose photo tip is tip_base_mes; the non-ID number typed
        // next is accepted under it.
        types.performItemClick(null, 1, 1);
        assertEquals("*" + s.getString(R.string.tip_base_mes), text(s.getWindow().getDecorView(), R.id.tv_certificatephoto));
        type(s, R.id.et_certificatenum, "E12345678");
        // Prefixing the shown code makes the typed code differ from it, so the save must fail on
        // the code.
        type(s, R.id.et_inputauthcode, "0000" + text(s.getWindow().getDecorView(), R.id.tv_code));
        assertEquals("验证码错误", save(s));
        type(s, R.id.et_inputauthcode, text(s.getWindow().getDecorView(), R.id.tv_code));
        save(s);
        // ok() is called after the save, and only then is the form expected to finish with the
        // success toast.
        ok();
        Waits.until(s::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        JsonObject added = Server.practitioner("E12345678");
        // The company picked in the search and the type chosen in the dialog are stored as these
        // ID values.
        assertEquals("2", added.get("CompanyID").getAsString());
        assertEquals("7", added.get("CredentialsTypeID").getAsString());
        // One JPEG is expected, matching the single photo this type takes.
        jpegs(1, added.getAsJsonArray("Images"));
        // Logging in with the new id and password must reach a home screen showing the registered
        // name.
        assertEquals("赵敏", text(Waits.home("E12345678", "zm123456").getWindow().getDecorView(), R.id.tv_username));
    }

    @Test
    public void registerChecksRunInOrderFromTheLoginScreenLink() {
        // Registration is also reachable from the login screen's regist link with no one logged
        // in.
        SureOtherIdActivity s = tap(Robolectric.buildActivity(UserLoginActivity.class).setup().get(), R.id.regist,
                SureOtherIdActivity.class);
        // Each save shows only the first failing check, and each fix reveals the next one: name,
        // id, id check digit, phone, phone format, password, password format, confirmation,
        // company.
        assertEquals(s.getString(R.string.null_name), save(s));
        type(s, R.id.et_name, "赵敏");
        assertEquals(s.getString(R.string.null_certificatenum), save(s));
        // The id ending in 4 fails its check digit, while the same digits ending in 7 pass.
        type(s, R.id.et_certificatenum, "110101199001011234");
        assertEquals(s.getString(R.string.err_certificatenum), save(s));
        type(s, R.id.et_certificatenum, "110101199001011237");
        assertEquals(s.getString(R.string.null_phone), save(s));
        // "12" as the first two digits fails the phone rule RulesTest checks; "13" passes.
        type(s, R.id.et_phonenum, "12612340009");
        assertEquals(s.getString(R.string.error_phone), save(s));
        type(s, R.id.et_phonenum, "13612340009");
        assertEquals(s.getString(R.string.null_password), save(s));
        // Letters only fail the format; "abc123" passes it but differs from the still empty
        // confirmation.
        type(s, R.id.et_userpwd, "abcdefg");
        assertEquals(s.getString(R.string.error_num), save(s));
        type(s, R.id.et_userpwd, "abc123");
        assertEquals(s.getString(R.string.different_password), save(s));
        type(s, R.id.et_sureuserpwd, "abc123");
        assertEquals(s.getString(R.string.null_companyname), save(s));
    }

    @Test
    public void longPressOnAFilledPhotoDeletesItWithoutTheCamera() {
        SureOtherIdActivity s = tap(Robolectric.buildActivity(UserLoginActivity.class).setup().get(), R.id.regist,
                SureOtherIdActivity.class);
        // Empties the started-for-result queue, so the final assertNull sees only what the long
        // press starts.
        while (shadowOf(s).getNextStartedActivityForResult() != null) {
            // the login screen's start of this one is no camera
        }
        ImageView front = s.findViewById(R.id.im1);
        shoot(s, front);
        assertEquals(BitmapDrawable.class, front.getDrawable().getClass());
        // A long press on a filled photo, confirmed with ok(), resets it to the icon_add_squal
        // placeholder and starts no camera.
        front.performLongClick();
        ok();
        assertEquals(R.drawable.icon_add_squal, shadowOf(front.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(s).getNextStartedActivityForResult());
    }

    @Test
    public void onlyABusinessContactMayRegisterOthers() {
        // Flags "10" in HomeTest's table: not a business contact.
        MainActivity main = main("110101198503123015", "zw123456");
        Waits.pause();
        main.findViewById(R.id.llregperson).performClick();
        assertEquals("只有企业联系人才可以帮助认证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void idPhotosAreReuploadedAfterCodeAndPhotoChecks() {
        // The re-upload form comes prefilled from the person's record, and the ID-card type is
        // preselected.
        RePostPhotoActivity re = tap(main("110101198503123015", "zw123456"), R.id.ll_re_upload_photo, RePostPhotoActivity.class);
        View v = re.getWindow().getDecorView();
        assertEquals("张伟", text(v, R.id.et_name));
        assertEquals("110101198503123015", text(v, R.id.et_certificatenum));
        assertEquals("13912340001", text(v, R.id.et_phonenum));
        assertEquals(re.getString(R.string.person_id), text(v, R.id.tv_select_certificate_type));
        // The code field is still empty, so the code check fails before any photo is checked.
        assertEquals("验证码错误", save(re));
        type(re, R.id.et_inputauthcode, text(v, R.id.tv_code));
        shoot(re, re.findViewById(R.id.im1));
        // One side is not enough for the ID card; the back (im2) is shot before the save succeeds.
        assertEquals(re.getString(R.string.please_takephoto), save(re));
        shoot(re, re.findViewById(R.id.im2));
        save(re);
        ok();
        Waits.until(re::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The ID card stores two JPEGs, one for each side.
        jpegs(2, Server.practitioner("110101198503123015").getAsJsonArray("Images"));
    }

    @Test
    public void otherCertificateTypeReuploadsOnePhoto() {
        // The record's type is changed before login so the re-upload screen opens with the other
        // certificate type.
        Server.practitioner("510104199512030628").addProperty("CredentialsTypeID", "7");
        RePostPhotoActivity re = tap(main("510104199512030628", "cj123456"), R.id.ll_re_upload_photo, RePostPhotoActivity.class);
        View v = re.getWindow().getDecorView();
        assertEquals(re.getString(R.string.other_person_id), text(v, R.id.tv_select_certificate_type));
        assertEquals("*" + re.getString(R.string.tip_base_mes), text(v, R.id.tv_certificatephoto));
        type(re, R.id.et_inputauthcode, text(v, R.id.tv_code));
        shoot(re, re.findViewById(R.id.im1));
        save(re);
        ok();
        Waits.until(re::isFinishing);
        // The other type keeps a single image, the one photo this screen asked for.
        jpegs(1, Server.practitioner("510104199512030628").getAsJsonArray("Images"));
    }
}
