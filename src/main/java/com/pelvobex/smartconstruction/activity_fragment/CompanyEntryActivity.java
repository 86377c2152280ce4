/*
 * Shows the companies passed in by the caller as a serialized CompanyNameInfoResult. createIntent
 * stores the result under "data", and initData reads it back and hands it to showCompanies.
 * showCompanies binds the list to a RecyclerView through CompanyNameAdapter only when the login
 * code is SUCCESS and the list is non-null. A RESULT_OK from a screen started with request code
 * 101 closes this screen as well.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.adapter.CompanyNameAdapter;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.manager.SslClient;
import com.pelvobex.smartconstruction.globar.CompanyNameInfo;
import com.pelvobex.smartconstruction.globar.CompanyNameInfoResult;
import com.pelvobex.smartconstruction.globar.Logincode;

import java.util.List;

import zuo.biao.library.base.BaseActivity;

/**
 * 展示公司名称录入界面
 */

public class CompanyEntryActivity extends BaseActivity implements View.OnClickListener {
    private SCApplication app;
    private List<CompanyNameInfo> companyList;
    private RecyclerView recyclerView;
    private CompanyNameAdapter companyAdapter;

    private SslClient sslClient = null;

    /**
     * Building the intent here keeps the "data" key matching what initData reads back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, CompanyNameInfoResult companyNameInfoResult) {
        return new Intent(context, CompanyEntryActivity.class)
                .putExtra("data", companyNameInfoResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyentry);
        initViews();
        initData();
        initListeners();
    }
    @Override
    public Activity f() {
        return this;
    }

    public void initViews() {
        // t has to be set here because initData, which runs next, reads the extra from it.
        t = getIntent();
        app = (SCApplication) getApplication();
        recyclerView = (RecyclerView) findViewById(R.id.rv);
    }

    public void initData() {
        showCompanies((CompanyNameInfoResult)t.getSerializableExtra("data"));
    }

    public void initListeners() {
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 101:
                    // Closing on request 101 lets a screen opened from this list dismiss both
                    // itself and the list in one step.
                    finish();
                    break;
            }
        }
    }

    /**
     * A null argument does nothing. A non-SUCCESS code leaves companyList at its previous value,
     * null the first time, so nothing is bound. An empty list binds an adapter with no rows.
     */
    public void showCompanies(CompanyNameInfoResult companyNameInfoResult){
        if(companyNameInfoResult!=null){
            if(companyNameInfoResult.getLoginCode().getCode().equals(Logincode.SUCCESS)){
                companyList=companyNameInfoResult.getList();
            }
            if(companyList!=null){
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                companyAdapter=new CompanyNameAdapter(o,companyList);
                recyclerView.setAdapter(companyAdapter);
            }
        }
    }
}
