/*
 * Shows a tip screen with an image and a register link. The link opens an agreement alert, and
 * only the agree button moves on to GetApproveRegisterActivity. Long-pressing the image saves it
 * through AppUtil.saveImage.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.base.BaseActivity;
import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.view.AlertBuilder;

public class SureIdTipActivity extends BaseActivity<SCApplication> {
    //图片
    private ImageView scanCodeView;
    //立即注册
    private TextView buildRegisterView;

    /**
     * Builds a plain intent with no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SureIdTipActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist_tip;
    }

    @Override
    public void initView() {
        scanCodeView = (ImageView) findViewById(R.id.im_scan_code);
        buildRegisterView = (TextView) findViewById(R.id.tv_build_register);
        buildRegisterView.setOnClickListener(new View.OnClickListener() {//立即注册
            @Override
            public void onClick(View view) {
                // The disagree button has no listener set here; only the agree button, on the
                // right, opens GetApproveRegisterActivity.
                AlertBuilder.with(SureIdTipActivity.this)
                        .setTitle(R.string.please_read)
                        .setMessage(R.string.sure_register_build)
                        .setLeftText(R.string.disagree)
                        .setRightText(R.string.agree)
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openActivity(GetApproveRegisterActivity.createIntent(SureIdTipActivity.this));
                            }
                        })
                        .show();
            }
        });
        scanCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppUtil.saveImage(scanCodeView,context);
                // Returning false leaves the long press unconsumed once the image has been saved.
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
