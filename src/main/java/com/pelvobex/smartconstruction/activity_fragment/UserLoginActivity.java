/*
 * Runs the login screen. On creation it checks the app's signing digest, fills in the last saved
 * account, warns when offline and asks the server whether an update exists. Typing shows or hides
 * the clear icons, and the login button checks both fields before login() posts them. On a success
 * code it saves the account, opens IndexActivity and closes this screen. An update reply with code
 * "4" and complete file data shows a prompt whose answer reaches a(int, boolean); confirming asks
 * for storage permissions, then downloadApk() hands the stored downLoadInfo to DownloadManager,
 * while refusing or a failed download finishes the activity.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.manager.DownloadManager;
import com.pelvobex.smartconstruction.manager.SslClient;
import com.pelvobex.smartconstruction.globar.DownLoadInfo;
import com.pelvobex.smartconstruction.globar.DownloadCache;
import com.pelvobex.smartconstruction.globar.IndexInfo;
import com.pelvobex.smartconstruction.globar.Logincode;
import com.pelvobex.smartconstruction.network.ResponseCallback;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.util.PhotoPickDialog;
import com.pelvobex.smartconstruction.view.DownloadProgressDialog;
import com.yanzhenjie.permission.AndPermission;

import zuo.biao.library.a.d;
import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.d.h;
import zuo.biao.library.ui.a;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener, d, a.a_2 {
    /**
     * Extra key set to "forget" when this screen opens FindPwdActivity and to "register" when it
     * opens SureOtherIdActivity.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_IS_REGISTER = "is_register";

    private EditText mobileEdit;                    //用户名
    private EditText passwordEdit;                  //用户密码
    private Button loginButton;                     //用户登陆
    private ImageView clearPhoneIcon;               //清除账号
    private ImageView showPasswordIcon;             //显示密码
    private ImageView clearPasswordIcon;            //清除密码
    private TextView registerText;                  //用户注册
    private TextView forgetPasswordText;            //忘记密码
    /**
     * Preferences file "userdata"; its "userName" key is written after a successful login and read
     * back by initData() to fill the account field.
     */
    private SharedPreferences userPrefs;  //保存用户名
    private SharedPreferences.Editor prefsEditor; //声明编辑器
    private SCApplication app;

    /**
     * Tracks which transformation the password field uses; the eye icon click flips it together
     * with the icon image.
     */
    private boolean passwordVisible = false;      //密码是否显示

    /**
     * Overwritten by every checkUpdate() reply, including null ones, and read by downloadApk(),
     * which relies on it being the non-null reply that produced the update prompt.
     */
    private DownLoadInfo downLoadInfo;
    private SslClient sslClient = null;

    /**
     * Created in the download listener's onStarted, so it stays null until a download begins;
     * onFailed checks for that.
     */
    private DownloadProgressDialog downloadDialog;

    /**
     * 获得启动这个Activity的Intent
     *
     * @param context 上下文对象
     * @return 对应的Intent
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, UserLoginActivity.class);
    }

    @Override
    public Activity f() {
        return UserLoginActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(R.layout.activity_login, (d) this);
        // Order matters below: app must be set before checkSignature() reads it, the preferences
        // before initData(), and bindViews() before initData() and addTextWatchers(), which use
        // the bound views.
        app = (SCApplication) getApplication();
        checkSignature();
        t = getIntent();
        //存储用户名
        userPrefs = getSharedPreferences("userdata", MODE_PRIVATE);
        prefsEditor = userPrefs.edit();
        // A result of -1 from h.a(this) is treated the same as c(-1): the no_network text is
        // passed to d().
        if (h.a(this) == -1) {
            d(getResources().getString(R.string.no_network));
        }
        // The installed version code is sent as a string, e.g. version code 12 becomes "12".
        checkUpdate(String.valueOf(AppUtil.getVersionCode(getApplication())));
        bindViews();
        initData();
        addTextWatchers();
    }

    // 签名不一致时关闭页面
    private void checkSignature() {
        // The digest is computed on a worker thread; on a mismatch finish() is wrapped in a
        // Runnable handed to a(...) instead of being called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String signMD5 = AppUtil.getSignatureMd5(app);
                String releaseSignMD5 = "71862D15D308D8EDEB02E526F50FBD84".toUpperCase();
                // Both sides are upper-cased, so a digest returned in lower case still matches;
                // any other difference closes the screen.
                if (!signMD5.toUpperCase().equals(releaseSignMD5)) {
                    a(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    public void bindViews() {
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        // The six views registered with this all share onClick(), which switches on their ids; the
        // two edit fields get no click handler.
        clearPhoneIcon = (ImageView) a(R.id.iv_clean_phone, (View.OnClickListener) this);
        clearPasswordIcon = (ImageView) a(R.id.clean_password, (View.OnClickListener) this);
        showPasswordIcon = (ImageView) a(R.id.iv_show_pwd, (View.OnClickListener) this);
        loginButton = (Button) a(R.id.btn_login, (View.OnClickListener) this);
        forgetPasswordText = (TextView) a(R.id.forget_password, (View.OnClickListener) this);
        registerText = (TextView) a(R.id.regist, (View.OnClickListener) this);
    }

    public void initData() {
        // Text is set only when an account has been saved, so a first launch leaves the field
        // untouched.
        if (!TextUtils.isEmpty((userPrefs.getString("userName", "")))) {
            mobileEdit.setText(userPrefs.getString("userName", ""));
        }

        if (AppUtil.shouldNotifyWifi(getApplication())) {
            e(R.string.wifi_notify);
        }
    }


    public void addTextWatchers() {
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is shown on the first non-empty edit, while it is still GONE, and
                // hidden whenever the text becomes empty; clearing through the icon fires this
                // same watcher and hides it.
                if (!TextUtils.isEmpty(s) && clearPhoneIcon.getVisibility() == View.GONE) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the password clear icon.
                if (!TextUtils.isEmpty(s) && clearPasswordIcon.getVisibility() == View.GONE) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    clearPasswordIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A false argument closes the screen; true does nothing.
     */
    @Override
    public void b(boolean paramBoolean) {
        if (!paramBoolean)
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clean_phone:
                // Setting empty text fires the watcher, which hides the clear icon.
                mobileEdit.setText("");
                break;
            case R.id.clean_password:
                passwordEdit.setText("");
                break;
            case R.id.iv_show_pwd:
                if (passwordVisible) {
                    // The masking method hides the characters; HideReturnsTransformationMethod in
                    // the other branch shows them in plain text.
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordIcon.setImageResource(R.drawable.pass_gone);
                    passwordVisible = false;
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordIcon.setImageResource(R.drawable.pass_visivable);
                    passwordVisible = true;
                }

                // Changing the transformation method can move the cursor, so it is put back after
                // the last character when there is text.
                String pwd = passwordEdit.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    passwordEdit.setSelection(pwd.length());
                }
                break;
            case R.id.btn_login:
                // Presses are ignored while AppUtil.isClickAllowed() returns false. Both fields
                // are trimmed, so "  " counts as empty, and the trimmed account is what login()
                // later saves.
                if (AppUtil.isClickAllowed()) {
                    String certificateNumber = mobileEdit.getText().toString().trim();
                    String password = passwordEdit.getText().toString().trim();
                    if ("".equals(certificateNumber)) {
                        //账号为空
                        e(R.string.null_certificatenum);
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        e(R.string.null_password);
                        return;
                    }

                    // c(...) gets the logging-in text before the request; the login() callbacks
                    // call n() in both outcomes.
                    c("正在登录");
                    login(certificateNumber, password);
                }
                break;
            case R.id.forget_password:
                a(FindPwdActivity.createIntent(UserLoginActivity.this).putExtra(EXTRA_TITLE, "forget"));
                break;
            case R.id.regist:
                a(SureOtherIdActivity.createIntent(UserLoginActivity.this).putExtra(EXTRA_TITLE, "register"));
                break;
        }
    }


    /**
     * The loading dialog opened before the call is dismissed by n() on failure and on success.
     */
    public void login(final String username, String userpwd) {
        // The account and password go to getUserData; onStart and onFinish do nothing, so the
        // outcome is decided only in onSuccess and onFailure.
        app.getApiService().getUserData(username, userpwd, new ResponseCallback(0) {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, Object responseBody, int status) {
                IndexInfo response = (IndexInfo) responseBody;
                // n() runs before the null check, so it also runs for an empty reply, which is
                // then ignored without any message.
                n();

                if (response != null) {

                    // Only a code equal to Logincode.SUCCESS counts as logged in; any other code
                    // passes the server's message to d().
                    if (response.getLoginCode().getCode().equals(Logincode.SUCCESS)) {
                        // commit() writes the account synchronously before IndexActivity is
                        // started with the whole reply, and finish() takes this screen off the
                        // back stack.
                        prefsEditor.putString("userName", username).commit();
                        startActivity(IndexActivity.createIntent(UserLoginActivity.this, response));
                        finish();
                    } else {
                        d(response.getLoginCode().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable e) {

                n();
                d(error_msg);
            }
        });
    }

    /**
     * Failures are ignored, so the login screen stays usable when no answer arrives.
     */
    public void checkUpdate(String verCode) {
        app.getApiService().getAppData(verCode, new ResponseCallback(0) {
            @Override
            public void onSuccess(int statusCode, Object responseBody, int status) {
                DownLoadInfo downLoadInfo = (DownLoadInfo) responseBody;
                UserLoginActivity.this.downLoadInfo = downLoadInfo;
                // An update is offered only for login code "4" with non-empty fileMd5, fileSize
                // and url; any other reply is still stored in downLoadInfo but shows nothing.
                if (downLoadInfo != null && downLoadInfo.loginCode != null && "4".equals(downLoadInfo.loginCode.getCode())) {
                    if (!TextUtils.isEmpty(downLoadInfo.fileMd5) && !TextUtils.isEmpty(downLoadInfo.fileSize) && !TextUtils.isEmpty(downLoadInfo.url)) {
                        // The prompt gets the update_content text, true, request code 0 and this
                        // activity; code 0 is the case a(int, boolean) answers by starting the
                        // permission request.
                        new a(UserLoginActivity.this.o, "", getResources().getString(R.string.upload_content), true, 0, UserLoginActivity.this).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable e) {

            }
        });
    }


    /**
     * Any network type but -1 runs the update check again, so regaining a connection can still
     * bring up the prompt; -1 passes the no_network text to d().
     */
    @Override
    public void c(int networkType) {

        if (networkType != -1) {
            checkUpdate(String.valueOf(AppUtil.getVersionCode(getApplication())));
        } else {
            d(getResources().getString(R.string.no_network));
        }

    }

    @Override
    public void a(int requestCode, boolean confirmed) {
        // A false confirmation closes the screen for any request code.
        if (!confirmed) {
            finish();
        } else {
            switch (requestCode) {
                case 0:
                    // The permission dialog is built on the application context, and request() at
                    // the end starts its flow.
                    new PhotoPickDialog(getApplicationContext(), new PhotoPickDialog.CameraPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Both callbacks run the same check, so the result depends on
                            // AndPermission.a for write and read storage, not on which callback
                            // fires; without both, d() gets a prompt to enable them and the screen
                            // closes.
                            if (AndPermission.a(o, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                downloadApk();
                            } else {
                                d("请开启读写权限");
                                finish();
                            }
                        }

                        @Override
                        public void onPermissionDenied() {
                            if (AndPermission.a(o, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                downloadApk();
                            } else {
                                d("请开启读写权限");
                                finish();
                            }
                        }
                    }).request();


                    break;
            }
        }
    }

    /**
     * The listener is attached before the item is saved in DownloadCache and passed to
     * startDownload, so callbacks from the very start of the download reach it.
     */
    public void downloadApk() {
        DownloadManager manager = DownloadManager.getInstance(UserLoginActivity.this);
        downLoadInfo.downloadListener = new DownloadManager.DownloadListener() {
            @Override
            public void onStarted(DownLoadInfo item) {
                //弹出对话框
                downloadDialog = new DownloadProgressDialog(UserLoginActivity.this);
                // The dialog opens at progress 1 with the item this activity holds, not the item
                // passed to onStarted.
                downloadDialog.show();
                downloadDialog.updateProgress(1, downLoadInfo);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onFailed(String msg) {
                // Guards a failure that arrives before onStarted created the dialog; in both cases
                // the message is shown and the screen closes.
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                AppUtil.showMessage(UserLoginActivity.this, msg);
                finish();
            }
        };
        DownloadCache.getInstance().saveDownloadCache(downLoadInfo);

        manager.startDownload(downLoadInfo);
    }
}
