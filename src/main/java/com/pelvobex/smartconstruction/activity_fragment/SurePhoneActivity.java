/*
 * Confirms the phone number for the cached user. It shows that user's name, certificate type and
 * number, collects a phone and an SMS code, and sends them with the encoded user info. The
 * EXTRA_IS_REGISTER flag picks registerPhone or findPwdPhone, and on success the phone is saved to
 * the user cache and IndexActivity opens. Requesting the SMS code needs a valid 11-digit phone and
 * a matching code in authCodeInput. It starts a 60-second countdown that locks the request
 * controls until the countdown ends, the server returns a wait code, or the request fails.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.base.BaseActivity;
import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.net.ResponseCallback;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.util.FieldChecker;
import com.pelvobex.smartconstruction.util.PhoneValidator;
import com.pelvobex.smartconstruction.util.RequestEncoder;
import com.pelvobex.smartconstruction.globar.BaseInfo;
import com.pelvobex.smartconstruction.globar.IndexInfo;
import com.pelvobex.smartconstruction.view.CustomPhoneNumRelativeLayout;
import com.pelvobex.smartconstruction.view.CustomValidationCodeRelativeLayout;
import com.pelvobex.smartconstruction.view.ValidationCodeView;

/**
 * 确认预留手机号
 */
public class SurePhoneActivity extends BaseActivity<SCApplication> implements View.OnClickListener {
    /**
     * 姓名栏
     */
    private TextView nameView;
    /**
     * 用户名
     */
    private TextView usernameView;
    /**
     * 证件类型栏
     */
    private TextView certificateTypeView;
    /**
     * 用户证件类型
     */
    private TextView userCertificateTypeView;
    /**
     * 证件号
     */
    private TextView certificateNumView;
    /**
     * 用户证件号
     */
    private TextView userCertificateNumView;
    /**
     * 手机号
     */
    private CustomPhoneNumRelativeLayout phoneNumLayout;
    /**
     * 短信验证码
     */
    private CustomValidationCodeRelativeLayout validationCodeLayout;
    /**
     * 验证码输入
     */
    private EditText authCodeInput;
    /**
     * 验证码
     */
    private ValidationCodeView validationCodeView;
    /**
     * 获取短信验证码
     */
    private TextView getCodeButton;
    /**
     * 确认提交
     */
    private Button submitButton;
    /**
     * 手机号及短信验证码检查
     */
    private FieldChecker phoneChecker;
    /**
     * 获取短信验证码布局
     */
    private RelativeLayout codeLayout;
    /**
     * 获取验证码倒计时
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Locks the request controls on each tick and shows whole seconds left, so 7,800 ms shows
        // 7.
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            authCodeInput.setEnabled(false);
            validationCodeView.setEnabled(false);
            getCodeButton.setText(getString(R.string.resend_code, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Full reset at the end: the code image is redrawn and authCodeInput cleared before
            // the next request.
            resetGetCodeState(true);
        }
    };

    /**
     * A plain intent. A missing EXTRA_IS_REGISTER counts as true, so a caller that wants the
     * find-password path must add the flag as false.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SurePhoneActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_surephonenum;
    }

    @Override
    public void initView() {
        nameView = (TextView) findViewById(R.id.tv_name);
        usernameView = (TextView) findViewById(R.id.tv_username);
        certificateTypeView = (TextView) findViewById(R.id.tv_certificate_type);
        userCertificateTypeView = (TextView) findViewById(R.id.tv_user_certificate_type);
        certificateNumView = (TextView) findViewById(R.id.tv_certificate_num);
        userCertificateNumView = (TextView) findViewById(R.id.tv_user_certificate_num);
        phoneNumLayout = (CustomPhoneNumRelativeLayout) findViewById(R.id.rl_custom_phone_num);
        validationCodeLayout = (CustomValidationCodeRelativeLayout) findViewById(R.id.rl_custom_phone_code);
        authCodeInput = (EditText) findViewById(R.id.et_input_auth_code);
        validationCodeView = (ValidationCodeView) findViewById(R.id.validation_code);
        getCodeButton = (TextView) bindClick(R.id.tv_get_phone_code, this);
        submitButton = (Button) bindClick(R.id.btn_save, this);
        codeLayout = (RelativeLayout) findViewById(R.id.rl_code);
    }

    @Override
    public void initData() {
        //姓名
        nameView.setText(AppUtil.markRequired(context, getResources().getString(R.string.tip_name)));
        //证件栏
        certificateNumView.setText(AppUtil.markRequired(context, getResources().getString(R.string.tip_certificatenum)));
        fillUserInfo(app.getUserCache().getUserInfo());
    }

    @Override
    public void initListener() {

    }

    /**
     * 填充用户信息
     */
    public void fillUserInfo(IndexInfo userInfo) {
        // A null cached user leaves the three value views as the layout defines them.
        if (null != userInfo) {
            usernameView.setText(userInfo.getName());
            userCertificateNumView.setText(userInfo.getCredentialsNumber());
            userCertificateTypeView.setText(userInfo.getCredentialsTypeName());//证件类型名称
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_phone_code://获取验证码
                // The checks run in this order: empty phone, then format with exactly 11
                // characters, then the code in authCodeInput. An empty code asks for input, and a
                // wrong one shows error_code as a toast.
                if ("".equals(phoneNumLayout.getInputString())) {
                    showTip(R.string.null_phone);
                } else if (PhoneValidator.isPhoneNumber(phoneNumLayout.getInputString()) && phoneNumLayout.getInputString().length() == 11) {
                    if (validationCodeView.verifyCode(authCodeInput.getText().toString())) {
                        requestPhoneCode();
                    } else if ("".equals(authCodeInput.getText().toString())) {
                        showTip(R.string.input_auth_code_please);
                    } else {
                        showToast(getString(R.string.error_code));
                    }
                } else {
                    showTip(R.string.error_phone);
                }
                break;
            case R.id.btn_save:
                if (AppUtil.isClickAllowed()) {
                    // Nothing is sent unless phoneChecker.check() passes for both the phone and
                    // the SMS code fields.
                    phoneChecker = new FieldChecker(phoneNumLayout, validationCodeLayout);
                    if (!phoneChecker.check()) {
                        return;
                    }
                    ResponseCallback<BaseInfo> callback = new ResponseCallback<BaseInfo>() {
                        @Override
                        public void onSuccess(BaseInfo result) {
                            // result is dereferenced without a null check, unlike
                            // FindPwdActivity's handler.
                            if (result.getLoginCode().isSuccess()) {
                                // The phone is saved to the user cache before IndexActivity is
                                // built from the cached user info. This screen is not finished
                                // here.
                                app.getUserCache().savePhone(phoneNumLayout.getInputString());
                                startActivity(IndexActivity.createIntent(SurePhoneActivity.this, app.getUserCache().getUserInfo()));
                            }
                            // The server message is shown for every result code, including
                            // success.
                            showToast(result.getLoginCode().getMessage());
                        }

                        @Override
                        public void onFailure(String errorMsg, Throwable e) {
                            super.onFailure(errorMsg, e);
                            // After the base handling, errorMsg is shown as a toast.
                            showToast(errorMsg);
                        }
                    };
                    // Only an explicit false uses findPwdPhone; a missing flag registers the
                    // phone. Both calls send the encoded cached user, the phone and the
                    // upper-cased SMS code, so "x7k2" goes out as "X7K2".
                    if (intent.getBooleanExtra(UserLoginActivity.EXTRA_IS_REGISTER, true)) {
                        SCApplication.getInstance().getApiService().registerPhone(RequestEncoder.encode(app.getUserCache().getUserInfo()), phoneNumLayout.getInputString(), validationCodeLayout.getInputString().toUpperCase(), callback);
                    } else {
                        SCApplication.getInstance().getApiService().findPwdPhone(RequestEncoder.encode(app.getUserCache().getUserInfo()), phoneNumLayout.getInputString(), validationCodeLayout.getInputString().toUpperCase(), callback);
                    }
                }
                break;
        }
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
        // with resetGetCodeState(false).
        countDownTimer.start();
        app.getSmsService().sendSmsCode(phoneNumLayout.getInputString(), new ResponseCallback<BaseInfo>() {
            @Override
            public void onSuccess(BaseInfo baseInfo) {
                // A wait code unlocks the button but keeps the typed code. The message is shown
                // whatever the code.
                if (baseInfo.getLoginCode().isWait()) {
                    resetGetCodeState(false);
                }

                showToast(baseInfo.getLoginCode().getMessage());
            }

            @Override
            public void onFailure(String errorMsg, Throwable e) {
                super.onFailure(errorMsg, e);
                // A failure unlocks the button without redrawing the code image.
                resetGetCodeState(false);
            }
        });
    }

    @Override
    public void finish() {
        // Cancelling here and in onDestroy keeps onTick from touching views after the screen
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
     * Cancels the timer and re-enables the button and authCodeInput. With true it also re-enables
     * validationCodeView, draws a new code and clears the input; with false those stay as they
     * are.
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
}
