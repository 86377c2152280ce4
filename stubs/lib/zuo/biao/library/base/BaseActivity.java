// Stand-in for the ZuoBiao Android library's BaseActivity: only the members this app calls.
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvobex.smartconstruction.R;

import zuo.biao.library.a.d;
import zuo.biao.library.d.h;

public abstract class BaseActivity extends Activity {
    protected Intent t;
    protected Activity o;
    /** 标题，布局中 id 为 tv_title 的 TextView */
    protected TextView s;
    private ProgressDialog progressDialog;
    private BroadcastReceiver networkReceiver;

    public abstract Activity f();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        o = this;
        t = getIntent();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        s = findViewById(R.id.tv_title);
    }

    /** 设置布局，网络变化时通知 listener（无网络为 -1） */
    public void a(int layoutResID, final d listener) {
        setContentView(layoutResID);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isInitialStickyBroadcast()) {
                    listener.c(h.a(context));
                }
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public <V extends View> V a(int id, View.OnClickListener l) {
        V v = findViewById(id);
        v.setOnClickListener(l);
        return v;
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void a(Runnable action) {
        runOnUiThread(action);
    }

    public void c(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void d(int messageResId) {
        c(getString(messageResId));
    }

    public void n() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void d(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void e(int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }
}
