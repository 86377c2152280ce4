/*
 * Collects an appeal form, validates it and uploads it. The form has a company picked through
 * SearchActivity, a certificate type chosen in a dialog, contact and account fields, and one or
 * two camera photos of the certificate. onClick routes every tap. The company field starts a
 * search for a result (request 100). An empty photo slot leads through a confirm dialog and a
 * camera permission check to the camera (requests 1 and 2). A filled slot opens
 * ImagesDetailActivity (request 3), and its delete result clears that slot. Each accepted photo is
 * compressed on a background thread, and a handler swaps the compressed path into the slot on the
 * UI thread. Submit runs ordered checks, then sends an encoded UserData and both images through
 * the application's API service, finishing the screen on a success code.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.Manifest;
import android.app.Activity;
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
import com.pelvobex.smartconstruction.globar.BaseInfo;
import com.pelvobex.smartconstruction.globar.UserData;
import com.pelvobex.smartconstruction.network.ResponseCallback;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.util.PhoneValidator;
import com.pelvobex.smartconstruction.util.PhotoPickDialog;
import com.pelvobex.smartconstruction.util.RequestEncoder;
import com.pelvobex.smartconstruction.view.CertificateTypeCallbacks;
import com.pelvobex.smartconstruction.view.CertificateTypeCallbacks.CertificateTypeItem;
import com.pelvobex.smartconstruction.view.CertificateTypeDialog;
import com.pelvobex.smartconstruction.view.CertificateTypeDialog.CertificateType;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

import net.bither.util.NativeUtil;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.a;

/**
 * 申诉Activity页面
 */

public class AppealActivity extends BaseActivity implements View.OnClickListener, CertificateTypeCallbacks.CertificateTypeCallback ,a.a_2 {
    /**
     * Appeal form. Each photo path stays "" until a camera result is accepted, and it is
     * set back to "" when the image is deleted in ImagesDetailActivity; the submit checks treat ""
     * as "no photo".
     */
    private SCApplication app;
    private String frontPhotoPath = "";
    private String backPhotoPath = "";
    /**
     * Holds the code of the chosen CertificateType, not its label; initData sets it to the card
     * code, so it is filled before any tap. Submit compares it with CertificateType.card.code to
     * decide whether the ID-number format and the back photo are required.
     */
    private String certificateType;
    private EditText certificateNumEdit;
    private EditText contactsNameEdit, contactsCertNumEdit, contactsPhoneEdit;
    private EditText userPwdEdit, confirmPwdEdit;
    private EditText contentEdit;
    private EditText phoneNumEdit;
    private TextView companyNameView;
    private Button submitButton;
    private TextView certificateTypeView;
    private TextView certificatePhotoTipView;
    private ImageView frontPhotoView, backPhotoView;//身份证正反面
    private PhotoPickDialog photoPermissionDialog;//拍照权限对话框
    private CertificateTypeCallbacks certificateTypeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        app = (SCApplication) getApplication();
        // Must run before initData, which reads the "userData" extra from t.
        t = getIntent();
        initViews();
        initData();
        initListeners();
    }
    @Override
    public Activity f() {
        return this;
    }
    public void initViews() {
        phoneNumEdit = (EditText) findViewById(R.id.et_phonenum);//手机号
        companyNameView = (TextView) findViewById(R.id.tv_companyname);//公司名称
        certificateNumEdit= (EditText) findViewById(R.id.et_certificatenum);//证件号码
        contactsNameEdit = (EditText) findViewById(R.id.et_contacts_name);//联系人姓名
        contactsCertNumEdit = (EditText) findViewById(R.id.et_contacts_certificatenum);//联系人身份证
        contactsPhoneEdit = (EditText) findViewById(R.id.et_contacts_phone);//联系人电话
        submitButton = (Button) findViewById(R.id.btn_submit);//提交申诉
        userPwdEdit = (EditText) findViewById(R.id.et_userpwd);//登录密码
        confirmPwdEdit = (EditText) findViewById(R.id.et_sureuserpwd);//确认登录密码
        contentEdit = (EditText) findViewById(R.id.et_content);//申诉原由
        certificateTypeView = (TextView) a(R.id.tv_select_certificate_type,  this);
        certificatePhotoTipView= (TextView) findViewById(R.id.tv_certificatephoto);
        frontPhotoView = (ImageView) a(R.id.im1, this);//身份证正面
        backPhotoView = (ImageView) a(R.id.im2, this); //身份证背面
    }

    public void initData() {
        System.out.println(t.getSerializableExtra("userData"));
        // Starting on the card type means the form first asks for an ID-format number and both
        // photos until the user picks another type.
        showCertificateType(CertificateType.card);
    }

    public void initListeners() {
        companyNameView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id == R.id.tv_companyname) {//公司名称
            // Request 100 returns in onActivityResult, which copies a non-empty "companyname"
            // extra into this field.
            a(SearchActivity.createIntent(this), 100);
        }else if (id == R.id.btn_submit) {//提交申诉
            String certificateNum=certificateNumEdit.getText().toString();
            String companyName=companyNameView.getText().toString();
            String contactsName=contactsNameEdit.getText().toString();
            String contactsCertificateNum=contactsCertNumEdit.getText().toString();
            String contactsPhone=contactsPhoneEdit.getText().toString();
            String userPassword=userPwdEdit.getText().toString();
            String confirmPassword=confirmPwdEdit.getText().toString();
            String content=contentEdit.getText().toString();
            String phoneNum=phoneNumEdit.getText().toString();
            // The checks run in a fixed order and stop at the first failure, so one tap yields one
            // message and sends nothing; for example, an empty company name hides every later
            // error. The own certificate number must pass AppUtil.isIdCard only for the card type,
            // while the contact's number must always pass it.
            if("".equals(companyName)){
                e(R.string.appeal_null_company);
            }else if("".equals(contactsName)){
                e(R.string.null_name);
            }else if(TextUtils.isEmpty(certificateType)){
                e(R.string.please_select_certificate_type);
            }else if("".equals(certificateNum)){
                e(R.string.null_certificatenum);
            }else if("".equals(contactsCertificateNum)){
                e(R.string.null_contacts_certificatenum);
            }else if(certificateType.equals(CertificateType.card.code)&&!AppUtil.isIdCard(certificateNum)){//校验身份证号
                e(R.string.appeal_null_my_certificatenum);
            }else if(!AppUtil.isIdCard(contactsCertificateNum)){//联系人身份证
                e(R.string.appeal_null_contacts_certificatenum);
            }else if(TextUtils.isEmpty(userPassword)){
                e(R.string.null_password);
            }else if(!AppUtil.isPasswordValid(userPassword)){
                e(R.string.error_num);
            }else if(!userPassword.equals(confirmPassword)){
                e(R.string.different_password);
            }else if("".equals(contactsPhone)){
                e(R.string.contacts_null_phone);
            }else if(!PhoneValidator.isPhoneNumber(contactsPhone)||contactsPhone.length()!=11){
                e(R.string.contacts_error_phone);
            }else if("".equals(phoneNum)){
                e(R.string.null_phone);
            }else if(!PhoneValidator.isPhoneNumber(phoneNum)||phoneNum.length()!=11){
                e(R.string.error_phone);
            }else if("".equals(frontPhotoPath)){
                e(R.string.please_takephoto);
            }else if(certificateType.equals(CertificateType.card.code)&&"".equals(backPhotoPath)){
                e(R.string.please_takephoto);
            }else {
                // confirmPassword stands in for the password here, which is equal to userPassword
                // by the earlier check; the device id comes from AppUtil.getDeviceId and the fifth
                // argument is always an empty string.
                UserData userData=new UserData(confirmPassword,contactsPhone,AppUtil.getDeviceId(o),contactsName,"",contactsCertificateNum,content,companyName,certificateType);
                String json = RequestEncoder.encode(userData);
                d(R.string.appeal_submiting);
                // The certificate and phone numbers travel as separate arguments beside the JSON.
                // The images are read from the current paths, which point to the compressed copies
                // only if compression has already finished.
                app.getApiService().appeal(certificateNum, phoneNum, json, AppUtil.readImage(frontPhotoPath), AppUtil.readImage(backPhotoPath), new ResponseCallback(0) {
                    @Override
                    public void onSuccess(int statusCode, Object result, int status) {
                        // Both callbacks call n() first, so it runs whether the request succeeds
                        // or fails. A success code shows the server message and closes the screen.
                        // A failure code shows the server message if there is one, otherwise
                        // appeal_fail.
                        AppealActivity.this.n();
                        BaseInfo baseInfo = (BaseInfo) result;
                        String msg=baseInfo.getLoginCode().getMessage();
                        if(baseInfo.getLoginCode().isSuccess()){
                            AppealActivity.this.d(msg);
                            AppealActivity.this.finish();
                        }else{
                            if(!TextUtils.isEmpty(msg)){
                                AppealActivity.this.d(msg);
                            }else{
                                AppealActivity.this.e(R.string.appeal_fail);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error, Throwable throwable) {
                        AppealActivity.this.n();
                        AppealActivity.this.e(R.string.appeal_fail);
                    }
                });

            }
        } else if (id == R.id.im1) {//身份证正面
            // An empty slot opens a confirm dialog whose id, 1 for front or 2 for back, comes back
            // as which in a(int, boolean). A filled slot opens the full-size viewer instead.
            if (TextUtils.isEmpty(frontPhotoPath)) {
                a dialog = new a(o, getResources().getString(R.string.tip_photo), getResources().getString(R.string.photo_warning), true, 1, this);
                dialog.show();
            }else{
                Intent intent = new Intent();
                intent.setClass(this,ImagesDetailActivity.class);
                intent.putExtra("path",frontPhotoPath);
                // Both sides share request code 3; on return the path in the result decides which
                // slot is cleared.
                startActivityForResult(intent,3);
                overridePendingTransition(0, 0);
            }

        }else if (id == R.id.im2) {//身份证背面
            if (TextUtils.isEmpty(backPhotoPath)) {
                a dialog = new a(o, getResources().getString(R.string.tip_photo), getResources().getString(R.string.photo_warning), true, 2, this);
                dialog.show();
            }else{
                Intent intent = new Intent();
                intent.setClass(this,ImagesDetailActivity.class);
                intent.putExtra("path",backPhotoPath);
                startActivityForResult(intent,3);
                overridePendingTransition(0, 0);

            }
        } else if (id == R.id.tv_select_certificate_type) {//展示证件类型对话框
            // A new dialog is built on each tap, and the chosen item comes back through
            // onItemSelected.
            certificateTypeDialog = new CertificateTypeDialog(o, getResources().getString(R.string.certificatetype),this);
            certificateTypeDialog.show();
        }
    }

    /**
     * @param which (1:正面，2：反面)
     */
    @Override
    public void a(int which, boolean confirmed) {
        if (confirmed) {
            switch (which) {
                case 1:
                case 2:
                    photoPermissionDialog = new PhotoPickDialog(this, new PhotoPickDialog.CameraPermissionListener() {
                        //两个回调都重新检查拍照权限
                        @Override
                        public void onPermissionGranted() {
                            // Both callbacks check CAMERA again through AndPermission.a and start
                            // the camera only when it passes, so the outcome follows the actual
                            // permission state rather than which callback fired.
                            if (AndPermission.a(o, Manifest.permission.CAMERA)) {
                                startCamera(which);
                            } else {
                                d("请开启拍照权限");
                            }
                        }

                        @Override
                        public void onPermissionDenied() {
                            if (AndPermission.a(o, Manifest.permission.CAMERA)) {
                                startCamera(which);
                            } else {
                                d("请开启拍照权限");
                            }
                        }
                    });
                    photoPermissionDialog.request();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled; a cancelled camera, viewer or search leaves every path and
        // view as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://拍摄正面照
                    if(resultCode != 0){
                        // The path comes from the camera file held in the application's global
                        // variables, and the slot changes only when that file exists. The preview
                        // loads from the original file first, and compressPhoto may swap the path
                        // to a smaller copy later.
                        if (AppUtil.hasSdCard() && app.getGlobalVariables().getCameraFile() != null && app.getGlobalVariables().getCameraFile().exists()) {
                            frontPhotoPath = app.getGlobalVariables().getCameraFile().getAbsolutePath();
                            AppUtil.loadImage(frontPhotoView, frontPhotoPath, this);//拍照结果回显
                            compressPhoto(frontPhotoPath,1);
                        }
                    }
                    break;
                case 2://拍摄反面照
                    if(resultCode != 0){
                        if (AppUtil.hasSdCard() && app.getGlobalVariables().getCameraFile() != null && app.getGlobalVariables().getCameraFile().exists()) {
                            backPhotoPath = app.getGlobalVariables().getCameraFile().getAbsolutePath();
                            AppUtil.loadImage(backPhotoView, backPhotoPath, this);//拍照结果回显

                            compressPhoto(backPhotoPath,2);
                            }
                    }
                    break;
                case 3:
                    // The slot whose path comes back is the one cleared.
                    if (frontPhotoPath.equals(intent.getStringExtra("path"))) {
                        frontPhotoPath = "";
                        frontPhotoView.setImageResource(R.drawable.icon_add_squal);
                    } else if (backPhotoPath.equals(intent.getStringExtra("path"))) {
                        backPhotoPath = "";
                        backPhotoView.setImageResource(R.drawable.icon_add_squal);
                    }
                    break;
                case 100:
                    // An empty or missing company name from the search screen leaves the field
                    // unchanged.
                    if (!TextUtils.isEmpty(intent.getStringExtra("companyname"))) {
                        companyNameView.setText(intent.getStringExtra("companyname"));
                    }
                break;
            }
        }
    }


    /**
     * Side 1 maps to request code 1 and every other value to 2; these codes choose the branch in
     * onActivityResult.
     */
    public void startCamera(int side) {
        if (side == 1) {
            app.startCamera(this,1);
        } else {
            app.startCamera(this,2);
        }
    }

    @Override
    public void onItemSelected(CertificateTypeItem certificateTypeItem) {
        showCertificateType((CertificateType) certificateTypeItem);
    }

    /**
     * Called from initData and onItemSelected. It shows the label, stores the code and switches
     * the photo tip: the card type gets the front-and-back tip, any other type gets the general
     * one.
     */
    public void showCertificateType(CertificateType certificateType){
        certificateTypeView.setText(certificateType.labelResId);
        this.certificateType = certificateType.code;
        if(!this.certificateType.equals(CertificateType.card.code)){
            certificatePhotoTipView.setText(getString(R.string.tip_base_mes));
        }else{
            certificatePhotoTipView.setText(R.string.tip_identitycard_in_outside);
        }
    }


    /**
     * 压缩照片
     * @param photoPath 照片路径
     */
    private void compressPhoto(final String photoPath, final  int side) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The compressed copy replaces the path on the UI thread, in the slot that still
                // holds the photo it was made from.
                if (msg.what == 0xAAAAAAAA && new File((String) msg.obj).exists()) {
                    if (side == 1 && photoPath.equals(frontPhotoPath)) {
                        frontPhotoPath = (String) msg.obj;
                    } else if (side != 1 && photoPath.equals(backPhotoPath)) {
                        backPhotoPath = (String) msg.obj;
                    }
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                // These existence checks only log; the thread goes on either way.
                if(new File(photoPath).exists()){
                    Log.d("images", "源文件存在"+photoPath);
                }else{
                    Log.d("images", "源文件不存在"+photoPath);
                }
                String compressFileName = "photo"+System.currentTimeMillis()+".jpg";
                File compressFile = new File(zuo.biao.library.d.b.e,compressFileName);
                NativeUtil.a(photoPath, compressFile.getAbsolutePath(), 50);
                if(compressFile.exists()){
                    Log.d("images", "压缩后的文件存在"+compressFile.getAbsolutePath());
                    // The original is deleted only once the compressed file exists, so a failed
                    // compression still leaves a readable file at the slot's path.
                    new File(photoPath).delete();
                }else{
                    Log.d("images", "压缩后的不存在"+compressFile.getAbsolutePath());
                }
                // The message is sent even when compression failed; the handler's own existence
                // check then leaves the path alone.
                Message message = new Message();
                message.what = 0xAAAAAAAA;
                message.obj = compressFile.getAbsolutePath();
                handler.sendMessage(message);
            }
        }.start();
    }

}
