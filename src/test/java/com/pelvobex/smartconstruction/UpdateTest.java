package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.smartconstruction.activity_fragment.UserLoginActivity;
import com.pelvobex.smartconstruction.globar.DownLoadInfo;
import com.pelvobex.smartconstruction.globar.DownloadCache;
import com.pelvobex.smartconstruction.manager.DownloadManager;
import com.pelvobex.smartconstruction.service.DownloadService;
import com.pelvobex.smartconstruction.view.DownloadProgressDialog;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.service.Server;
import zuo.biao.library.d.b;
import zuo.biao.library.d.g;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final File apk = new File(b.f_3 + "app.apk");

    @Before
    public void setUp() {
        // Each test starts from the seed state. Version 2 is above the app's own, so every new
        // login screen shows the offer unless a test lowers it.
        Waits.freshServer();
        Server.setAppVersion(2);
    }

    /** Opens the login screen and answers the update offer it shows. */
    private UserLoginActivity answer(int button) {
        // Clearing the last alert makes the wait below see only this new screen's offer, not one
        // left by an earlier call in the same test.
        ShadowAlertDialog.reset();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.upload_content), shadowOf(offer).getMessage());
        offer.getButton(button).performClick();
        // Runs what the click posted, such as a toast or the service start, before the caller
        // checks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Runs the download service that the accepted offer started, noting what reaches the listener. */
    private void download() {
        Intent started = shadowOf(app).getNextStartedService();
        DownLoadInfo info = DownloadCache.getInstance().getDownloadCache(started.getStringExtra("key_download_url"));
        DownloadManager.DownloadListener listener = info.downloadListener;
        // The wrapper has to be in place before the service runs, or the first callbacks would
        // reach only the original listener. Forwarding each call keeps the app's own reaction
        // intact.
        info.downloadListener = new DownloadManager.DownloadListener() {
            public void onStarted(DownLoadInfo i) {
                heard.add("started");
                listener.onStarted(i);
            }

            public void onFinished() {
                heard.add("finished");
                listener.onFinished();
            }

            public void onFailed(String reason) {
                heard.add("failed");
                listener.onFailed(reason);
            }
        };
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        Waits.until(() -> heard.contains("finished") || heard.contains("failed"));
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndReused() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With no earlier package on disk, the first accepted offer has to fetch one.
        apk.delete();
        answer(AlertDialog.BUTTON_POSITIVE);
        download();
        assertEquals("[started, finished]", heard.toString());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog);
        // The percentage is the second child of the pb_Circle layout. It is polled because it may
        // read 100% only after the finished callback.
        Waits.until(() -> "100%".equals(((TextView) ((ViewGroup) progress.findViewById(R.id.pb_Circle)).getChildAt(1)).getText().toString()));
        assertTrue(progress.isShowing());
        byte[] served = Files.readAllBytes(new File(getClass().getResource("/app.apk").toURI()).toPath());
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // This is a fixed marker time: if the second download rewrote the file, its modification
        // time would no longer equal it.
        apk.setLastModified(1000000000000L);
        heard.clear();
        answer(AlertDialog.BUTTON_POSITIVE);
        download();
        // With no started callback, the second run kept the existing package and finished without
        // fetching it again.
        assertEquals("[finished]", heard.toString());
        assertEquals(1000000000000L, apk.lastModified());
    }

    @Test
    public void noOfferWhenCurrentAndNoUpdateWithoutStorageOrWhenDeclinedOrFailed() throws Exception {
        Server.setAppVersion(1);
        Waits.home("110101198503123015", "zw123456");
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertTrue(shown instanceof ProgressDialog); // only "正在登录"
        Server.setAppVersion(2);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Storage is not granted yet, so accepting shows this toast and starts nothing.
        assertEquals("请开启读写权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a file where the download folder should be: the fetched package cannot be written
        File folder = new File(b.f_3);
        // The package is deleted first because File.delete removes a folder only when it is empty.
        apk.delete();
        folder.delete();
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        answer(AlertDialog.BUTTON_POSITIVE);
        download();
        // The fetch begins but the write fails, so the listener hears failed instead of finished.
        assertEquals("[started, failed]", heard.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Frees the path so that later runs can create the folder again.
        folder.delete();
    }
}
