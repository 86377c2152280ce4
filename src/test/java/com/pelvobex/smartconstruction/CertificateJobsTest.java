/*
 * Robolectric tests walk the certificate-scan screens from login to the stub service, then read
 * what that service stored. Before each test, prepare resets the server, grants camera and storage
 * permissions and creates the photo folder. The static helpers chain screens: main logs in and
 * opens the first home cell, tap waits out the throttle before clicking, and next takes the intent
 * the last screen started, checks its class and builds that activity. shoot and ok drive a photo
 * slot, its confirmation dialog and the camera answer, and jpegs checks the images the service
 * kept.
 */
package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelvobex.smartconstruction.activity_fragment.ImagesDetailActivity;
import com.pelvobex.smartconstruction.activity_fragment.IndexActivity;
import com.pelvobex.smartconstruction.activity_fragment.MainActivity;
import com.pelvobex.smartconstruction.activity_fragment.NewProvePersonActivity;
import com.pelvobex.smartconstruction.activity_fragment.PostPhotoActivity;
import com.pelvobex.smartconstruction.activity_fragment.RePostPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;

import stub.service.Server;

@RunWith(RobolectricTestRunner.class)
public class CertificateJobsTest {

    @Before
    public void setUp() {
        prepare();
    }

    /**
     * Static so it can run without a test instance. mkdirs returns false without failing when the
     * folder already exists, so repeated calls do no harm.
     */
    static void prepare() {
        Waits.freshServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        new File(zuo.biao.library.d.b.e).mkdirs();   // the camera makes this folder for its photos
    }

    /** Logs in and opens the first cell of the home grid. */
    static MainActivity main(String id, String pwd) {
        IndexActivity home = Waits.home(id, pwd);
        ((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        return next(home, MainActivity.class);
    }

    /** Builds the screen that the given one started, checking that it is of the expected class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Asserting the class name before building makes a wrong screen fail with both names
        // shown. setup() runs create, start and resume, so the views are ready to query.
        Intent intent = Waits.nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a view after the click throttle and builds the screen it opens. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
        Waits.pause();
        from.findViewById(id).performClick();
        return next(from, type);
    }

    /** The service holds this many images, each a JPEG in Base64. */
    static void jpegs(int count, JsonArray images) {
        assertEquals(count, images.size());
        for (JsonElement image : images) {
            // A JPEG begins with bytes FF D8 FF, which encode in Base64 as "/9j/", so each entry
            // is checked without decoding it. The count is checked first, so an empty array cannot
            // pass the loop vacuously.
            assertTrue(image.getAsString().startsWith("/9j/"));
        }
    }

    /** Taps an empty photo slot, confirms, answers the camera and waits for the compressing thread it starts. */
    static void shoot(Activity screen, View slot) {
        slot.performClick();
        ok();
        // Snapshot of live threads taken before the camera answer. A thread alive afterwards but
        // absent here counts as one the answer started, and each is waited out. A thread that
        // starts and ends inside Waits.photo is in neither snapshot and needs no wait.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Waits.photo(screen);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) {
                Waits.until(() -> !t.isAlive());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the dialog shown last. */
    static void ok() {
        // Precondition: an alert dialog has been shown; with none, getLatestAlertDialog returns
        // null and this line throws. Idling afterwards runs the tasks the click queued on the main
        // looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void certificateScansAreUploadedForThePickedCertificate() {
        // The test relies on this being the service's own data: it edits element 1 here and later
        // reads the uploaded Images from that same element.
        JsonArray stored = Server.practitioner("110101198503123015").getAsJsonArray("Certificates");
        stored.get(1).getAsJsonObject().addProperty("CertificateTypeID", "9");   // type and ID differ
        NewProvePersonActivity prove = tap(main("110101198503123015", "zw123456"), R.id.llproveperson, NewProvePersonActivity.class);
        ListView work = prove.findViewById(R.id.listview);
        assertEquals("城安市政工程有限公司", text(work.getAdapter().getView(0, null, work), R.id.tv_construcer));
        assertEquals("华建第一建设有限公司", text(work.getAdapter().getView(1, null, work), R.id.tv_construcer));
        ListView certs = prove.findViewById(R.id.listview_phototype);
        assertEquals(2, certs.getAdapter().getCount());
        assertEquals("安全生产考核合格证书(京建安B(2012)0012345)", text(certs.getAdapter().getView(1, null, certs), R.id.tv_name));
        // Position 1 is the certificate whose CertificateTypeID was changed above; the next screen
        // must show that record's type name, number and level.
        certs.performItemClick(null, 1, 1);
        PostPhotoActivity post = next(prove, PostPhotoActivity.class);
        View v = post.getWindow().getDecorView();
        assertEquals("张伟", text(v, R.id.tv_name));
        assertEquals("安全生产考核合格证书", text(v, R.id.tv_certificatetype));
        assertEquals("京建安B(2012)0012345", text(v, R.id.tv_cernum));
        assertEquals("B类", text(v, R.id.tv_level));

        post.findViewById(R.id.btn_post).performClick();
        assertEquals("请拍照", ShadowToast.getTextOfLatestToast());

        GridView grid = post.findViewById(R.id.gw);
        Waits.until(() -> grid.getChildCount() == 1);
        // Each round taps the image of the last cell, the add cell, and waits for the new photo's
        // delete button. The cell count grows as min(n + 1, 8): n 1 gives 2 cells, and n 7 gives 8
        // (seven photos plus the add cell). At n 8 it stays 8, because the eighth photo takes the
        // add cell's place.
        for (int n = 1; n <= 8; n++) {
            grid.getChildAt(n - 1).findViewById(R.id.iv_image).performClick();
            Waits.photo(post);
            // A final copy of n, since the lambda below may only capture effectively final locals.
            final int shown = n;
            Waits.until(() -> grid.getChildCount() == Math.min(shown + 1, 8)
                    && grid.getChildAt(shown - 1).findViewById(R.id.bt_del).getVisibility() == View.VISIBLE);
        }
        assertEquals(8, grid.getChildCount());   // at the cap the add cell is gone

        post.findViewById(R.id.btn_post).performClick();
        ok();
        Waits.until(post::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        jpegs(8, stored.get(1).getAsJsonObject().getAsJsonArray("Images"));
    }

    @Test
    public void refusedUploadShowsTheMessageAndClosesTheProgress() {
        NewProvePersonActivity prove = tap(main("110101198503123015", "zw123456"), R.id.llproveperson, NewProvePersonActivity.class);
        ((ListView) prove.findViewById(R.id.listview_phototype)).performItemClick(null, 0, 0);
        PostPhotoActivity post = next(prove, PostPhotoActivity.class);
        Server.practitioner("110101198503123015").getAsJsonArray("Certificates").remove(0);   // removed meanwhile
        GridView grid = post.findViewById(R.id.gw);
        Waits.until(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Waits.photo(post);
        Waits.until(() -> grid.getChildCount() == 2);
        post.findViewById(R.id.btn_post).performClick();
        ok();
        Waits.until(() -> "证书不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the progress dialog shown for the upload; after the refusal it must
        // no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void personWithoutCertificatesIsTold() {
        // This person has no certificates in the stub data, so the click only toasts and no screen
        // is built.
        MainActivity main = main("310104199007251027", "ln123456");
        Waits.pause();
        main.findViewById(R.id.llproveperson).performClick();
        Waits.until(() -> "该用户未登记任何证书信息，请访问系统维护证书信息后再上传扫描件。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void filledPhotoSlotOpensTheViewerWhoseDeleteEmptiesIt() {
        RePostPhotoActivity re = tap(main("110101198503123015", "zw123456"), R.id.ll_re_upload_photo, RePostPhotoActivity.class);
        ImageView slot = re.findViewById(R.id.im1);
        shoot(re, slot);
        assertTrue(slot.getDrawable() instanceof BitmapDrawable);
        slot.performClick();
        // peek leaves the intent queued, so next below still finds it. The intent is kept to
        // compare paths and to hand back with the result.
        Intent view = shadowOf(re).peekNextStartedActivityForResult().intent;
        ImagesDetailActivity detail = next(re, ImagesDetailActivity.class);
        assertTrue(((ImageView) detail.findViewById(R.id.im)).getDrawable() instanceof BitmapDrawable);
        detail.findViewById(R.id.imb).performClick();
        ok();
        assertTrue(detail.isFinishing());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(view.getStringExtra("path"), result.getStringExtra("path"));
        // Delivers the viewer's result code and intent to the re-post screen's onActivityResult,
        // matched through the original request intent.
        shadowOf(re).receiveResult(view, shadowOf(detail).getResultCode(), result);
        assertEquals(R.drawable.icon_add_squal, shadowOf(slot.getDrawable()).getCreatedFromResId());
    }
}
