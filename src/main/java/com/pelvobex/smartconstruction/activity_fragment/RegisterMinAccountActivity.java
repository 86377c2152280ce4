/*
 * Shows a screen whose title comes from its intent, with an image the user can save to the device
 * by long-pressing it through AppUtil.saveImage.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.pelvobex.base.BaseActivity;
import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.util.AppUtil;

public class RegisterMinAccountActivity extends BaseActivity<SCApplication> {
    //图片
    private ImageView qrCodeView;

    /**
     * Use this factory rather than a bare intent; without the extra the title would be null and
     * the title view would show nothing.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RegisterMinAccountActivity.class).putExtra(UserLoginActivity.EXTRA_TITLE, context.getString(R.string.download_min_app));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_min_account;
    }

    @Override
    public void initView() {
        // The title comes from the EXTRA_TITLE extra, which createIntent sets.
        titleView.setText(getIntent().getStringExtra(UserLoginActivity.EXTRA_TITLE));
        qrCodeView=(ImageView) findViewById(R.id.im_code);
        qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppUtil.saveImage(qrCodeView,context);
                // Returning false leaves the long press unconsumed after the image is saved.
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
