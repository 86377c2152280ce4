/*
 * Shows the user's current company and asks for a code check before sending a leave request. The
 * caller builds the launch intent with createIntent, which carries the serialized company result
 * and a title string. It reuses the join screen's layout and relabels two of its views from string
 * resources. The save button compares the typed input with the code in tv_code, then passes
 * request code 0 and this activity to zuo.biao.library.ui.a. When a(int, boolean) receives 0 with
 * a true result, submitLeave calls companyLeaveConfirm with only the global GUID. On success the
 * global company id and name are reset to empty strings and the activity finishes after half a
 * second.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.adapter.WorkExperienceAdapter;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.manager.SslClient;
import com.pelvobex.smartconstruction.globar.CompanyInfo;
import com.pelvobex.smartconstruction.globar.CompanyInfoResult;
import com.pelvobex.smartconstruction.globar.Logincode;
import com.pelvobex.smartconstruction.network.ResponseCallback;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.view.MyListView;
import com.pelvobex.smartconstruction.view.ValidationCodeView;

import zuo.biao.library.base.BaseActivity;

public class SureCompanyDisActivity extends BaseActivity implements View.OnClickListener, zuo.biao.library.ui.a.a_2 {
    // data
    private CompanyInfoResult companyInfoResult;

    private TextView nameView;
    private TextView identityCardNumView;
    private TextView insideCompanyView;
    private TextView legalPersonView;
    private TextView organizationCodeView;
    private TextView unifiedSocialCreditCodeView;
    private TextView localityView;
    private TextView localSupervisorView;
    private TextView registeredAddressView;
    private TextView enterpriseAddressView;
    /**
     * Extra label view not used by the join screen; initData sets its text from
     * R.string.companyname.
     */
    private TextView companyTypeView;
    private TextView codeView;
    private MyListView listView;
    private WorkExperienceAdapter adapter;
    private EditText authCodeInput;
    private Button saveButton;

    private SslClient sslClient = null;
    private SCApplication app;
    /**
     * Copied from the global company id in initData. submitLeave does not receive it, because the
     * leave request identifies the user only by GUID.
     */
    private String companyId;

    /**
     * Puts only "data" and "title" into the intent, so no company id travels with it; the company
     * is taken from the global variables instead.
     */
    public static Intent createIntent(Context context, CompanyInfoResult companyInfoResult, String title) {
        return new Intent(context, SureCompanyDisActivity.class).putExtra("data", companyInfoResult)
                .putExtra("title", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surecompanychange);

        // t must be set before initViews, because initViews already reads the "title" extra from
        // it.
        t = getIntent();
        initViews();
        initData();
        initEvents();
    }

    @Override
    public Activity f() {
        return this;
    }

    public void initViews(){
        app = (SCApplication)this.getApplication();
        // The header text comes from the title that createIntent stored, so a launch without that
        // extra passes null to setText.
        s.setText(t.getStringExtra("title"));
        nameView = (TextView)findViewById(R.id.tv_name);
        identityCardNumView = (TextView)findViewById(R.id.tv_identitycardnum);
        insideCompanyView = (TextView)findViewById(R.id.tv_insidecompany);
        legalPersonView = (TextView)findViewById(R.id.tv_legal_person);
        organizationCodeView = (TextView)findViewById(R.id.tv_organization_code);
        unifiedSocialCreditCodeView = (TextView)findViewById(R.id.tv_unified_social_credit_code);
        localityView = (TextView)findViewById(R.id.tv_locality);
        localSupervisorView = (TextView)findViewById(R.id.tv_local_supervisor);
        registeredAddressView = (TextView)findViewById(R.id.tv_registered_address);
        enterpriseAddressView = (TextView)findViewById(R.id.tv_enterprise_address);
        companyTypeView = (TextView)findViewById(R.id.tv_companytype);

        listView = (MyListView)findViewById(R.id.listview);
        codeView = (TextView)a(R.id.tv_code, this);
        authCodeInput = (EditText)findViewById(R.id.et_inputauthcode);
        saveButton = (Button)a(R.id.btn_save, this);
    }

    public void initData(){
        // The two setText calls relabel the shared layout for leaving; they must run after
        // initViews has looked up companyTypeView and saveButton.
        companyTypeView.setText(getResources().getText(R.string.companyname));
        saveButton.setText(getResources().getText(R.string.sureoutcompany));

        companyInfoResult = (CompanyInfoResult)t.getSerializableExtra("data");
        companyId = app.getGlobalVariables().getCompanyID();
        showCompanyInfo(companyInfoResult);
        nameView.setText(app.getGlobalVariables().getName());
        identityCardNumView.setText(app.getGlobalVariables().getId());
        // The first code appears on open; tapping tv_code replaces it with another call to the
        // same generator.
        codeView.setText(ValidationCodeView.generateCode(4, true));
        adapter = new WorkExperienceAdapter(o,app.getGlobalVariables().getmList());
        listView.setAdapter(adapter);
    }

    public void initEvents(){}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                String code = ValidationCodeView.generateCode(4, true);
                codeView.setText(code);
                break;

            case R.id.btn_save:
                // When AppUtil.isClickAllowed returns false, the tap is ignored without checking
                // the code.
                if(AppUtil.isClickAllowed()) {
                    boolean codeFlag = AppUtil.checkAuthCode(codeView.getText().toString(),authCodeInput.getText().toString());
                    if (codeFlag){
                        // Request code 0 must match case 0 in a(int, boolean), or confirming will
                        // not call submitLeave.
                        new zuo.biao.library.ui.a(o, "确认离职", "确定离职？", true ,0,this).show();
                    }else {
                        d("验证码错误");
                    }

                }
                break;
        }

    }

    @Override
    public void a(int requestCode, boolean rightResult) {
        if (rightResult) {
            switch (requestCode) {
                case 0:
                    c("");
                    submitLeave(app.getGlobalVariables().getValidGUID());
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void showCompanyInfo(CompanyInfoResult result){
        if(result != null){
            // Only a SUCCESS login code fills the views, and only from list entry 0. Any other
            // code hands its message to d and leaves the views blank.
            if (result.getLoginCode().getCode().equals(Logincode.SUCCESS)) {
                insideCompanyView.setText(result.getList().get(0).getName());
                legalPersonView.setText(result.getList().get(0).getLegalName());
                organizationCodeView.setText(result.getList().get(0).getOrganizationCode());
                unifiedSocialCreditCodeView.setText(result.getList().get(0).getSocialCreditCode());
                localityView.setText(result.getList().get(0).getArea());
                localSupervisorView.setText(result.getList().get(0).getOfficer());
                registeredAddressView.setText(result.getList().get(0).getRegistAddress());
                enterpriseAddressView.setText(result.getList().get(0).getCompanyAddress());
            } else {
                d(result.getLoginCode().getMessage());
            }

        }
    }

    /**
     * GUID is the session value from the global variables. Unlike the join request, no company id
     * is sent.
     */
    public void submitLeave(String GUID) {
        app.getApiService().companyLeaveConfirm(GUID, new ResponseCallback(0) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Object result, int status) {
                n();
                CompanyInfoResult companyInfoResult = (CompanyInfoResult) result;
                // A null result stops after n(), so the screen stays open with no message.
                if (companyInfoResult != null) {
                    if (companyInfoResult.getLoginCode().getCode().equals(Logincode.SUCCESS)) {
                        d(companyInfoResult.getLoginCode().getMessage());
                        // Clearing both globals to empty strings marks the user as having no
                        // company for the rest of the app's shared state.
                        app.getGlobalVariables().setCompanyID("");
                        app.getGlobalVariables().setCompanyname("");
                        // Finishes 500 ms later without calling setResult, so the caller receives
                        // no RESULT_OK from this path.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else if (companyInfoResult.getLoginCode().getCode().equals("-1")) {
                        a(UserLoginActivity.newIntent(o));
                        d(companyInfoResult.getLoginCode().getMessage());
                        finish();
                    } else {
                        // Any other code only passes the server message to d, and the user can try
                        // again.
                        d(companyInfoResult.getLoginCode().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String error, Throwable e) {
                // Transport failures pass the error string to d and leave all state as it was.
                n();
                d(error);
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
