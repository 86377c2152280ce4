/*
 * Collects registration details for a company employee, checks them, captures one or two
 * certificate photos and sends everything to the API. onCreate must run initViews, initData and
 * initListeners in that order, because initData writes into views that initViews looks up. Taps go
 * to onClick. Prompts carry integer codes that a(int, boolean) dispatches: 0 submits, 1 and 2 open
 * the camera for the front or back photo, and 3 and 4 clear a photo. Camera and company-search
 * results come back through onActivityResult, which stores the photo paths and starts a background
 * compression. On the UI thread that compression later swaps the stored path for the compressed
 * copy. register sends the encoded user data with both images and closes the screen once the
 * server reports success.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.annotation.SuppressLint;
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
import com.pelvobex.smartconstruction.network.RequestParams;
import com.pelvobex.smartconstruction.network.ResponseCallback;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.manager.SslClient;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.util.PhoneValidator;
import com.pelvobex.smartconstruction.util.PhotoPickDialog;
import com.pelvobex.smartconstruction.util.RequestEncoder;
import com.pelvobex.smartconstruction.globar.IndexInfo;
import com.pelvobex.smartconstruction.globar.Logincode;
import com.pelvobex.smartconstruction.globar.UserData;
import com.pelvobex.smartconstruction.view.CertificateTypeCallbacks;
import com.pelvobex.smartconstruction.view.CertificateTypeDialog;
import com.pelvobex.smartconstruction.view.ValidationCodeView;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

import net.bither.util.NativeUtil;

import zuo.biao.library.base.BaseActivity;

/**
 * 完善其他类型身份信息注册界面
 */
public class SureOtherIdActivity extends BaseActivity implements View.OnClickListener, CertificateTypeCallbacks.CertificateTypeCallback, zuo.biao.library.ui.a.a_2 {
    /**
     * Returns this activity itself wherever the a_2 interface asks for an Activity.
     */
    @Override
    public Activity f() {
        return SureOtherIdActivity.this;
    }

    /**
     * Builds an explicit intent with no extras; initData reads the company id and name from global
     * variables, not from this intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SureOtherIdActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews calls findViewById. initData then needs
        // certTypeText and certPhotoLabel already found, because its default onItemSelected call
        // writes to both.
        setContentView(R.layout.activity_sureid);
        initViews();
        initData();
        initListeners();
    }

    private EditText nameEdit;
    private EditText certNumEdit;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private ImageView frontImage;
    private ImageView backImage;
    private EditText authCodeEdit;
    private TextView authCodeText;
    private Button saveButton;
    private TextView nameLabel;
    private TextView certNumLabel;
    private TextView phoneLabel;
    private TextView passwordLabel;
    private TextView certPhotoLabel;
    private TextView confirmPasswordLabel;
    //所属企业
    private TextView companyNameView;

    private RequestParams requestParams;
    private SCApplication app;
    /**
     * The views that onClick switches on are exactly the ones fetched through a(id, this), which
     * receives this activity as its second argument: company name, both photos, code text, save
     * button and certificate type. Views fetched with plain findViewById are only read or
     * labelled.
     */
    public void initViews() {

        requestParams = new RequestParams();
        app = (SCApplication) getApplication();

        nameEdit = (EditText) findViewById(R.id.et_name);
        certNumEdit = (EditText) findViewById(R.id.et_certificatenum);
        phoneEdit = (EditText) findViewById(R.id.et_phonenum);
        companyNameView = a(R.id.tv_companyname, this);
        passwordEdit = (EditText) findViewById(R.id.et_userpwd);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_sureuserpwd);
        frontImage = a(R.id.im1, this);
        backImage = a(R.id.im2, this);
        authCodeEdit = (EditText) findViewById(R.id.et_inputauthcode);
        authCodeText = a(R.id.tv_code, this);
        saveButton = a(R.id.btn_save, this);

        nameLabel = (TextView) findViewById(R.id.tv_name);
        certNumLabel = (TextView) findViewById(R.id.tv_certificatenum);
        phoneLabel = (TextView) findViewById(R.id.tv_phonenum);
        passwordLabel = (TextView) findViewById(R.id.tv_userpwd);
        certPhotoLabel = (TextView) findViewById(R.id.tv_certificatephoto);
        confirmPasswordLabel = (TextView) findViewById(R.id.tv_sureuserpwd);
        //证件类型
        certTypeText = a(R.id.tv_select_certificate_type, this);
    }

    //用户
    private String name;
    //证件号码
    private String certNumber;
    //手机号码
    private String phoneNumber;
    //所属企业
    private String companyName;
    //密码
    private String password;
    //重复密码
    private String confirmPassword;
    //正面照片
    private String frontPhotoName;
    //正面照片路径可供显示用
    private String frontPhotoPath = "";
    //背面照片
    private String backPhotoName;
    //背面照片路径可供显示用
    private String backPhotoPath = "";
    //所属企业
    private String companyId;

    private SslClient sslClient = null;
    private TextView certTypeText;
    /**
     * Holds the code of the chosen CertificateType. It stays null until onItemSelected runs;
     * initData calls it once, so validation normally starts with the card code.
     */
    private String certType;
    private PhotoPickDialog permissionDialog;
    private CertificateTypeCallbacks certTypeDialog;
    /**
     * companyId and companyName come from global variables here, and the company-search result in
     * onActivityResult request 100 may replace them later.
     */
    public void initData() {
        //所属企业
        companyId = app.getGlobalVariables().getCompanyID();
        companyName = app.getGlobalVariables().getCompanyname();
        companyNameView.setText(companyName);

        //获取随机验证码
        authCodeText.setText(ValidationCodeView.generateCode(4, true));

        //获取设备号
        phoneEdit.setText(AppUtil.getDeviceNumber(this));

        // Five field labels get AppUtil.markRequired. The certPhotoLabel text set here is
        // overwritten at once by the onItemSelected call below, which picks the text from the
        // chosen type.
        nameLabel.setText(AppUtil.markRequired(o, getResources().getString(R.string.tip_name)));
        phoneLabel.setText(AppUtil.markRequired(o, getResources().getString(R.string.tip_phonenum)));
        passwordLabel.setText(AppUtil.markRequired(o, getResources().getString(R.string.tip_userpwd)));
        certPhotoLabel.setText(AppUtil.markRequired(o, getResources().getString(R.string.tip_identitycard_in_outside)));
        confirmPasswordLabel.setText(AppUtil.markRequired(o, getResources().getString(R.string.tip_sureuserpwd)));

        //默认选第一种
        onItemSelected(CertificateTypeDialog.CertificateType.card);

    }

    /**
     * Only long-click listeners are attached here; ordinary taps on these images reach onClick.
     */
    public void initListeners() {
        //删除图片操作
        frontImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The delete prompt only appears when the slot has a photo. Its dialog ids 3 and 4
                // are apart from the capture prompt's 1 and 2.
                if (!TextUtils.isEmpty(frontPhotoPath)) {
                    new zuo.biao.library.ui.a(o, "照片删除",
                            "确定删除照片？", true, 3, SureOtherIdActivity.this).show();
                }
                // Returning false leaves the long press unconsumed. By Android's touch handling
                // the view then still delivers the ordinary click on release, which for a filled
                // slot opens the image viewer in onClick.
                return false;
            }
        });
        backImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Mirrors the front listener for the back slot, with prompt code 4, which a(int,
                // boolean) handles by clearing backPhotoPath.
                if (!TextUtils.isEmpty(backPhotoPath)) {
                    new zuo.biao.library.ui.a(o, "照片删除", "确定删除照片？", true, 4, SureOtherIdActivity.this).show();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //刷新验证码
            case R.id.tv_code:
                authCodeText.setText(ValidationCodeView.generateCode(4, true));
                break;
            //注册
            case R.id.btn_save:
                // When AppUtil.isClickAllowed returns false, the tap is dropped before any field
                // is read.
                if (!AppUtil.isClickAllowed()) {
                    return;
                }
                // The fields are copied into members here, so the later confirmation in a(int,
                // boolean) case 0 sends these exact values even if the inputs are edited while the
                // prompt is open.
                name = nameEdit.getText().toString();
                certNumber = certNumEdit.getText().toString();
                phoneNumber = phoneEdit.getText().toString();
                companyName = companyNameView.getText().toString();
                password = passwordEdit.getText().toString();
                confirmPassword = confirmPasswordEdit.getText().toString();

                // The checks run in order and only the first failure is reported, through e or d.
                // For example, an empty name with a 10-digit phone reports only null_name. The
                // certificate number must pass AppUtil.isIdCard only for the card type; any other
                // type accepts any non-empty text.
                if ("".equals(name)) {
                    e(R.string.null_name);
                } else if ("".equals(certNumber)) {
                    e(R.string.null_certificatenum);
                } else if (TextUtils.isEmpty(certType)) {
                    e(R.string.please_select_certificate_type);
                } else if (certType.equals(CertificateTypeDialog.CertificateType.card.code) && !AppUtil.isIdCard(certNumber)) {
                    e(R.string.err_certificatenum);
                }  else if ("".equals(phoneNumber)) {
                    e(R.string.null_phone);
                } else if (!PhoneValidator.isPhoneNumber(phoneNumber) || phoneNumber.length() != 11) {
                    e(R.string.error_phone);
                } else if (TextUtils.isEmpty(password)) {
                    e(R.string.null_password);
                } else if (!AppUtil.isPasswordValid(password)) {
                    e(R.string.error_num);
                } else if (!password.equals(confirmPassword)) {
                    e(R.string.different_password);
                } else if ("".equals(companyName)) {
                    e(R.string.null_companyname);
                } else if ("".equals(frontPhotoPath)) {
                    e(R.string.please_takephoto);
                } else if (certType.equals(CertificateTypeDialog.CertificateType.card.code) && "".equals(backPhotoPath)) {
                    e(R.string.please_takephoto);
                } else if (!AppUtil.checkAuthCode(authCodeText.getText().toString(),
                        authCodeEdit.getText().toString())) {
                    d("验证码错误");
                } else {
                    // Passing every check sends nothing yet. This prompt uses code 0 and this
                    // activity, and a(int, boolean) case 0 performs the upload.
                    new zuo.biao.library.ui.a(o, "企业从业人员注册", "姓名：" + name + "\n证件号码为：" + certNumber + "\n手机号码为：" + phoneNumber +
                            "\n请注意确保业务密码足够复杂，避免泄露，业务密码找回需要重新上传身份证明材料并由企业签章", true,
                            0, this).show();
                }
                break;

            case R.id.tv_companyname:
                // Request code 100 is matched in onActivityResult, which reads the companyid and
                // companyname extras from the result.
                a(SearchActivity.createIntent(this), 100);
                break;
            //查看图片
            case R.id.im1:
                // An empty path means the slot has no photo, so a prompt with code 1 leads toward
                // the camera. Otherwise the photo opens in ImagesDetailActivity under request code
                // 3, which both slots share; the path returned tells onActivityResult which slot
                // to clear.
                if (TextUtils.isEmpty(frontPhotoPath)) {
                    new zuo.biao.library.ui.a(o, getResources().getString(R.string.tip_photo),
                            getResources().getString(R.string.photo_warning),
                            true, 1, this).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ImagesDetailActivity.class);
                    intent.putExtra("path", frontPhotoPath);
                    startActivityForResult(intent, 3);
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.im2:
                if (TextUtils.isEmpty(backPhotoPath)) {
                    new zuo.biao.library.ui.a(o, getResources().getString(R.string.tip_photo),
                            getResources().getString(R.string.photo_warning),
                            true, 2, this).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ImagesDetailActivity.class);
                    intent.putExtra("path", backPhotoPath);
                    startActivityForResult(intent, 3);
                    overridePendingTransition(0, 0);
                }
                break;
            //选择证件类型
            case R.id.tv_select_certificate_type:
                // This activity is passed as the callback, so the choice arrives in
                // onItemSelected(CertificateTypeItem); the dialog object is kept in
                // certTypeDialog.
                certTypeDialog = new CertificateTypeDialog(o,
                        getResources().getString(R.string.certificatetype), this);
                certTypeDialog.show();
                break;
            default:
                break;
        }
    }


    //完善注册信息
    @Override
    public void a(int requestCode, boolean confirmed) {
        // For every code, a false confirmation does nothing.
        UserData userData = null;
        if (confirmed) {
            switch (requestCode) {
                case 0:
                    // Both photo fields are sent as strings made by AppUtil.readImage, from paths
                    // that compressPhoto may already have swapped to the compressed copy. The
                    // password is passed inside userData and again as its own argument.
                    userData = new UserData(password, phoneNumber,
                            AppUtil.getDeviceId(o), name, companyId, certNumber, "",
                            "", certType);
                    //转化bean对象为json
                    c("正在上传");
                    // register returns at once; the outcome arrives later in its ResponseCallback.
                    // For a non-card type the back path may still be empty when it is passed to
                    // AppUtil.readImage.
                    register(RequestEncoder.encode(userData),
                            AppUtil.readImage(frontPhotoPath), AppUtil.readImage(backPhotoPath), password);
                    break;
                //获取正面照片
                case 1:
                    // Both listener calls do the same thing: each checks the camera permission
                    // itself, so the camera only opens if the permission is actually held.
                    permissionDialog = new PhotoPickDialog(this, new PhotoPickDialog.CameraPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            if (AndPermission.a(o, android.Manifest.permission.CAMERA)) {
                                takePhoto(1);
                            } else {
                                d("请开启拍照权限");
                            }
                        }

                        @Override
                        public void onPermissionDenied() {
                            if (AndPermission.a(o, android.Manifest.permission.CAMERA)) {
                                takePhoto(1);
                            } else {
                                d("请开启拍照权限");
                            }
                        }
                    });
                    permissionDialog.request();
                    break;
                //获取背面照片
                case 2:
                    permissionDialog = new PhotoPickDialog(this, new PhotoPickDialog.CameraPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            if (AndPermission.a(o, android.Manifest.permission.CAMERA)) {
                                takePhoto(2);
                            } else {
                                d("请开启拍照权限");
                            }
                        }

                        @Override
                        public void onPermissionDenied() {
                            if (AndPermission.a(o, android.Manifest.permission.CAMERA)) {
                                takePhoto(2);
                            } else {
                                d("请开启拍照权限");
                            }
                        }
                    });
                    permissionDialog.request();
                    break;
                //删除图片
                case 3:
                    // Clearing the path makes the next im1 tap offer the camera again, and makes
                    // validation fail with please_takephoto. The photo file itself is not deleted
                    // here.
                    frontPhotoPath = "";
                    frontImage.setImageResource(R.drawable.icon_add_squal);
                    break;
                case 4:
                    backPhotoPath = "";
                    backImage.setImageResource(R.drawable.icon_add_squal);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 返回图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled camera or search leaves the earlier
        // path and company unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    //获取正面照片
                    case 1:
                        if (resultCode != 0) {
                            if (AppUtil.hasSdCard()) {
                                // Both photo requests read the same camera file from the global
                                // variables, set up by app.startCamera; only the request code
                                // decides which slot receives it.
                                if (app.getGlobalVariables().getCameraFile() != null && app.getGlobalVariables().getCameraFile().exists()) {
                                    frontPhotoPath = app.getGlobalVariables().getCameraFile().getAbsolutePath();
                                    // The stored path is the uncompressed original for now;
                                    // compressPhoto replaces it once the compressed copy exists.
                                    AppUtil.loadImage(frontImage, frontPhotoPath, this);

                                    //压缩
                                    compressPhoto(frontPhotoPath, 1);
                                }
                            }
                        }
                        break;
                    //获取背面照片
                    case 2:
                        if (resultCode != 0) {
                            if (AppUtil.hasSdCard()) {
                                if (app.getGlobalVariables().getCameraFile() != null && app.getGlobalVariables().getCameraFile().exists()) {
                                    backPhotoPath = app.getGlobalVariables().getCameraFile().getAbsolutePath();
                                    AppUtil.loadImage(backImage, backPhotoPath, this);

                                    //压缩
                                    compressPhoto(backPhotoPath, 2);
                                }
                            }
                        }
                        break;
                    //图片删除
                    case 3:
                        // Request 3 comes back from ImagesDetailActivity after a delete. It clears
                        // the slot whose path it returns.
                        String returnedPath = data.getStringExtra("path");
                        // A returned path that matches neither slot changes nothing. For example,
                        // the viewer may have been opened with the original path before
                        // compression replaced it.
                        if (frontPhotoPath.equals(returnedPath)) {
                            frontPhotoPath = "";
                            frontImage.setImageResource(R.drawable.icon_add_squal);
                        } else if (backPhotoPath.equals(returnedPath)) {
                            backPhotoPath = "";
                            backImage.setImageResource(R.drawable.icon_add_squal);
                        }
                        break;
                    // 设置企业信息
                    case 100:
                        // The id and the text are updated only when the returned name is
                        // non-empty; otherwise both earlier values stay.
                        String companyNameString = data.getStringExtra("companyname");
                        if (!TextUtils.isEmpty(companyNameString)) {
                            companyId = data.getStringExtra("companyid");
                            companyNameView.setText(data.getStringExtra("companyname"));
                        }
                        break;
                }
                break;
        }
    }

    //    拍照上传
    public void takePhoto(int slot) {
        if (slot == 1) {
            app.startCamera(this, 1);

        } else {
            app.startCamera(this, 2);
        }
    }


    /**
     * Success needs a non-null IndexInfo whose login code equals Logincode.SUCCESS; the screen
     * then closes. Any other code passes the server's message to d and keeps the screen open for
     * another try. A null response ends after n() with no message. A transport failure passes
     * errorMessage to d.
     */
    public void register(String userJsonString, String frontImageData, String backImageData, String password) {

        app.getApiService().register(userJsonString, frontImageData, backImageData, password, new ResponseCallback(0) {
            @Override
            public void onSuccess(int statusCode, Object response, int status) {
                IndexInfo indexInfo = (IndexInfo) response;
                n();
                if (indexInfo != null) {
                    if (indexInfo.getLoginCode().getCode().equals(Logincode.SUCCESS)) {
                        d("注册成功");
                        finish();
                    } else {
                        d(indexInfo.getLoginCode().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, Throwable e) {
                n();
                d(errorMessage);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 压缩照片
     *
     * @param path 原照片路径
     * @param type 照片type
     */
    private void compressPhoto(final String path, final int type) {

        //更新UI线程
        @SuppressLint("HandlerLeak") final Handler mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The UI was already updated with the uncompressed image before compression
                // started. A compressed copy replaces the path here, on the UI thread, in the
                // slot that still holds the photo it was made from.
                if (msg.what == 0xAAAAAAAA && new File((String) msg.obj).exists()) {
                    File temp = new File((String) msg.obj);
                    // The path check drops stale results. If the photo was deleted (path set to
                    // "") or retaken before this message arrives, the slot no longer holds path
                    // and the compressed file goes unused. A type other than 1 is treated as the
                    // back slot.
                    if (type == 1 && path.equals(frontPhotoPath)) {
                        frontPhotoName = temp.getName();
                        frontPhotoPath = temp.getAbsolutePath();
                    } else if (type != 1 && path.equals(backPhotoPath)) {
                        backPhotoName = temp.getName();
                        backPhotoPath = temp.getAbsolutePath();
                    }
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                // These lines only log whether the source exists; compression is attempted either
                // way.
                if (new File(path).exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                // The output name comes from the current time, so each compression writes a new
                // file rather than overwriting an earlier one.
                String fileName = "photo" + System.currentTimeMillis() + ".jpg";
                //照片压缩后的存放路径
                File temp = new File(zuo.biao.library.d.b.e, fileName);
                NativeUtil.a(path, temp.getAbsolutePath(), 50);

                // Success is judged only by the output file existing. The original is deleted only
                // then, so on failure the stored path still points to a file that exists.
                if (temp.exists()) {
                    Log.d("images", "压缩后的文件存在" + temp.getAbsolutePath());
                    File sourceFile = new File(path);
                    //删除源文件
                    sourceFile.delete();
                }else{
                    Log.d("images", "压缩后的不存在" + temp.getAbsolutePath());
                }

                // The message is sent even when compression failed; handleMessage checks that the
                // file exists, so a missing output leaves the stored path unchanged.
                Message msg = new Message();
                msg.what = 0xAAAAAAAA;
                msg.obj = temp.getAbsolutePath();
                mainHandler.sendMessage(msg);// 通知UI

            }
        }.start();
    }

    /**
     * The interface delivers the base item type, and it is cast here; any item that is not a
     * CertificateTypeDialog.CertificateType throws ClassCastException.
     */
    @Override
    public void onItemSelected(CertificateTypeCallbacks.CertificateTypeItem item) {
        onItemSelected((CertificateTypeDialog.CertificateType)item);
    }

    /**
     * Picking a type does not clear photos already taken. The card type labels the photo field as
     * needing both sides, which matches validation asking for the back photo only for card; other
     * types show tip_base_mes.
     */
    public void onItemSelected(CertificateTypeDialog.CertificateType certificateType) {
        certTypeText.setText(certificateType.labelResId);
        certType = certificateType.code;

        if (!certType.equals(CertificateTypeDialog.CertificateType.card.code)) {
            certPhotoLabel.setText(AppUtil.markRequired(o, getResources().getString(R.string.tip_base_mes)));
        } else {
            certPhotoLabel.setText(AppUtil.markRequired(o, getResources().getString(R.string.tip_identitycard_in_outside)));
        }
    }
}
