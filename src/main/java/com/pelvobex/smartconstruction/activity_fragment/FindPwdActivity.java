/*
 * Resets a forgotten password. The user picks a certificate type and enters a certificate number,
 * a phone number, an SMS code and a new password twice, then confirms in a dialog, and the encoded
 * UserData is sent to resetPassword. Getting the SMS code needs an 11-digit phone and a code in
 * authCodeInput that validationCodeView accepts, and it starts a 60-second countdown that locks
 * the request controls. The submit click stores the inputs in instance fields, and a(int, boolean)
 * reads them later, so the submit click must run before any confirmation arrives.
 * resetGetCodeState, finish and onDestroy all cancel the countdown.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvobex.base.BaseActivity;
import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.net.ResponseCallback;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.util.PhoneValidator;
import com.pelvobex.smartconstruction.util.RequestEncoder;
import com.pelvobex.smartconstruction.util.FieldChecker;
import com.pelvobex.smartconstruction.globar.BaseInfo;
import com.pelvobex.smartconstruction.globar.IndexInfo;
import com.pelvobex.smartconstruction.globar.UserData;
import com.pelvobex.smartconstruction.view.AlertBuilder;
import com.pelvobex.smartconstruction.view.CertificateTypeCallbacks;
import com.pelvobex.smartconstruction.view.CertificateTypeDialog;
import com.pelvobex.smartconstruction.view.CustomCertificateNumRelativeLayout;
import com.pelvobex.smartconstruction.view.CustomPhoneNumRelativeLayout;
import com.pelvobex.smartconstruction.view.CustomPwdRelativeLayout;
import com.pelvobex.smartconstruction.view.CustomSurePwdRelativeLayout;
import com.pelvobex.smartconstruction.view.CustomValidationCodeRelativeLayout;
import com.pelvobex.smartconstruction.view.ValidationCodeView;

/**
 * Acts as the click listener for the three views bound in initView, and as the
 * CertificateTypeCallback that the type dialog reports its choice to through onItemSelected.
 */
public class FindPwdActivity extends BaseActivity<SCApplication> implements View.OnClickListener, zuo.biao.library.ui.a.a_2, CertificateTypeCallbacks.CertificateTypeCallback {
    /**
     * 证件类型
     */
    private TextView certificateTypeText;

    /**
     * 证件类型选择
     */
    private TextView certificateTypeView;

    /**
     * 证件号码
     */
    private String certificateNum;

    /**
     * 手机号
     */
    private String phoneNum;

    /**
     * 新密码
     */
    private String password;

    /**
     * 确认密码
     */
    private String surePassword;

    /**
     * 用户信息
     */
    private UserData userData;

    /**
     * 手机验证码
     */
    private String authCode;

    private String companyId;

    /**
     * 证件类型
     */
    private CertificateTypeCallbacks certificateDialog;

    /**
     * 证件类型id
     */
    private String certificateTypeId;

    /**
     * 证件号码
     */
    private CustomCertificateNumRelativeLayout certificateNumLayout;

    /**
     * 新密码
     */
    private CustomPwdRelativeLayout pwdLayout;

    /**
     * 确认新密码
     */
    private CustomSurePwdRelativeLayout surePwdLayout;

    /**
     * 获取短信验证码
     */
    private TextView getCodeButton;

    /**
     * 手机号
     */
    private CustomPhoneNumRelativeLayout phoneNumLayout;

    /**
     * 短信验证码
     */
    private CustomValidationCodeRelativeLayout validationCodeLayout;

    /**
     * 提交
     */
    private Button submitButton;

    /**
     * 新密码检查
     */
    private FieldChecker pwdChecker;

    /**
     * 证件号码及手机号检查
     */
    private FieldChecker certPhoneChecker;

    /**
     * 验证码输入
     */
    private EditText authCodeInput;

    /**
     * 验证码
     */
    private ValidationCodeView validationCodeView;

    /**
     * 获取验证码倒计时
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Runs about once a second for 60 seconds and locks the controls again on each tick. The
        // label shows whole seconds left, so 42,300 ms left shows 42.
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            authCodeInput.setEnabled(false);
            validationCodeView.setEnabled(false);
            getCodeButton.setText(getString(R.string.resend_code, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the 60 seconds run out, every control comes back, the code image is redrawn and
            // its input is cleared, so a new code must be typed before the next request.
            resetGetCodeState(true);
        }
    };

    /**
     * Builds a plain intent with no extras; this screen reads none.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, FindPwdActivity.class);
    }

    @Override
    public void initView() {
        certificateNumLayout = findViewById(R.id.rl_custom_certificate_num);
        pwdLayout = findViewById(R.id.rl_custom_pwd);
        surePwdLayout = findViewById(R.id.rl_custom_sure_pwd);
        phoneNumLayout = findViewById(R.id.rl_custom_phone_num);
        validationCodeLayout = findViewById(R.id.rl_custom_phone_code);
        certificateTypeText = findViewById(R.id.tv_certificate_type);
        authCodeInput = findViewById(R.id.et_input_auth_code);
        // bindClick makes this activity the listener for these three views, so their clicks reach
        // onClick and are told apart by view id.
        certificateTypeView = (TextView) bindClick(R.id.tv_select_certificate_type, this);
        validationCodeView = findViewById(R.id.validation_code);
        submitButton = (Button) bindClick(R.id.btn_save, this);
        getCodeButton = (TextView) bindClick(R.id.tv_get_phone_code, this);
    }

    @Override
    public void initData() {
        certificateTypeText.setText(Html.fromHtml(getString(R.string.star_certificate_type)));
        titleView.setText(getResources().getText(R.string.find_pwd));
        submitButton.setText(getResources().getText(R.string.init));
        setCertificateType(CertificateTypeDialog.CertificateType.card);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_phone_code://获取验证码
                phoneNum = phoneNumLayout.getInputString();
                // The checks run in this order: empty phone, then phone format plus an exact
                // length of 11, then the code in authCodeInput against validationCodeView. A
                // 10-digit number gets error_phone. The SMS is requested only when every check
                // passes.
                if ("".equals(phoneNum)) {
                    AlertBuilder.with(this).setMessage(R.string.null_phone).show();
                } else if (PhoneValidator.isPhoneNumber(phoneNum) && phoneNum.length() == 11) {
                    if (validationCodeView.verifyCode(authCodeInput.getText().toString())) {
                        requestPhoneCode();
                    } else if ("".equals(authCodeInput.getText().toString())) {
                        AlertBuilder.with(this).setMessage(R.string.error_code_new).show();
                    } else {
                        AlertBuilder.with(this).setMessage(R.string.error_code_new).show();
                    }
                } else {
                    AlertBuilder.with(this).setMessage(R.string.error_phone).show();
                }
                break;

            case R.id.btn_save://提交
                // The block runs only when AppUtil.isClickAllowed() returns true; otherwise the
                // click does nothing.
                if (AppUtil.isClickAllowed()) {
                    certificateNum = certificateNumLayout.getInputString();
                    phoneNum = phoneNumLayout.getInputString();
                    password = pwdLayout.getInputString();
                    surePassword = surePwdLayout.getInputString();
                    authCode = validationCodeLayout.getInputString();
                    // This is set before pwdChecker is built and run, so the confirm field holds
                    // the password typed in this same click.
                    surePwdLayout.firstPassword = password;
                    // The type id starts from CertificateType.card in initData, so this only fails if a
                    // picked item carries an empty id.
                    if (TextUtils.isEmpty(certificateTypeId)) {
                        AlertBuilder.with(this).setMessage(R.string.please_select_certificate_type).show();
                        return;
                    }
                    // The checks stop at the first failure, in this order: certificate number and
                    // phone, a non-empty SMS code, then the two password fields. Each failure
                    // returns before the confirm dialog opens.
                    certPhoneChecker = new FieldChecker(certificateNumLayout, phoneNumLayout);
                    pwdChecker = new FieldChecker(surePwdLayout, pwdLayout);
                    if (!certPhoneChecker.check()) {
                        return;
                    }
                    if (TextUtils.isEmpty(authCode)) {
                        AlertBuilder.with(this).setMessage(R.string.please_input_msm_code).show();
                        return;
                    }
                    if (!pwdChecker.check()) {
                        return;
                    }
                    // Dialog id 0 is the one a(int, boolean) acts on; the user confirms certificate and
                    // phone before the reset is sent.
                    new zuo.biao.library.ui.a(context, "找回密码", "证件号码为：" + certificateNum + "\n手机号码为：" + phoneNum + "\n请注意确保业务密码足够复杂，避免泄露", true, 0, this).show();
                }
                break;

            case R.id.tv_select_certificate_type://证件类型
                certificateDialog = new CertificateTypeDialog(context, getResources().getString(R.string.no_space_certificate_type), this);
                certificateDialog.show();
                break;
        }
    }

    @Override
    public void a(int id, boolean isConfirm) {
        if (!isConfirm)
            return;
        if (id == 0) {
            // The SMS code is upper-cased, so "ab12" is sent as "AB12". The positions this screen
            // does not collect are passed as empty strings.
            userData = new UserData(password, phoneNum, AppUtil.getDeviceId(context),
                    "", companyId, certificateNum, "", "", certificateTypeId, authCode.toUpperCase());
            // The loading shown here is closed in both onSuccess and onFailure of submitInfo.
            showLoading("正在上传");
            submitInfo(RequestEncoder.encode(userData));
        }
    }

    /**
     * Sends the encoded user data to resetPassword. A null result only closes the loading and
     * shows nothing.
     */
    public void submitInfo(String userInfo) {
        //忘记密码
        app.getApiService().resetPassword(userInfo, "", "", new ResponseCallback<IndexInfo>() {
            @Override
            public void onSuccess(IndexInfo indexInfo) {
                dismissLoading();
                if (indexInfo != null) {
                    // Success shows a toast and finishes the screen, which also cancels the
                    // countdown. A wait code shows the server message with a button that opens
                    // RegisterMinAccountActivity. Any other code shows the message as an alert
                    // title.
                    if (indexInfo.getLoginCode().isSuccess()) {
                        showToast("密码重置成功");
                        FindPwdActivity.this.finish();
                    } else if (indexInfo.getLoginCode().isWait()) {
                        AlertBuilder.with(FindPwdActivity.this).setTitle(indexInfo.getLoginCode().getMessage()).setLeftText(R.string.download_min_app).setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(RegisterMinAccountActivity.createIntent(FindPwdActivity.this));
                            }
                        }).show();
                    } else {
                        AlertBuilder.with(FindPwdActivity.this).setTitle(indexInfo.getLoginCode().getMessage()).show();
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String errorMsg, Throwable e) {
                super.onFailure(errorMsg, e);
                dismissLoading();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onItemSelected(CertificateTypeCallbacks.CertificateTypeItem certificateInfo) {
        // The cast assumes the item is a CertificateTypeDialog.CertificateType; any other
        // CertificateTypeItem throws ClassCastException.
        setCertificateType((CertificateTypeDialog.CertificateType) certificateInfo);
    }

    /**
     * 设置当前证件类型
     */
    public void setCertificateType(CertificateTypeDialog.CertificateType certificateType) {
        certificateTypeView.setText(certificateType.labelResId);
        certificateTypeId = certificateType.code;
        certificateNumLayout.cardType = certificateTypeId;
    }

    /**
     * 取消获取验证码倒计时
     */
    public void cancelCountdown() {
        countDownTimer.cancel();
    }

    /**
     * 请求获取验证码
     */
    public void requestPhoneCode() {
        // The countdown starts before the response arrives. A wait code or a failure undoes it
        // through resetGetCodeState(false).
        countDownTimer.start();
        // The phone is read again from the layout here, not taken from the phoneNum field.
        app.getSmsService().sendSmsCode(phoneNumLayout.getInputString(), new ResponseCallback<BaseInfo>() {
            @Override
            public void onSuccess(BaseInfo baseInfo) {
                // A wait code unlocks the button but keeps the code typed in authCodeInput. The
                // server message is shown as a toast whatever the code.
                if (baseInfo.getLoginCode().isWait()) {
                    resetGetCodeState(false);
                }
                showToast(baseInfo.getLoginCode().getMessage());
            }

            @Override
            public void onFailure(String errorMsg, Throwable e) {
                super.onFailure(errorMsg, e);
                resetGetCodeState(false);
            }
        });
    }

    @Override
    public void finish() {
        // Cancelling here and in onDestroy stops onTick from touching views after the screen
        // closes.
        super.finish();
        cancelCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountdown();
    }

    /**
     * Cancels the timer and re-enables the request button and authCodeInput. With true it also
     * re-enables validationCodeView, draws a new code and clears the input; with false those stay
     * as they are.
     */
    public void resetGetCodeState(boolean isEditCode) {
        countDownTimer.cancel();
        getCodeButton.setEnabled(true);
        authCodeInput.setEnabled(true);
        getCodeButton.setText(getString(R.string.get_phone_code));
        if (isEditCode) {
            validationCodeView.setEnabled(true);
            validationCodeView.refreshCode();
            authCodeInput.setText("");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd;
    }
}
