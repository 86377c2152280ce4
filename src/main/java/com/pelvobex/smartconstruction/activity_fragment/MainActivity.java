/*
 * Shows the user's menu of actions and runs the server lookups behind each one. The entry and
 * departure rows both call queryPersonInfo, which refreshes the application's global variables and
 * then, depending on its flag and whether a company ID is stored, chains into queryCompanyEntry or
 * confirmCompanyDimission. The certificate row calls queryCertificate. Every server callback
 * checks the login code the same way: the success code moves to the next screen, "-1" starts
 * UserLoginActivity and finishes this activity, and any other code has its message passed to d.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.globar.CompanyInfoResult;
import com.pelvobex.smartconstruction.globar.CompanyNameInfoResult;
import com.pelvobex.smartconstruction.globar.IndexInfo;
import com.pelvobex.smartconstruction.globar.Logincode;
import com.pelvobex.smartconstruction.globar.PersonalCertificateResult;
import com.pelvobex.smartconstruction.manager.SslClient;
import com.pelvobex.smartconstruction.network.ResponseCallback;
import com.pelvobex.smartconstruction.util.AppUtil;

import zuo.biao.library.base.BaseActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout entryLayout;
    private LinearLayout dimissionLayout;
    private LinearLayout proveLayout;
    private SslClient sslClient = null;
    private LinearLayout regLayout;
    private SCApplication app;
    private TextView nameView;
    private TextView certNumView;
    private TextView companyNameView;
    private LinearLayout reUploadLayout;
    
	/**
	 * Stores the GUID under "ValidGUID", the key that each query in onClick reads back from t.
	 */
	public static Intent newIntent(Context packageContext, String validGuid) {
		return new Intent(packageContext, MainActivity.class).putExtra("ValidGUID", validGuid);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        fillUserInfoView();
        initEvent();
    }

    @Override
    public Activity f() {
        return this;
    }

    public void initView() {
    	app = (SCApplication) getApplication();
    	// t must be set here because onClick later reads the ValidGUID extra from it.
    	t = getIntent();
        // The five rows whose ids onClick switches on are looked up through a, which is also given
        // this activity, a View.OnClickListener.
        entryLayout = (LinearLayout) a(R.id.llsurecompanyentry, this);
        dimissionLayout = (LinearLayout) a(R.id.llsurecompanydimission, this);
        proveLayout = (LinearLayout) a(R.id.llproveperson, this);
        regLayout = (LinearLayout) a(R.id.llregperson, this);
        reUploadLayout = (LinearLayout) a(R.id.ll_re_upload_photo, this);
        
        nameView = (TextView) findViewById(R.id.tv_name);
        certNumView = (TextView) findViewById(R.id.tv_certificatenum);
        companyNameView = (TextView) findViewById(R.id.tv_companyname);
    }
    
    public void fillUserInfoView(){
        // Any Throwable while reading the globals or setting the text is swallowed, leaving the
        // views with whatever text they already had.
        try {
			nameView.setText(app.getGlobalVariables().getName());
			certNumView.setText(app.getGlobalVariables().getId());
			companyNameView.setText(app.getGlobalVariables().getCompanyname());
		} catch (Throwable e) {
			
		}
    }

    public void initEvent() { //事件

    }

    @Override
    public void onClick(View v) {
        // Reset on every click; only the entry and departure cases pass it on, as false and true.
        boolean isDimission = false;// 是否离职标志
        switch (v.getId()) {
            case R.id.llsurecompanyentry:// 入职
                // Each case returns at once when AppUtil.isClickAllowed() is false, before any
                // request or screen change.
                if (!AppUtil.isClickAllowed()) return;
                isDimission = false;
                c("");
                queryPersonInfo(t.getStringExtra("ValidGUID"), isDimission);
                break;
            case R.id.llsurecompanydimission:// 离职
                if (!AppUtil.isClickAllowed()) return;
                isDimission = true;
                c("");
                queryPersonInfo(t.getStringExtra("ValidGUID"), isDimission);
                break;
            case R.id.llproveperson:// 证书校验
                if (!AppUtil.isClickAllowed()) return;
                c("");
                queryCertificate(t.getStringExtra("ValidGUID"));
                break;
            case R.id.llregperson:// 注册人员
                if (!AppUtil.isClickAllowed()) return;
                // Only a user whose global power flag is true may open SureOtherIdActivity;
                // IndexActivity sets that flag from the second digit of the power code. Everyone
                // else gets the message instead.
                boolean powerCode = app.getGlobalVariables().isPowerCode();
                if (powerCode) a(SureOtherIdActivity.createIntent(this));
                else d("只有企业联系人才可以帮助认证");
                break;
            case R.id.ll_re_upload_photo:
            	if (!AppUtil.isClickAllowed()) return;
            	a(RePostPhotoActivity.createIntent(this));
                break;
        }
    }

	public void queryCertificate(String validGuid) {
		// 证书查询
    	app.getApiService().getCertificateList(validGuid, new ResponseCallback(0) {
			
			@Override
			public void onSuccess(int statusCode, Object response, int status) {
				n();
				if (response != null) {
					PersonalCertificateResult certificateResult = (PersonalCertificateResult) response;
					// Three outcomes on success: a non-empty list opens NewProvePersonActivity
					// with the whole result, an empty list shows the no-certificate message, and a
					// null list does nothing.
					if (certificateResult.getLoginCode().getCode().equals(Logincode.SUCCESS)) {// 登录 报码为1时候  证书查询成功
					if (certificateResult.getList() != null) {
						if(certificateResult.getList().size() > 0){
							a(NewProvePersonActivity.newIntent(o, certificateResult));
						}else{
							d("该用户未登记任何证书信息，请访问系统维护证书信息后再上传扫描件。");
						}
                    }
					} else if (certificateResult.getLoginCode().getCode().equals("-1")) {
					    a(UserLoginActivity.newIntent(o));
	                    d(certificateResult.getLoginCode().getMessage());
	                    finish();
					}else {
						d(certificateResult.getLoginCode().getMessage());
					}
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String errorMsg, Throwable error) {
				n();
				d(errorMsg);
				
			}
		});
	}

	/**
	 * Fetches the invites for the GUID. It is reached only from queryPersonInfo, when the user is
	 * joining and has no stored company ID.
	 */
	public void queryCompanyEntry(String validGuid) {
		// 企业入职
		app.getApiService().getInvites(validGuid, new ResponseCallback(0) {
			
			@Override
			public void onSuccess(int statusCode, Object response, int status) {
				if (response != null) {
					CompanyNameInfoResult invitesResult = (CompanyNameInfoResult) response;
					n();
					if (invitesResult.getLoginCode().getCode().equals(Logincode.SUCCESS)) {// 登录 报码为1时候  查询企业成功
						// A null invite list does nothing; an empty one shows the no-invite
						// message, as in queryCertificate.
						if (invitesResult.getList() != null) {
							if(invitesResult.getList().size() > 0){
								a(CompanyEntryActivity.createIntent(o, invitesResult));
							}else{
								d("当前无入职邀请");
							}
                        }
					} else if (invitesResult.getLoginCode().getCode().equals("-1")) {
					    a(UserLoginActivity.newIntent(o));
	                    d(invitesResult.getLoginCode().getMessage());
	                    finish();
					}else {
						d(invitesResult.getLoginCode().getMessage());
					}
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String errorMsg, Throwable error) {
				n();
				d(errorMsg);
			}
		});
	}

	/**
     * 查询人员信息
     */
    public void queryPersonInfo(String validGuid, final boolean isDimission) {
    	// The fields copied here overwrite those stored by IndexActivity. Phone, credentials type
    	// name, cardId and the boolean power flag are left untouched.
    	app.getApiService().getUserDataByGuid(validGuid, new ResponseCallback(0) {
			
			@Override
			public void onSuccess(int statusCode, Object response, int status) {
				n();
				IndexInfo info = (IndexInfo) response;
				if (info != null) {
					if (info.getLoginCode().getCode().equals(Logincode.SUCCESS)) {		// 登录 报码为1时候, 人员信息查询成功
						app.getGlobalVariables().setPowercode(info.getPowerCode());			// 权限编码,是否有企业联系人权限
						app.getGlobalVariables().setName(info.getName());			// 姓名
						app.getGlobalVariables().setId(info.getCredentialsNumber());				// 身份证
						// The company name is not taken from info: the stored name is kept, or set
						// to "无" when it is empty.
						if (!TextUtils.isEmpty(app.getGlobalVariables().getCompanyname())) {// 公司名称
							app.getGlobalVariables().setCompanyname(app.getGlobalVariables().getCompanyname());
						} else {
							app.getGlobalVariables().setCompanyname("无");
						}
						app.getGlobalVariables().setmList(info.getResumeList());
						app.getGlobalVariables().setValidGUID(info.getValidGUID());
						app.getGlobalVariables().setCompanyID(info.getCompanyID());	// 企业ID
						app.getGlobalVariables().setPGuid(info.getPGuid()); 		// 人员ID
						// Decision after the refresh, using the new company ID: leaving with an ID
						// calls confirmCompanyDimission, leaving without one shows the
						// not-employed message, joining without an ID calls queryCompanyEntry, and
						// joining with one shows the already-employed message.
						if (isDimission) {
							String companyID = app.getGlobalVariables().getCompanyID();
							if (!TextUtils.isEmpty(companyID)) {
								// 公司离职
								confirmCompanyDimission(app.getGlobalVariables().getCompanyID(), app.getGlobalVariables().getCompanyname());
							} else {
								d("当前未入职状态");
							}
						} else {
							if (TextUtils.isEmpty(app.getGlobalVariables().getCompanyID())) {
								// 入职
								queryCompanyEntry(t.getStringExtra("ValidGUID"));
							} else {
								d("当前在职状态");
							}
						}

					} else if (info.getLoginCode().getCode().equals("-1")) {
						a(UserLoginActivity.newIntent(o));
						d(info.getLoginCode().getMessage());
						finish();
					}else {
						d(info.getLoginCode().getMessage());
					}
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String errorMsg, Throwable error) {
				n();
				d(errorMsg);
			}
		});
    }

    /**
     * Fetches the company record for the stored ID and name. On success, SureCompanyDisActivity is
     * opened with the result and the title string.
     */
    public void confirmCompanyDimission(String companyID, String companyName){
    	app.getApiService().getCompanyInfo(companyID, companyName, new ResponseCallback(0) {
			
			@Override
			public void onSuccess(int statusCode, Object response, int status) {
				n();
				CompanyInfoResult companyInfoResult = (CompanyInfoResult) response;
				if(companyInfoResult != null) {
					if (companyInfoResult.getLoginCode().getCode().equals(Logincode.SUCCESS)) {
                        a(SureCompanyDisActivity.createIntent(o, companyInfoResult, "离职确认"));
                    } else if (companyInfoResult.getLoginCode().getCode().equals("-1")) {
                        a(UserLoginActivity.newIntent(o));
                        d(companyInfoResult.getLoginCode().getMessage());
                        finish();
                    }else {
                        d(companyInfoResult.getLoginCode().getMessage());
                    }
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String errorMsg, Throwable error) {
				n();
				d(errorMsg);
			}
		});
    }

	/**
	 * Each time the screen resumes, an empty company name in the globals becomes "无"; a non-empty
	 * name is written back unchanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(app.getGlobalVariables().getCompanyname())) {// 公司名称
			app.getGlobalVariables().setCompanyname(app.getGlobalVariables().getCompanyname());
		} else {
			app.getGlobalVariables().setCompanyname("无");
		}
	}

}
