/*
 * Shows the company to be joined and asks for a code check before sending the join request.
 * Company details come from the serialized "data" intent extra, while the user's name, ID number
 * and work-experience list come from the application's global variables. The save button checks
 * the typed input against the code shown in tv_code, then passes request code 0 to
 * zuo.biao.library.ui.a with this activity as callback. When a(int, boolean) later receives 0 with
 * a true result, submitJoin sends companyEntryConfirm. On success, the company id and name taken
 * from the intent are stored globally and the activity finishes with RESULT_OK.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.app.Activity;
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

public class SureCompanyChangeActivity extends BaseActivity implements View.OnClickListener, zuo.biao.library.ui.a.a_2 {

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
     * Holds the reference code that the user must retype; its text is what AppUtil.checkAuthCode
     * compares against. It is wired through a(...) together with this, and onClick has a case for
     * its id.
     */
    private TextView codeView;
    private MyListView listView;
    private WorkExperienceAdapter adapter;
    private EditText authCodeInput;
    private Button saveButton;

    private SslClient sslClient = null;
    private SCApplication app;
    /**
     * companyId and companyName come from the "id" and "name" extras, not from the "data" result.
     * submitJoin sends companyId, and on success both values are copied into the global variables,
     * so the caller is expected to pass extras that describe the same company.
     */
    private String companyId;
    private String companyName;
    private CompanyInfoResult companyInfoResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surecompanychange);

        // initViews assigns t and app, and initData reads both, so this order is required.
        initViews();
        initData();
        initEvents();
    }

    @Override
    public Activity f() {
        return this;
    }

    public void initViews(){
        t = getIntent();
        app = (SCApplication)this.getApplication();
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

        listView = (MyListView)findViewById(R.id.listview);
        codeView = (TextView)a(R.id.tv_code, this);
        authCodeInput = (EditText)findViewById(R.id.et_inputauthcode);
        saveButton = (Button)a(R.id.btn_save, this);
    }

    public void initData(){
        companyId = t.getStringExtra("id");
        companyName = t.getStringExtra("name");
        // A missing "data" extra yields null, and showCompanyInfo then leaves every company view
        // unchanged.
        companyInfoResult = (CompanyInfoResult)t.getSerializableExtra("data");
        showCompanyInfo(companyInfoResult);
        nameView.setText(app.getGlobalVariables().getName());
        identityCardNumView.setText(app.getGlobalVariables().getId());
        // A code is shown as soon as the screen opens, so the first save attempt has a reference
        // value without a tap on tv_code.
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
                // When AppUtil.isClickAllowed returns false, the tap is dropped entirely: no code
                // check and no message.
                if(AppUtil.isClickAllowed()) {
                    boolean codeFlag = AppUtil.checkAuthCode(codeView.getText().toString(),authCodeInput.getText().toString());
                    if (codeFlag){
                        // The 0 passed here is the requestCode that a(int, boolean) switches on.
                        // If the two values differ, confirming never reaches submitJoin.
                        new zuo.biao.library.ui.a(o, "确认入职", "确定入职？", true ,0,this).show();
                    }else {
                        d("验证码错误");
                    }
                }
                break;
        }

    }

    /**
     * Calls submitJoin only when rightResult is true and requestCode is 0; any other combination
     * does nothing. c("") runs before the request starts, and n() is called in both onSuccess and
     * onFailure.
     */
    @Override
    public void a(int requestCode, boolean rightResult) {
        if (rightResult) {
            switch (requestCode) {
                case 0:
                    c("");
                    submitJoin(companyId,app.getGlobalVariables().getValidGUID());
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
            // The company fields are filled only when the login code equals Logincode.SUCCESS; any
            // other code passes its message to d instead. Only list entry 0 is read, so a
            // successful result is expected to hold at least one company.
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
     * ID identifies the company to join and GUID is the session value read from the global
     * variables. The result arrives through the ResponseCallback methods below.
     */
    public void submitJoin(String ID,String GUID){
        app.getApiService().companyEntryConfirm(ID, GUID, new ResponseCallback(0){

            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, Object result, int status) {
                n();
                CompanyInfoResult companyInfoResult=(CompanyInfoResult) result;
                // A null result ends handling after n(), with no message and with the activity
                // left open.
                if(companyInfoResult != null){
                    if (companyInfoResult.getLoginCode().getCode().equals(Logincode.SUCCESS)) {
                        d(companyInfoResult.getLoginCode().getMessage());
                        // The stored values are this activity's intent fields, not data read from
                        // the response.
                        app.getGlobalVariables().setCompanyID(companyId);
                        app.getGlobalVariables().setCompanyname(companyName);
                        // new Handler() binds to the looper of the thread running onSuccess. After
                        // 500 ms the runnable sets RESULT_OK and finishes, so the caller sees the
                        // join only after the globals are already updated.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                o.setResult(RESULT_OK);
                                finish();
                            }
                        }, 500);

                    }
                    else if(companyInfoResult.getLoginCode().getCode().equals("-1")){
                        a(UserLoginActivity.newIntent(o));
                        d(companyInfoResult.getLoginCode().getMessage());
                        finish();
                    }else {
                        d(companyInfoResult.getLoginCode().getMessage());
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String error, Throwable e) {
                // On failure the error text goes to d and the activity stays open, so the user can
                // retry with the same code.
                n();
                d(error);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
