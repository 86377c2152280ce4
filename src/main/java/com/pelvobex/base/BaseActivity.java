/*
 * Maps the library base screen onto descriptive method names. onCreate sets the layout from
 * getLayoutId, stores the application, context and launch intent, then calls initView, initData
 * and initListener in that order. The public helpers forward to inherited methods with the same
 * arguments.
 */
package com.pelvobex.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.smartconstruction.view.AlertBuilder;

/**
 * 新版界面的基类：同一个基类，另一套方法名
 */
public abstract class BaseActivity<T extends Application> extends zuo.biao.library.base.BaseActivity {

    protected T app;
    protected Context context;
    protected Intent intent;
    protected TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Unchecked cast: T erases to Application here, so a wrong subclass only fails later,
        // where app is used as that type.
        app = (T) getApplication();
        context = this;
        intent = getIntent();
        titleView = s;
        // Runs after setContentView, so subclasses can find their views here.
        initView();
        initData();
        initListener();
    }

    @Override
    public Activity f() {
        return this;
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public View bindClick(int id, View.OnClickListener listener) {
        return a(id, listener);
    }

    public void showLoading(String message) {
        c(message);
    }

    public void dismissLoading() {
        n();
    }

    public void showToast(String message) {
        d(message);
    }

    public void openActivity(Intent intent) {
        a(intent);
    }

    /**
     * With only a message set, AlertBuilder shows a single OK button.
     */
    public void showTip(int messageId) {
        AlertBuilder.with(this).setMessage(messageId).show();
    }
}
