/*
 * Checks, under Robolectric, what the home screen shows for four people and how it answers taps
 * and the back key. Before the test, Waits.freshServer resets the server. The loop gets a home
 * screen from Waits.home for each id and password, then compares the id, the company and the two
 * tick-or-square boxes. The last person's screen is kept for the name, notice list, grid and
 * back-key checks.
 */
package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvobex.smartconstruction.activity_fragment.IndexActivity;
import com.pelvobex.smartconstruction.activity_fragment.MainActivity;
import com.pelvobex.smartconstruction.globar.IndexInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test, so each one starts from the server state Waits.freshServer gives
     * rather than one changed by an earlier login.
     */
    @Before
    public void setUp() {
        Waits.freshServer();
    }

    private static String text(IndexActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A '1' expects icon_tick and any other char expects icon_square, so '0' gives icon_square;
     * slot 0 of getCompoundDrawables is the drawable left of the text.
     */
    private static void box(IndexActivity a, int id, char power) {
        assertEquals(power == '1' ? R.drawable.icon_tick : R.drawable.icon_square,
                shadowOf(((TextView) a.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void homeShowsPersonPowersNoticesAndOpensOnlyTheFirstCell() {
        // Each row is id, password, two power flags and company; flag 0 is checked on
        // tv_construcer and flag 1 on tv_business_contact, so "01" expects a square then a tick.
        String[][] people = {{"310104199007251027", "ln123456", "00", "无"}, {"440106198801012215", "wq123456", "01", "华建第一建设有限公司"},
                {"110101198503123015", "zw123456", "10", "华建第一建设有限公司"}, {"320102197911154516", "ly123456", "11", "宏远建筑工程有限公司"}};
        // After the loop this holds the fourth person's screen, which every assertion below the
        // loop uses.
        IndexActivity a = null;
        for (String[] p : people) {
            a = Waits.home(p[0], p[1]);
            assertEquals(p[0], text(a, R.id.tv_personid));
            assertEquals(p[3], text(a, R.id.tv_company_name));
            box(a, R.id.tv_construcer, p[2].charAt(0));
            box(a, R.id.tv_business_contact, p[2].charAt(1));
        }
        assertEquals("刘洋", text(a, R.id.tv_username));
        // the service pushes 4 notices
        assertEquals(a.getResources().getInteger(R.integer.size), ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount());
        GridView grid = a.findViewById(R.id.gridview);
        assertEquals(6, grid.getAdapter().getCount());
        // Positions 1 to 5 are clicked first and the next assertion shows none of them starts an
        // activity; only position 0 is expected to.
        for (int i = 1; i < 6; i++) grid.performItemClick(null, i, i);
        assertNull(shadowOf(a).getNextStartedActivity());
        grid.performItemClick(null, 0, 0);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The GUID the home screen received in its own "data" extra must reach MainActivity
        // unchanged as the ValidGUID extra.
        String guid = ((IndexInfo) a.getIntent().getSerializableExtra("data")).getValidGUID();
        assertNotNull(guid);
        assertEquals(guid, main.getStringExtra("ValidGUID"));
        // A single back press only shows the again_exit toast; the activity must not be finishing
        // afterwards.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
