/*
 * Shows a practitioner's details for one certificate and collects photos into a grid before
 * uploading them. The certificate fields arrive as Intent extras written by createIntent, while
 * the name and ID number come from the application's global variables. An activity result under
 * request code 1 takes the camera file kept in global state and hands it to a worker thread. That
 * thread posts the resulting path back through a main-thread Handler, which appends it to
 * imageList. The post button leads, through a confirmation dialog with request code 0, to
 * uploadPost, and the server's result code decides whether the screen closes, turns to login or
 * stays open.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.adapter.PublishedPhotoAdapter;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.globar.CompanyInfoResult;
import com.pelvobex.smartconstruction.globar.Logincode;
import com.pelvobex.smartconstruction.network.ResponseCallback;
import com.pelvobex.smartconstruction.manager.SslClient;
import com.pelvobex.smartconstruction.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bither.util.NativeUtil;

import zuo.biao.library.base.BaseActivity;

public class PostPhotoActivity extends BaseActivity implements View.OnClickListener, zuo.biao.library.ui.a.a_2 {

    private TextView tvName, tvIdCardNum, tvCertificateType, tvCerNum, tvProfession, tvIssuer, tvLevel;

    private MyGridView gridView;
    private Button postButton;
    private List<Map<String, Object>> imageList;
    private PublishedPhotoAdapter imageAdapter;
    /**
     * Absolute path of the last camera file passed to compressImage; it stays empty until an
     * accepted result with request code 1 arrives.
     */
    private String cameraPath = "";

    /**
     * Filled from the launching Intent in initViews; certificateId is the value sent with the
     * upload, and the type name, number, profession, issuer and level only fill the text views.
     */
    private String certificateTypeId, certificateId, certificateTypeName, cerNum, profession, issuer, level;

    private SCApplication app;

    /**
     * The extra keys must match those read in initViews, which maps them back by name, e.g.
     * certificateId travels as "personid" and certificateTypeName as "str".
     */
    public static Intent createIntent(Context context, String certificateTypeId, String certificateId, String certificateTypeName, String cerNum, String profession, String issuer, String level) {
        return new Intent(context, PostPhotoActivity.class)
                .putExtra("scanid", certificateTypeId)
                .putExtra("personid", certificateId)
                .putExtra("str", certificateTypeName)
                .putExtra("cernum", cerNum)
                .putExtra("profession", profession)
                .putExtra("issuer", issuer)
                .putExtra("level", level);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postphoto);
        // initViews must run before initData, because initData writes into the views and fields it
        // assigns; reversing them would reach null references.
        initViews();
        initData();
        initEvent();
    }

    @Override
    public Activity f() {
        return this;
    }

    private SslClient sslClient = null;

    public void initViews() {
        t = getIntent();
        app = (SCApplication) getApplication();
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIdCardNum = (TextView) findViewById(R.id.tv_identitycardnum);
        tvCertificateType = (TextView) findViewById(R.id.tv_certificatetype);
        tvCerNum = (TextView) findViewById(R.id.tv_cernum);
        tvProfession = (TextView) findViewById(R.id.tv_profession);
        tvIssuer = (TextView) findViewById(R.id.tv_issuer);
        tvLevel = (TextView) findViewById(R.id.tv_level);

        gridView = (MyGridView) findViewById(R.id.gw);
        postButton = a(R.id.btn_post, this);

        // getStringExtra returns null for any key the caller did not set, and that null is then
        // handed to the matching setText in initData.
        certificateTypeId = t.getStringExtra("scanid");
        certificateId = t.getStringExtra("personid");
        certificateTypeName = t.getStringExtra("str");
        cerNum = t.getStringExtra("cernum");
        profession = t.getStringExtra("profession");
        issuer = t.getStringExtra("issuer");
        level = t.getStringExtra("level");

    }

    public void initData() {
        // These two values are read from global state rather than from the Intent, so they show
        // whoever that state holds when the screen opens.
        tvName.setText(app.getGlobalVariables().getName());
        tvIdCardNum.setText(app.getGlobalVariables().getId());
        tvCertificateType.setText(certificateTypeName);
        tvCerNum.setText(cerNum);
        tvProfession.setText(profession);
        tvIssuer.setText(issuer);
        tvLevel.setText(level);

        // The adapter receives the same list object that addImage appends to, so calling
        // notifyDataSetChanged there is enough to show a new photo.
        imageList = new ArrayList<>();
        imageAdapter = new PublishedPhotoAdapter(imageList, this);
        gridView.setAdapter(imageAdapter);

    }

    public void initEvent() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_post:
                // Only an adapter count of exactly 1 triggers the take-photo prompt instead of the
                // confirmation dialog.
                if (imageAdapter.getCount() != 1) {
                    // Request code 0 matches the only case that a(int, boolean) turns into an
                    // upload.
                    zuo.biao.library.ui.a dialog = new zuo.biao.library.ui.a(o, "照片上传", "确定照片上传？",
                            true, 0, this);
                    dialog.show();
                } else {
                    d("请拍照");
                }

                break;
        }
    }

    @Override
    public void a(int requestCode, boolean result) {
        if (result) {
            switch (requestCode) {
                case 0:
                    c("正在上传");
                    // getPhotoPaths supplies every path as one String, which is the form
                    // uploadPost and the API call take.
                    uploadPost(certificateId, imageAdapter.getPhotoPaths(), app.getGlobalVariables().getPGuid(), app.getGlobalVariables().getValidGUID());
                    break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 is handled, and the returned data Intent is never
        // read because the photo comes from the file kept in global variables.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode != 0) {
                        if (AppUtil.hasSdCard()) {
                            // If the stored camera file is null or does not exist, nothing is
                            // compressed and no photo is added.
                            if (app.getGlobalVariables().getCameraFile() != null && app.getGlobalVariables().getCameraFile().exists()) {

                                cameraPath = app.getGlobalVariables().getCameraFile().getAbsolutePath();
                                compressImage(cameraPath);
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Each call starts its own thread, so photos taken in quick succession are processed
     * concurrently and appended in the order their threads finish.
     */
    private void compressImage(final String path) {
        //后台线程压缩照片，完成后（消息 0xAAAAAAAA）在主线程加入列表
        final Handler mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // This code must equal the what value set by the worker thread below; any
                    // other message falls to default and is dropped.
                    case 0xAAAAAAAA:
                        addImage(msg.obj.toString());
                        break;
                    default:
                        break;
                }
            }
        };

        Thread compressThread = new Thread() {
            @Override
            public void run() {
                if (new File(path).exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                // The millisecond timestamp keeps names apart between calls, e.g. a call at 123456
                // ms yields photo123456.jpg.
                String strFileName = "photo" + System.currentTimeMillis() + ".jpg";
                File compressedFile = new File(zuo.biao.library.d.b.e, strFileName);
                NativeUtil.a(path, compressedFile.getAbsolutePath(), 50);

                // The existence of the output file is the only success test, and the source is
                // deleted only in that case, which keeps it available for the fallback path below.
                if (compressedFile.exists()) {
                    Log.d("images", "压缩后的文件存在" + compressedFile.getAbsolutePath());
                    File oldFile = new File(path);
                    oldFile.delete();

                } else {
                    Log.d("images", "压缩后的不存在" + compressedFile.getAbsolutePath());
                }
                // When compression failed the kept original is posted in its place.
                Message msg = new Message();
                msg.what = 0xAAAAAAAA;
                msg.obj = compressedFile.exists() ? compressedFile.getAbsolutePath() : path;
                mainHandler.sendMessage(msg);
            }
        };
        compressThread.start();
    }

    /**
     * Each entry is a one-key map under "path"; in this file addImage is called only from the
     * handler, so imageList changes only on the main thread.
     */
    public void addImage(String photo) {
        Map<String, Object> item = new HashMap<>();
        item.put("path", photo);
        imageList.add(item);
        imageAdapter.notifyDataSetChanged();
    }

    public void uploadPost(String certificateId, String imageString, String primaryGUID, String validGUID) {
        // Only onSuccess and onFailure act on the response; onStart and onFinish are left empty.
        app.getApiService().uploadPractitionerImage(certificateId, imageString, primaryGUID, validGUID, new ResponseCallback(0) {
            @Override
            public void onSuccess(int statusCode, Object result, int status) {
                n();
                // A null result skips every result-code branch after n() has run, so the screen
                // stays open.
                if (result != null) {
                    CompanyInfoResult uploadResult = (CompanyInfoResult) result;
                    // SUCCESS closes the screen; "-1" passes a UserLoginActivity intent to a(...),
                    // shows the server message and closes; any other code shows the message and
                    // keeps the photos for another attempt.
                    if (uploadResult.getLoginCode().getCode().equals(Logincode.SUCCESS)) {
                        d("上传成功");
                        finish();
                    } else if (uploadResult.getLoginCode().getCode().equals("-1")) {
                        a(UserLoginActivity.newIntent(o));
                        d(uploadResult.getLoginCode().getMessage());
                        finish();
                    } else {
                        d(uploadResult.getLoginCode().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable e) {
                // Failure dismisses the progress dialog and shows the message; the screen stays
                // open for a retry.
                n();
                d(message);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
