/*
 * Shows the user's name, ID number and work history from the application's global variables, and
 * lists the certificates carried in the PersonalCertificateResult extra. Tapping a certificate
 * passes seven of its fields to PostPhotoActivity.createIntent. initView must run first because
 * initData reads t and app, which initView sets.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.adapter.PersonalCertificateAdapter;
import com.pelvobex.smartconstruction.adapter.WorkExperienceAdapter;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.globar.Logincode;
import com.pelvobex.smartconstruction.globar.PersonalCertificate;
import com.pelvobex.smartconstruction.globar.PersonalCertificateResult;
import com.pelvobex.smartconstruction.view.MyListView;

import java.util.List;

import zuo.biao.library.base.BaseActivity;

public class NewProvePersonActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView nameView;
    private TextView idNumberView;
    private MyListView resumeListView;
	private WorkExperienceAdapter resumeAdapter;
	private SCApplication app;
	private MyListView photoTypeListView;
	private PersonalCertificateAdapter photoTypeAdapter;
	/**
	 * Filled only by showCertificates, and only on a success code. The item click reads from it by
	 * position, which matches the adapter because both use the same list.
	 */
	private List<PersonalCertificate> certificates;
	
	public static Intent newIntent(Context packageContext, PersonalCertificateResult result) {
		return new Intent(packageContext, NewProvePersonActivity.class).putExtra("data", result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_properson);

		initView();
		initData();
		initEvent();
	}

	@Override
	public Activity f() {
		return this;
	}

	public void initView() {
		t = getIntent();
		app = (SCApplication) getApplication();
		nameView = (TextView) findViewById(R.id.tv_name);
        idNumberView = (TextView) findViewById(R.id.tv_identitycardnum);
		resumeListView = (MyListView) findViewById(R.id.listview);
		photoTypeListView = (MyListView) findViewById(R.id.listview_phototype);
	} 

	public void initData() {
		nameView.setText(app.getGlobalVariables().getName());
        idNumberView.setText(app.getGlobalVariables().getId());
        resumeAdapter = new WorkExperienceAdapter(o, app.getGlobalVariables().getmList());
        resumeListView.setAdapter(resumeAdapter);
        
        // The result comes back from the "data" extra written by newIntent.
        showCertificates((PersonalCertificateResult) t.getSerializableExtra("data"));
	} 

	public void initEvent() { //事件
		photoTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes certificates directly, and the fields go in createIntent's
				// order: type ID, ID, type name, number, profession, issuing authority, level
				// name.
				a(PostPhotoActivity.createIntent(o, 
				        certificates.get(position).getCertificateTypeID(), 
				        certificates.get(position).getID(), 
				        certificates.get(position).getCertificateTypeName(),
				        certificates.get(position).getCertificateNo(),
				        certificates.get(position).getProfession(),
				        certificates.get(position).getIssuingAuthority(),
				        certificates.get(position).getCertificateLevelName()));
			}
		});
	
	}


	@Override
	public void onClick(View v) {
		// Only a default case exists, so any click routed here does nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	public void showCertificates(PersonalCertificateResult result){
		if (result != null) {
			// On any other code, certificates stays as it was (null on first use), so no adapter
			// is set and the list stays empty.
			if(result.getLoginCode().getCode().equals(Logincode.SUCCESS)){
				certificates = result.getList();
			}
			if(certificates != null){
				photoTypeAdapter = new PersonalCertificateAdapter(o, certificates);
				photoTypeListView.setAdapter(photoTypeAdapter);
			}
		}
	}
	
}
