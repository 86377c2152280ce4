/*
 * Inflates the change-phone-number layout and keeps the application object; initData and
 * initListeners are empty, so nothing else is set up.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.app.Activity;
import android.os.Bundle;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.application.SCApplication;

import zuo.biao.library.base.BaseActivity;

/**
 * 更换手机号界面
 */

public class ChangePhoneNumActivity extends BaseActivity{
    private SCApplication app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephonenum);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public Activity f() {
        return this;
    }

    public void initViews() {
        app = (SCApplication)getApplication();
    }

    public void initData() {

    }

    public void initListeners() {

    }
}
