/*
 * Shows the home screen after login. It reads an IndexInfo from the launching intent, copies its
 * fields into the application's user cache and global variables, and fills the profile views, the
 * permission icons, a six-item app grid and a list of pushed notices. onCreate and onNewIntent
 * both run initView, initData and initEvent in that order, so a new intent replays the whole setup
 * with the new data. Only the first grid item leads anywhere: it opens MainActivity with the
 * ValidGUID saved by fillUserInfo.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.adapter.NotificationAdapter;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.globar.IndexInfo;
import com.pelvobex.smartconstruction.view.MyGridView;
import com.pelvobex.smartconstruction.view.MyListView;
import com.pelvobex.smartconstruction.view.CertificateTypeDialog.CertificateType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zuo.biao.library.base.BaseActivity;

public class IndexActivity extends BaseActivity {
    /**
     * Parallel to labels: buildGridItems pairs iconIds[i] with labels[i], so both arrays must keep
     * the same length and order.
     */
    private int iconIds[] = {R.drawable.icon_app1, R.drawable.icon_app2_dis, R.drawable.icon_app3_dis, R.drawable.icon_app4_dis, R.drawable.icon_app5_dis, R.drawable.icon_app6_dis};
    private String labels[] = {"人员认证", "注册人员", "建设工程", "城市管理", "行政执法", "更多"};
    private Drawable squareIcon;
    private Drawable tickIcon;
    private TextView usernameView;
    private TextView personIdView;
    private TextView constructorView;
    private TextView businessContactView;
    private TextView companyNameView;
    private SCApplication app;
    private NotificationAdapter pushedInfoAdapter;
    
    private MyGridView appGridView;
    private List<Map<String, Object>> gridItems;
    private SimpleAdapter gridAdapter;

    /**
     * Time of the last back press that showed the exit prompt. Starting at 0 makes the first press
     * always fall outside the two-second window.
     */
    private long lastBackPressTime = 0;
    /**
     * Set from info.getValidGUID() in fillUserInfo and passed on when the first grid item is
     * tapped; it stays null if the intent carried no IndexInfo.
     */
    private String validGuid;
    private MyListView pushedListView;
    private ImageButton moreButton;
    
    public static Intent createIntent(Context context, IndexInfo info) {
		return new Intent(context, IndexActivity.class)
				.putExtra("data", info);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // t must hold the intent before initData runs, because initData reads the "data" extra
        // from it.
        t = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity f() {
        return this;
    }

    public void initView() {
    	app = (SCApplication) getApplication();
        appGridView = (MyGridView) findViewById(R.id.gridview);
        
        usernameView = (TextView) findViewById(R.id.tv_username);
        personIdView = (TextView) findViewById(R.id.tv_personid);
        constructorView = (TextView) findViewById(R.id.tv_construcer);
        businessContactView = (TextView) findViewById(R.id.tv_business_contact);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        moreButton = (ImageButton) findViewById(R.id.imb_more);
        moreButton.setVisibility(View.GONE);
        pushedListView = (MyListView) findViewById(R.id.lv);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the setup that follows reads the new IndexInfo instead of
        // the one from onCreate.
        t = intent;
        initView();
        initData();
        initEvent();
    }

    public void initData() {
        // A fresh list on each call. buildGridItems appends into it, so it must exist before that
        // call.
        gridItems = new ArrayList<Map<String, Object>>();
        buildGridItems();
		String[] from = new String[]{ "image", "text" };
		int[] to = new int[]{ R.id.image, R.id.text };
		gridAdapter = new SimpleAdapter(this, gridItems, R.layout.item_appgridview, from, to); // 使用SimpleAdapter适配器
		appGridView.setAdapter(gridAdapter);
		squareIcon = getResources().getDrawable(R.drawable.icon_square);
		// setCompoundDrawables draws a drawable by its own bounds, so both icons get their minimum
		// size here. They must also be ready before fillUserInfo uses them below.
		squareIcon.setBounds(0, 0, squareIcon.getMinimumWidth(), squareIcon.getMinimumHeight());
		tickIcon = getResources().getDrawable(R.drawable.icon_tick);
		tickIcon.setBounds(0, 0, tickIcon.getMinimumWidth(), tickIcon.getMinimumHeight());
		
		IndexInfo info = (IndexInfo) t.getSerializableExtra("data");
		fillUserInfo(info);
    }

    public void initEvent() { //事件
    	appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			// Only position 0 has a case; tapping any of the other five items does nothing.
    			switch (position) {
    			case 0:
    				a(MainActivity.newIntent(o, validGuid));
    				break;
    			}
    		}
    	});
    }

    /**
     * Appends one map per icon to the existing gridItems field and returns that same list; it does
     * not clear the list first.
     */
    public List<Map<String, Object>> buildGridItems(){
    	for (int i = 0; i < iconIds.length; i++) {
    		Map<String, Object> item = new HashMap<String, Object>();
    		item.put("image", iconIds[i]);
    		item.put("text", labels[i]);
    		gridItems.add(item);
    	}
    	return gridItems;
    }
    
    /**
     * Returns at once on a null IndexInfo, leaving the cache, globals, views and validGuid
     * untouched. Otherwise it writes the user to the cache and globals before updating the screen.
     */
    public void fillUserInfo(IndexInfo info){
    	if (info == null) {
			return;
		}
		app.getUserCache().saveUserInfo(info);
		app.getGlobalVariables().setPowercode(info.getPowerCode());			// 权限编码,是否有企业联系人权限
    	app.getGlobalVariables().setName(info.getName());			// 姓名
    	app.getGlobalVariables().setId(info.getCredentialsNumber());							// 身份证
    	// An empty or null company name is replaced by the R.string.empty text, both in the
    	// globals and in companyNameView below.
    	if(!TextUtils.isEmpty(info.getCompanyName())){			// 公司名称
    		app.getGlobalVariables().setCompanyname(info.getCompanyName());
    	}else{
    		app.getGlobalVariables().setCompanyname(getResources().getString(R.string.empty));
    	}
    	// cardId is true only when the credential type ID equals the code of CertificateType.card.
    	if(CertificateType.card.code.equals(info.getCredentialsTypeID())){		// 证件类型
    		app.getGlobalVariables().setCardId(true);
    	}else{
    		app.getGlobalVariables().setCardId(false);
    	}
    	app.getGlobalVariables().setmList(info.getResumeList());//工作履历
    	app.getGlobalVariables().setValidGUID(info.getValidGUID());
    	app.getGlobalVariables().setCompanyID(info.getCompanyID());	// 企业ID
    	app.getGlobalVariables().setPhone(info.getPhone());			// 电话
    	app.getGlobalVariables().setPGuid(info.getPGuid()); 		// 人员ID
    	app.getGlobalVariables().setCredentialsTypeName(info.getCredentialsTypeName());//证件类型名称
    	
    	validGuid = info.getValidGUID();
    	usernameView.setText(info.getName());								// 姓名
		personIdView.setText(info.getCredentialsNumber());					// 身份证
		if(!TextUtils.isEmpty(info.getCompanyName())){						// 公司名称
			companyNameView.setText(info.getCompanyName());
		}else{
			companyNameView.setText(getResources().getString(R.string.empty));
		}
		// Each digit of the two-character code sets one icon: the first ticks constructorView, and
		// the second ticks businessContactView and alone decides the global power flag. For
		// example, "01" gives a square and a tick and sets the flag true, while "10" gives a tick
		// and a square and sets it false. Any other value leaves the icons and the flag as they
		// were.
		switch (info.getPowerCode()) {											// 是否是企业联系人
		case "00":								// 否,否
			app.getGlobalVariables().setPowerCode(false);
			constructorView.setCompoundDrawables(squareIcon, null, null, null);
			businessContactView.setCompoundDrawables(squareIcon, null, null, null);
			break;
		case "01":								// 否,是
			app.getGlobalVariables().setPowerCode(true);
			constructorView.setCompoundDrawables(squareIcon, null, null, null);
			businessContactView.setCompoundDrawables(tickIcon, null, null, null);
			break;
		case "10":								// 是,否
			app.getGlobalVariables().setPowerCode(false);
			constructorView.setCompoundDrawables(tickIcon, null, null, null);
			businessContactView.setCompoundDrawables(squareIcon, null, null, null);
			break;
		case "11":								// 是,是
			app.getGlobalVariables().setPowerCode(true);
			constructorView.setCompoundDrawables(tickIcon, null, null, null);
			businessContactView.setCompoundDrawables(tickIcon, null, null, null);
			break;default:
			break;
		}
		
		// A null notice list is replaced by an empty one, so the list view always gets a new
		// adapter.
		if(info.getPushedInfomationList() != null){
			pushedInfoAdapter = new NotificationAdapter(o, info.getPushedInfomationList());
			pushedListView.setAdapter(pushedInfoAdapter);
		}else{
			pushedInfoAdapter = new NotificationAdapter(o, Collections.emptyList());
			pushedListView.setAdapter(pushedInfoAdapter);
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only the key-down of the back key is handled here; every other key goes to the base
        // class, and returning true for back keeps the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // Two-second window: a first press at time T shows the again_exit text and records T.
            // A second press at T+1500 finishes the activity and exits the process, while one at
            // T+2500 shows the prompt again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                d(getResources().getString(R.string.again_exit));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        } else handled = super.onKeyDown(keyCode, event);
        return handled;
    }
}
