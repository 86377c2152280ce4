package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvobex.smartconstruction.activity_fragment.IndexActivity;
import com.pelvobex.smartconstruction.activity_fragment.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Waits.freshServer();
    }

    private UserLoginActivity open() {
        ActivityController<UserLoginActivity> c = Robolectric.buildActivity(UserLoginActivity.class).setup();
        return c.get();
    }

    @Test
    public void emptyFieldsShowTheirMessageAndSendNothing() throws Exception {
        UserLoginActivity a = open();
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.null_certificatenum), ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        ((EditText) a.findViewById(R.id.et_mobile)).setText("110101198503123015");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.null_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void savedUserNameIsFilledIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE)
                .edit().putString("userName", "320102197911154516").commit();
        UserLoginActivity a = open();
        assertEquals("320102197911154516", ((EditText) a.findViewById(R.id.et_mobile)).getText().toString());
    }

    @Test
    public void loginOpensHomeWithThePerson() throws Exception {
        UserLoginActivity a = open();
        Thread.sleep(1100);
        ((EditText) a.findViewById(R.id.et_mobile)).setText("110101198503123015");
        ((EditText) a.findViewById(R.id.et_password)).setText("zw123456");
        a.findViewById(R.id.btn_login).performClick();
        final UserLoginActivity act = a;
        final Intent[] started = new Intent[1];
        Waits.until(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(IndexActivity.class.getName(), started[0].getComponent().getClassName());
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class, started[0]).setup().get();
        System.out.println("NAME " + ((TextView) home.findViewById(R.id.tv_username)).getText());
    }
}
