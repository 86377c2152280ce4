package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.pelvobex.smartconstruction.activity_fragment.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Waits.freshServer();
    }

    @Test
    public void emptyFieldsShowTheirMessageAndSendNothing() {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        Waits.pause();
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.null_certificatenum), ShadowToast.getTextOfLatestToast());
        Waits.pause();
        ((EditText) a.findViewById(R.id.et_mobile)).setText("110101198503123015");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.null_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void savedUserNameIsFilledIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE)
                .edit().putString("userName", "320102197911154516").commit();
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals("320102197911154516", ((EditText) a.findViewById(R.id.et_mobile)).getText().toString());
    }
}
