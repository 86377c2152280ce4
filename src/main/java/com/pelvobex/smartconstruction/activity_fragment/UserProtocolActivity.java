/*
 * Shows a bundled HTML agreement in a WebView and lets the user continue only after choosing the
 * agree option. The disagree option starts checked and the continue button starts disabled. Each
 * radio change restyles the button and enables or disables it. When the page finishes loading, the
 * radio group and button are made visible. Clicking the button records agreement in the user
 * config under the "user_name" extra of the launching intent, then opens IndexActivity with the
 * cached user info.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvobex.base.BaseActivity;
import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.application.SCApplication;

/**
 * 条例协议
 */

public class UserProtocolActivity extends BaseActivity<SCApplication>{

    private WebView webView;
    private RadioGroup radioGroup;
    private RadioButton agreeRadio;
    private RadioButton disagreeRadio;
    private TextView comeButton;

    /**
     * Carries no extras; the click handler reads a "user_name" extra, which a caller has to add
     * itself.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, UserProtocolActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_protocol;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/user_protocol.html");
        // Returning true after loading the URL here keeps followed links inside this WebView
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Makes the choice controls visible only once the page has finished loading; both
                // fields are assigned further down in initView.
                radioGroup.setVisibility(View.VISIBLE);
                comeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);

            }
        });
        // Single-column layout together with overview mode fits the page to the view's width
        // rather than its natural width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        agreeRadio = (RadioButton) findViewById(R.id.agree);
        disagreeRadio = (RadioButton) findViewById(R.id.disagree);
        // Checked before the listener is attached, so this does not run the restyling code; the
        // button keeps its layout look and is disabled just below.
        disagreeRadio.setChecked(true);

        comeButton = (TextView) findViewById(R.id.btn_come);
        comeButton.setEnabled(false);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any id other than agree, including disagree, puts the button back in its
                // disabled style.
                if (checkedId == R.id.agree) {
                    comeButton.setBackgroundResource(R.drawable.bg_loginbtn_s);
                    comeButton.setTextColor(getResources().getColor(R.color.white));
                    comeButton.setEnabled(true);
                }else {
                    comeButton.setBackgroundResource(R.drawable.bg_loginbtn_n);
                    comeButton.setTextColor(getResources().getColor(R.color.dialog_text));
                    comeButton.setEnabled(false);
                }
            }
        });
        comeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreement is stored before navigating; finish() is not called, so this screen
                // stays on the back stack.
                app.getUserConfig().setProtocolAgreed( getIntent().getStringExtra("user_name"), true);
                startActivity(IndexActivity.createIntent(UserProtocolActivity.this, app.getUserCache().getUserInfo()));
            }
        });
    }

    @Override
    public void initListener() {

    }
}
