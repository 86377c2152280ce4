/*
 * Robolectric tests cover joining and leaving a company, the company search and an expired
 * session, against a stub service reset before each test. Each test logs in through main and opens
 * screens from the intents other screens started. It then checks that the service's record and the
 * application's global variables agree. forResult picks the screen started for a result out of the
 * shadow's queue, and confirm runs the verification-code step, wrong code then right code, before
 * the service call. Clicks go through click, so each one waits out the throttle first.
 */
package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvobex.smartconstruction.activity_fragment.CompanyEntryActivity;
import com.pelvobex.smartconstruction.activity_fragment.IndexActivity;
import com.pelvobex.smartconstruction.activity_fragment.MainActivity;
import com.pelvobex.smartconstruction.activity_fragment.SearchActivity;
import com.pelvobex.smartconstruction.activity_fragment.SureCompanyChangeActivity;
import com.pelvobex.smartconstruction.activity_fragment.SureCompanyDisActivity;
import com.pelvobex.smartconstruction.activity_fragment.SureOtherIdActivity;
import com.pelvobex.smartconstruction.activity_fragment.UserLoginActivity;
import com.pelvobex.smartconstruction.application.SCApplication;
import com.pelvobex.smartconstruction.globar.GlobalVariableStructure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.service.Server;

@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {
    /**
     * Stub-data people: LINA is out of work and has one invite, and ZHANGWEI is employed; the
     * tests rely on those states.
     */
    private static final String LINA = "310104199007251027";
    private static final String ZHANGWEI = "110101198503123015";

    @Before
    public void setUp() {
        Waits.freshServer();
    }

    @Test
    public void joinCompanyFromAnInvite() {
        MainActivity m = main(LINA, "ln123456");
        CompanyEntryActivity e = open(CompanyEntryActivity.class, started(m, R.id.llsurecompanyentry));
        RecyclerView rv = e.findViewById(R.id.rv);
        assertEquals(2, rv.getChildCount());
        assertEquals("宏远建筑工程有限公司", text(rv.getChildAt(1), R.id.tv_name));
        // Row 1's watch link starts the confirmation screen for a result, which forResult then
        // picks up.
        rv.getChildAt(1).findViewById(R.id.tv_watch).performClick();
        ShadowActivity.IntentForResult r = forResult(e);
        SureCompanyChangeActivity s = open(SureCompanyChangeActivity.class, r.intent);
        assertEquals("宏远建筑工程有限公司", text(s, R.id.tv_insidecompany));
        confirm(s, "入职成功");
        // Joining updates both the service's record and the application's globals to company 2.
        assertEquals("2", Server.practitioner(LINA).get("CompanyID").getAsString());
        assertEquals("2", globals().getCompanyID());
        assertEquals("宏远建筑工程有限公司", globals().getCompanyname());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
        // Handing RESULT_OK back, with no data, must also close the invite list.
        shadowOf(e).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertTrue(e.isFinishing());
    }

    @Test
    public void joinIsRefusedWhenEmployedOrUninvited() {
        // Each main call is a fresh login, so one test covers both refusals.
        click(main(ZHANGWEI, "zw123456"), R.id.llsurecompanyentry);
        Waits.until(() -> "当前在职状态".equals(ShadowToast.getTextOfLatestToast()));
        click(main("510104199512030628", "cj123456"), R.id.llsurecompanyentry);
        Waits.until(() -> "当前无入职邀请".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leaveCompany() {
        click(main(LINA, "ln123456"), R.id.llsurecompanydimission);
        Waits.until(() -> "当前未入职状态".equals(ShadowToast.getTextOfLatestToast()));
        SureCompanyDisActivity s = open(SureCompanyDisActivity.class, started(main(ZHANGWEI, "zw123456"), R.id.llsurecompanydimission));
        assertEquals("离职确认", text(s, R.id.tv_title));
        assertEquals("华建第一建设有限公司", text(s, R.id.tv_insidecompany));
        confirm(s, "离职成功");
        // Leaving sets the company ID and name to empty strings rather than removing them.
        assertEquals("", Server.practitioner(ZHANGWEI).get("CompanyID").getAsString());
        assertEquals("", globals().getCompanyID());
        assertEquals("", globals().getCompanyname());
        assertTrue(s.isFinishing());
    }

    @Test
    public void searchReturnsThePickedCompany() {
        SureOtherIdActivity o = open(SureOtherIdActivity.class, started(main("440106198801012215", "wq123456"), R.id.llregperson));
        o.findViewById(R.id.tv_companyname).performClick();
        ShadowActivity.IntentForResult r = forResult(o);
        SearchActivity s = open(SearchActivity.class, r.intent);
        // The empty keyword is rejected without waiting, so the check happens on the click itself.
        s.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
        ListView list = s.findViewById(R.id.listview);
        search(s, "工程");
        // The adapter is null until the first results arrive.
        Waits.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("城安市政工程有限公司", text(list.getAdapter().getView(1, null, list), R.id.tv_name));
        // a search without a match keeps the shown list, and picking from it still works
        search(s, "隧道");
        Waits.until(() -> "查询的数据不存在，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        list.performItemClick(null, 1, 1);
        assertTrue(s.isFinishing());
        Intent result = shadowOf(s).getResultIntent();
        // Row 1 of the kept list is company 3, and its name comes back to the earlier screen.
        assertEquals("3", result.getStringExtra("companyid"));
        shadowOf(o).receiveResult(r.intent, shadowOf(s).getResultCode(), result);
        assertEquals("城安市政工程有限公司", text(o, R.id.tv_companyname));
    }

    @Test
    public void expiredSessionGoesBackToLogin() {
        MainActivity m = main(ZHANGWEI, "zw123456");
        SureCompanyDisActivity s = open(SureCompanyDisActivity.class, started(m, R.id.llsurecompanydimission));
        // A second login of the same person comes before the old main screen is used again. That
        // screen must then send the user to login and finish.
        Waits.home(ZHANGWEI, "zw123456");
        assertEquals(UserLoginActivity.class.getName(), started(m, R.id.llsurecompanyentry).getComponent().getClassName());
        assertTrue(m.isFinishing());
        // With the service reset, the still-open leave screen must also end at login after
        // confirming.
        Server.reset();
        confirm(s, "登录已失效，请重新登录");
        assertEquals(UserLoginActivity.class.getName(), Waits.nextStarted(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    /** Logs in and opens the first cell of the home grid. */
    private static MainActivity main(String id, String pwd) {
        IndexActivity home = Waits.home(id, pwd);
        GridView grid = home.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        return open(MainActivity.class, Waits.nextStarted(home));
    }

    private static void click(Activity a, int id) {
        Waits.pause();
        a.findViewById(id).performClick();
    }

    private static Intent started(Activity a, int id) {
        click(a, id);
        return Waits.nextStarted(a);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so views are ready to query.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen started for a result (the queue also holds those started without one). */
    private static ShadowActivity.IntentForResult forResult(Activity a) {
        // A one-element array serves as a mutable holder, since the lambda can only capture
        // effectively final locals. Each poll removes one queued start. Plain startActivity calls
        // are recorded with request code -1, so they are dropped until a start with a positive
        // code appears.
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        Waits.until(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null && r[0].requestCode > 0);
        return r[0];
    }

    /** Types a wrong code, then the shown one, confirms and waits for the service's message. */
    private static void confirm(Activity a, String message) {
        EditText code = a.findViewById(R.id.et_inputauthcode);
        // A wrong code comes first. The toast is read right after the click, so it must appear
        // without a service call.
        code.setText("x");
        Waits.pause();
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Then the code the screen displays is typed, followed by the confirm dialog's positive
        // button.
        code.setText(text(a, R.id.tv_code));
        Waits.pause();
        a.findViewById(R.id.btn_save).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // Advances the main looper clock one second, so tasks the screen posted with a delay of up
        // to a second have run before the caller checks isFinishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void search(SearchActivity s, String keyword) {
        ((EditText) s.findViewById(R.id.et_search_keyword)).setText(keyword);
        s.findViewById(R.id.btn_search).performClick();
    }

    private static String text(Object parent, int id) {
        // Accepts an Activity or a View; any other object throws ClassCastException.
        TextView v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((android.view.View) parent).findViewById(id);
        return v.getText().toString();
    }

    private static GlobalVariableStructure globals() {
        // Shared application state that the join and leave tests compare with the service's
        // record.
        return ((SCApplication) RuntimeEnvironment.getApplication()).getGlobalVariables();
    }
}
