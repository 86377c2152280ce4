/*
 * Lets the user look up companies by name and returns the one they tap to the caller. A search
 * sends an empty id with the typed keyword to getCompanyInfo. A successful, non-empty reply
 * replaces companyList and installs a new CompanyAdapter over it. Tapping a row puts that
 * company's name and ID into an Intent under "companyname" and "companyid", sets it with RESULT_OK
 * and closes the screen, so the selection reaches a caller that started it for a result.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.network.ResponseCallback;
import com.pelvobex.smartconstruction.network.RequestParams;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.adapter.CompanyAdapter;
import com.pelvobex.smartconstruction.manager.SslClient;
import com.pelvobex.smartconstruction.globar.CompanyInfo;
import com.pelvobex.smartconstruction.globar.CompanyInfoResult;
import com.pelvobex.smartconstruction.globar.Logincode;

import java.util.List;

import zuo.biao.library.base.BaseActivity;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private EditText etKeyword;
    private Button btnSearch;

    private ListView listView;
    private CompanyAdapter companyAdapter;

    private List<CompanyInfo> companyList;
    private RequestParams requestParams;
    private SCApplication app;
    private SslClient sslClient = null;

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        initData();
        initEvent();

    }

    @Override
    public Activity f() {
        return this;
    }

    public void initViews() {
        requestParams = new RequestParams();
        app = (SCApplication) getApplication();
        tvBack = a(R.id.tv_back, this);
        etKeyword = (EditText) findViewById(R.id.et_search_keyword);
        btnSearch = a(R.id.btn_search, this);
        listView = (ListView) findViewById(R.id.listview);

    }

    public void initData() {
    }

    public void initEvent() {
        // Before any successful search the list has no adapter and so no rows, which means a tap
        // cannot reach the null companyList.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // companyList is replaced on each successful search together with the adapter, so
                // the position here always refers to the list currently shown.
                t = new Intent();
                // "companyname" and "companyid" are the keys a caller reads back from the returned
                // Intent.
                t.putExtra("companyname", companyList.get(position).getName());
                t.putExtra("companyid", companyList.get(position).getID());
                o.setResult(RESULT_OK, t);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_search:
                // An empty keyword is rejected before any request is made, but whitespace-only
                // text passes TextUtils.isEmpty and is sent.
                if (!TextUtils.isEmpty(etKeyword.getText().toString())) {
                    c("正在查询");
                    // From this screen the id argument is always empty, so only the name carries a
                    // value.
                    searchCompany("", etKeyword.getText().toString());
                } else {
                    d("请输入查询条件");
                }

                break;
        }
    }

    public void searchCompany(String id, String name) {
        // Only onSuccess and onFailure act on the response; onStart and onFinish are empty.
        app.getApiService().getCompanyInfo(id, name, new ResponseCallback(0) {
            @Override
            public void onSuccess(int statusCode, Object result, int status) {
                n();
                CompanyInfoResult companyInfoResult = (CompanyInfoResult) result;
                if (companyInfoResult != null) {
                    if (companyInfoResult.getLoginCode().getCode().equals(Logincode.SUCCESS)) {
                        // A null or empty list keeps the previous results and adapter on screen
                        // and only passes d a no-data message.
                        if (companyInfoResult.getList() != null && companyInfoResult.getList().size() > 0) {
                            companyList = companyInfoResult.getList();
                            companyAdapter = new CompanyAdapter(o, companyList);
                            listView.setAdapter(companyAdapter);
                        } else {
                            d("查询的数据不存在，请重新输入");
                        }
                    } else if (companyInfoResult.getLoginCode().getCode().equals("-1")) {
                        a(UserLoginActivity.newIntent(o));
                        d(companyInfoResult.getLoginCode().getMessage());
                        finish();
                    } else {
                        d(companyInfoResult.getLoginCode().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable e) {
                // On failure the list from the last successful search stays in place.
                n();
                d(message);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
