/*
 * Starts registration by certificate. The user picks a certificate type and enters a number, and
 * the pair is checked with checkCertificate. A success opens SureOtherIdActivity with both values.
 * A wait code offers the mini app download or a return to login, and any other code shows the
 * server message. setCertificateType keeps the label, certificateTypeId and the number field's
 * cardType together, and the submit handler reads certificateTypeId.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvobex.base.BaseActivity;
import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.net.ResponseCallback;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.globar.BaseInfo;
import com.pelvobex.smartconstruction.view.AlertBuilder;
import com.pelvobex.smartconstruction.view.CertificateTypeCallbacks;
import com.pelvobex.smartconstruction.view.CertificateTypeDialog;
import com.pelvobex.smartconstruction.view.CustomCertificateNumRelativeLayout;

/**
 * Receives the dialog's choice through onItemSelected. Click handling is set up in initView with
 * anonymous listeners rather than by the activity itself.
 */
public class GetApproveRegisterActivity extends BaseActivity<SCApplication> implements CertificateTypeCallbacks.CertificateTypeCallback {

    /**
     * 证件类型
     */
    private TextView certificateTypeView;
    /**
     * 证件类型选择
     */
    private TextView selectTypeView;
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
     * 下一步
     */
    private Button submitButton;

    /**
     * Builds a plain intent; this screen reads no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, GetApproveRegisterActivity.class);
    }

    @Override
    public void initView() {
        certificateTypeView = (TextView) findViewById(R.id.tv_certificate_type);
        certificateNumLayout = (CustomCertificateNumRelativeLayout) findViewById(R.id.rl_custom_certificate_num);
        selectTypeView = (TextView) findViewById(R.id.tv_select_certificate_type);
        submitButton = (Button) findViewById(R.id.btn_save);
        // Opens the type picker; the choice returns through onItemSelected.
        selectTypeView.setOnClickListener(new View.OnClickListener() {//证件类型
            @Override
            public void onClick(View v) {
                // A new dialog is created on each click, and the field is overwritten with the
                // newest one.
                certificateDialog = new CertificateTypeDialog(context, getResources().getString(R.string.certificatetype), GetApproveRegisterActivity.this);
                certificateDialog.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {//提交
            @Override
            public void onClick(View v) {
                // The block runs only when AppUtil.isClickAllowed() returns true. The type is
                // checked first, then the number, and the request goes out only when both pass.
                if (AppUtil.isClickAllowed()) {
                    if (TextUtils.isEmpty(certificateTypeId)){
                        showTip(R.string.please_select_certificate_type);
                        return;
                    }
                    if (!certificateNumLayout.check())
                        return;
                    // Loading is dismissed in onSuccess and in onFailure.
                    showLoading(getString(R.string.requesting));
                    // Sends the typed number with the current type id.
                    app.getApiService().checkCertificate(certificateNumLayout.getInputString(), certificateTypeId, new ResponseCallback<BaseInfo>() {
                        @Override
                        public void onSuccess(BaseInfo baseInfo) {
                            dismissLoading();
                            // A null result only closes the loading, and the screen stays as it
                            // is.
                            if (baseInfo != null) {
                                if (baseInfo.getLoginCode().isSuccess()) {
                                    // The same type id and number that were checked are passed on
                                    // to SureOtherIdActivity as extras.
                                    openActivity(SureOtherIdActivity.createIntent(GetApproveRegisterActivity.this)
                                            .putExtra("certificate_type", certificateTypeId)
                                            .putExtra("certificate_num", certificateNumLayout.getInputString())
                                    );
                                } else if (baseInfo.getLoginCode().isWait()) {
                                    // The alert can be cancelled. The left button opens
                                    // RegisterMinAccountActivity and the right one opens
                                    // UserLoginActivity. Both listeners only start an activity, so
                                    // this screen stays underneath.
                                    AlertBuilder.with(GetApproveRegisterActivity.this).setTitle(baseInfo.getLoginCode().getMessage()).setLeftText(R.string.download_min_app).setRightText(R.string.return_login).setCancelable(true)
                                            .setLeftClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    startActivity(RegisterMinAccountActivity.createIntent(GetApproveRegisterActivity.this));
                                                }
                                            }).setRightClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(UserLoginActivity.newIntent(GetApproveRegisterActivity.this));
                                        }
                                    }).show();
                                } else {
                                    // Any other result code shows the server message as the alert
                                    // title.
                                    AlertBuilder.with(GetApproveRegisterActivity.this).setTitle(baseInfo.getLoginCode().getMessage()).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg, Throwable e) {
                            // Besides the base handling, this override only closes the loading; no
                            // message of its own is shown.
                            super.onFailure(errorMsg, e);
                            dismissLoading();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void initData() {
        certificateTypeView.setText(Html.fromHtml(getString(R.string.star_certificate_type)));
        // Starts with CertificateType.card so a type id is set before the user picks one.
        setCertificateType(CertificateTypeDialog.CertificateType.card);
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_get_approve_register;
    }

    @Override
    public void onItemSelected(CertificateTypeCallbacks.CertificateTypeItem certificateInfo) {//选择证件返回
        // The cast assumes a CertificateTypeDialog.CertificateType; any other CertificateTypeItem
        // throws ClassCastException.
        setCertificateType((CertificateTypeDialog.CertificateType) certificateInfo);
    }

    /**
     * 设置当前证件类型
     */
    public void setCertificateType(CertificateTypeDialog.CertificateType certificateType) {
        selectTypeView.setText(certificateType.labelResId);
        certificateTypeId = certificateType.code;
        certificateNumLayout.cardType = certificateTypeId;
    }


}
