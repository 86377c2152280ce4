/*
 * Collects a resubmission of identity photos for the current user and uploads it after a locally
 * generated code check. Name, ID number, phone and whether the certificate is an ID card come from
 * the application's global variables, and that last flag decides whether one photo or two are
 * required. An empty image slot opens a dialog carrying the slot number 1 or 2. A positive answer
 * builds a PhotoPickDialog whose listener opens the camera with that number, and onActivityResult
 * stores the captured file's path, shows it and compresses it on a worker thread whose Handler may
 * later swap in the compressed path. A filled slot opens ImagesDetailActivity with code 3, and its
 * result clears the matching slot. Save checks the network, the code and the required photos, then
 * a confirmation with code 0 leads to uploadRePost.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.util.PhotoPickDialog;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.globar.IndexInfo;
import com.pelvobex.smartconstruction.globar.Logincode;
import com.pelvobex.smartconstruction.network.NetworkUtil;
import com.pelvobex.smartconstruction.network.ResponseCallback;
import com.pelvobex.smartconstruction.view.CertificateTypeDialog;
import com.pelvobex.smartconstruction.view.ValidationCodeView;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

import net.bither.util.NativeUtil;

import zuo.biao.library.base.BaseActivity;

public class RePostPhotoActivity extends BaseActivity implements View.OnClickListener, zuo.biao.library.ui.a.a_2 {


    /**
     * An empty string marks an empty slot; onClick, the save checks and the code 3 handler all
     * test for exactly that value.
     */
    private String photoPath1 = "";
    private String photoPath2 = "";

    private TextView tvName, tvCertNum, tvPhone;

    private ImageView ivPhoto1, ivPhoto2;
    private TextView etAuthCode;
    private TextView tvCode;

    private Button btnSave;

    private SCApplication app;
    private PhotoPickDialog pickDialog;
    /**
     * Set in initData from global state: true requires both photos before saving, false requires
     * only photoPath1.
     */
    private boolean isCardId;
    private TextView tvCertType, tvCertPhoto;


    public static Intent createIntent(Context context) {
        return new Intent(context, RePostPhotoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rephoto);
        initViews();
        initData();
        initEvent();
    }

    @Override
    public Activity f() {
        return this;
    }

    public void initViews() {
        app = (SCApplication) getApplication();
        tvName = (TextView) findViewById(R.id.et_name);
        tvCertNum = (TextView) findViewById(R.id.et_certificatenum);
        tvPhone = (TextView) findViewById(R.id.et_phonenum);
        ivPhoto1 = a(R.id.im1, this);
        ivPhoto2 = a(R.id.im2, this);
        etAuthCode = (EditText) findViewById(R.id.et_inputauthcode);
        tvCode = a(R.id.tv_code, this);
        btnSave = a(R.id.btn_save, this);
        tvCertType = (TextView) findViewById(R.id.tv_select_certificate_type);
        tvCertPhoto = (TextView) findViewById(R.id.tv_certificatephoto);
    }

    public void initData() {
        // Four characters are generated on the device; the save handler compares them with the
        // user's entry through AppUtil.checkAuthCode.
        tvCode.setText(ValidationCodeView.generateCode(4, true));
        // With no global variables the fields keep their layout contents and isCardId stays false,
        // so only the first photo is required.
        if (app.getGlobalVariables() != null) {
            if (!TextUtils.isEmpty(app.getGlobalVariables().getName())) {
                tvName.setText(app.getGlobalVariables().getName());
            }
            if (!TextUtils.isEmpty(app.getGlobalVariables().getId())) {
                tvCertNum.setText(app.getGlobalVariables().getId());
            }
            if (!TextUtils.isEmpty(app.getGlobalVariables().getPhone())) {
                tvPhone.setText(app.getGlobalVariables().getPhone());
            }
            //是否身份证
            if (app.getGlobalVariables().isCardId()) {
                isCardId = true;
                tvCertPhoto.setText(AppUtil.markRequired(o, getResources().getString(R.string.tip_identitycard_in_outside)));
                tvCertType.setText(CertificateTypeDialog.CertificateType.card.labelResId);
            } else {
                isCardId = false;
                tvCertPhoto.setText(AppUtil.markRequired(o, getResources().getString(R.string.tip_base_mes)));
                tvCertType.setText(CertificateTypeDialog.CertificateType.otherCard.labelResId);
            }

        }

    }

    public void initEvent() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im1:
                // An empty slot asks for a photo through a dialog whose request code is the slot
                // number, here 1; a filled slot opens the viewer with code 3 instead.
                if (TextUtils.isEmpty(photoPath1)) {
                    zuo.biao.library.ui.a dialog = new zuo.biao.library.ui.a(o, getResources().getString(R.string.tip_photo),
                            getResources().getString(R.string.photo_warning),
                            true, 1, this);
                    dialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ImagesDetailActivity.class);
                    intent.putExtra("path", photoPath1);
                    // Both slots use code 3, and onActivityResult tells them apart by comparing
                    // the returned path with photoPath1 and photoPath2.
                    startActivityForResult(intent, 3);
                    // Passing 0 for both animations shows the viewer with no transition.
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.im2:
                if (TextUtils.isEmpty(photoPath2)) {
                    zuo.biao.library.ui.a dialog = new zuo.biao.library.ui.a(o, getResources().getString(R.string.tip_photo),
                            getResources().getString(R.string.photo_warning),
                            true, 2, this);
                    dialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ImagesDetailActivity.class);
                    intent.putExtra("path", photoPath2);
                    startActivityForResult(intent, 3);
                    overridePendingTransition(0, 0);

                }
                break;
            case R.id.tv_code:
                // Tapping the code replaces it, so the entry must then match the new value.
                tvCode.setText(ValidationCodeView.generateCode(4, true));
                break;
            case R.id.btn_save:
                // With no network nothing else happens on save, and no message is passed on.
                if (NetworkUtil.isNetworkAvailable(o)) {
                    if (AppUtil.checkAuthCode(tvCode.getText().toString(), etAuthCode.getText().toString())) {
                        // Worked case: isCardId true with photoPath1 set and photoPath2 empty
                        // takes the please_takephoto branch; with isCardId false, only an empty
                        // photoPath1 does.
                        if (isCardId && ("".equals(photoPath1) || "".equals(photoPath2))) {
                            e(R.string.please_takephoto);
                        } else if (!isCardId && "".equals(photoPath1)) {
                            e(R.string.please_takephoto);
                        } else {
                            // The confirmation repeats the name, ID number and phone, and its
                            // request code 0 routes a positive answer to the upload case in a(int,
                            // boolean).
                            zuo.biao.library.ui.a dialog = new zuo.biao.library.ui.a(o, "企业从业人员注册",
                                    "姓名：" + tvName.getText().toString()
                                            + "\n证件号码为：" + tvCertNum.getText().toString()
                                            + "\n手机号码为：" + tvPhone.getText().toString()
                                            + "\n请注意确保业务密码足够复杂，避免泄露，业务密码找回需要重新上传身份证明材料并由企业签章",
                                    true, 0, this);
                            dialog.show();
                        }
                    } else {
                        d("验证码错误");
                    }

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
                    // Both paths are read at the moment of confirming, so whatever each slot holds
                    // then is sent, the compressed file if the handler has already swapped it in.
                    uploadRePost(AppUtil.readImage(this.photoPath1), AppUtil.readImage(photoPath2), app.getGlobalVariables().getValidGUID());
                    break;
                case 1:
                    // Cases 1 and 2 differ only in the number given to openCamera, which matches
                    // cases 1 and 2 in onActivityResult.
                    pickDialog = new PhotoPickDialog(this, new PhotoPickDialog.CameraPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // The camera opens only when AndPermission.a returns true for CAMERA;
                            // otherwise d receives a request to enable the photo permission.
                            if (AndPermission.a(o, Manifest.permission.CAMERA)) {
                                openCamera(1);
                            } else {
                                d("请开启拍照权限");
                            }
                        }

                        @Override
                        public void onPermissionDenied() {
                            // A denied request still opens the camera, under the same camera
                            // permission check.
                            if (AndPermission.a(o, Manifest.permission.CAMERA)) {
                                openCamera(1);
                            } else {
                                d("请开启拍照权限");
                            }

                        }
                    });
                    pickDialog.request();
                    break;
                case 2:
                    pickDialog = new PhotoPickDialog(this, new PhotoPickDialog.CameraPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            if (AndPermission.a(o, Manifest.permission.CAMERA)) {
                                openCamera(2);
                            } else {
                                d("请开启拍照权限");
                            }
                        }

                        @Override
                        public void onPermissionDenied() {
                            if (AndPermission.a(o, Manifest.permission.CAMERA)) {
                                openCamera(2);
                            } else {
                                d("请开启拍照权限");
                            }
                        }
                    });
                    pickDialog.request();
                    break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled capture or a viewer closed without a
        // result, leave both slots unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode != 0) {
                        if (AppUtil.hasSdCard()) {
                            // The photo comes from the file kept in global variables, not from
                            // data; it is shown at once from the original path and compressed
                            // afterwards.
                            if (app.getGlobalVariables().getCameraFile() != null && app.getGlobalVariables().getCameraFile().exists()) {

                                photoPath1 = app.getGlobalVariables().getCameraFile().getAbsolutePath();
                                AppUtil.loadImage(ivPhoto1, photoPath1, this);
                                // The slot number goes with the path so the compression handler
                                // updates this same slot.
                                compressImage(photoPath1, 1);
                            }
                        }
                    }
                    break;

                case 2:

                    if (resultCode != 0) {
                        if (AppUtil.hasSdCard()) {
                            if (app.getGlobalVariables().getCameraFile() != null && app.getGlobalVariables().getCameraFile().exists()) {

                                photoPath2 = app.getGlobalVariables().getCameraFile().getAbsolutePath();
                                AppUtil.loadImage(ivPhoto2, photoPath2, this);
                                // Same steps as slot 1, with photoPath2 and ivPhoto2 and the slot
                                // number 2.
                                compressImage(photoPath2, 2);
                            }
                        }

                    }
                    break;
                case 3:
                    // Code 3 returns the path of the photo to clear, and that slot is cleared.
                    if (photoPath1.equals(data.getStringExtra("path"))) {
                        photoPath1 = "";
                        // Emptying the path and restoring the add icon together return the slot to
                        // the state onClick treats as empty.
                        ivPhoto1.setImageResource(R.drawable.icon_add_squal);
                    } else if (photoPath2.equals(data.getStringExtra("path"))) {
                        photoPath2 = "";
                        ivPhoto2.setImageResource(R.drawable.icon_add_squal);
                    }
                    break;
            }
        }
    }

    /**
     * Any num other than 1 starts the camera with 2, matching the two cases that onActivityResult
     * handles.
     */
    public void openCamera(int num) {
        if (num == 1) {

            app.startCamera(this, 1);
        } else {

            app.startCamera(this, 2);
        }
    }

    public void uploadRePost(String frontImage, String backImage, String validGUID) {
        app.getApiService().reUpload(frontImage, backImage, validGUID, new ResponseCallback(0) {
            @Override
            public void onSuccess(int statusCode, Object result, int status) {
                // Casting null is legal in Java, so a null result passes the cast and is then
                // skipped by the null check after n() has run.
                IndexInfo indexInfo = (IndexInfo) result;
                n();
                if (indexInfo != null) {
                    // SUCCESS closes the screen; "-1" passes a UserLoginActivity intent to a(...),
                    // shows the server message and closes; other codes show the message and keep
                    // both photos for another try.
                    if (indexInfo.getLoginCode().getCode().equals(Logincode.SUCCESS)) {

                        d("上传成功");
                        finish();
                    } else if (indexInfo.getLoginCode().getCode().equals("-1")) {
                        a(UserLoginActivity.newIntent(o));
                        d(indexInfo.getLoginCode().getMessage());
                        finish();
                    } else {
                        d(indexInfo.getLoginCode().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable e) {
                // On failure the photos and the code stay in place, so the user can press save
                // again.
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

    /**
     * Runs compression off the main thread; on success the handler switches the slot's path to
     * the compressed file on the UI thread, if the slot still holds the photo.
     */
    private void compressImage(final String path, final int num) {
        //后台线程压缩照片，成功后用压缩文件路径替换对应照片路径
        final Handler mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0xAAAAAAAA:
                        // The existence test and the path comparison guard the swap together: e.g.
                        // compressing /a.jpg for slot 1 while the user retakes to /b.jpg leaves
                        // photoPath1 as /b.jpg.
                        if (new File((String) msg.obj).exists()) {
                            if (num == 1 && path.equals(photoPath1)) {
                                photoPath1 = (String) msg.obj;
                            } else if (num != 1 && path.equals(photoPath2)) {
                                photoPath2 = (String) msg.obj;
                            }
                        }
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

                // The source is deleted only when the output exists.
                if (compressedFile.exists()) {
                    Log.d("images", "压缩后的文件存在" + compressedFile.getAbsolutePath());
                    File oldFile = new File(path);
                    oldFile.delete();

                } else {
                    Log.d("images", "压缩后的不存在" + compressedFile.getAbsolutePath());
                }

                Message msg = new Message();
                msg.what = 0xAAAAAAAA;
                // The message carries the output path even when no output was written, and the
                // handler's exists() test then keeps the slot's original path.
                msg.obj = compressedFile.getAbsolutePath();
                mainHandler.sendMessage(msg);
            }
        };
        compressThread.start();
    }
}
