/*
 * Confirmation field whose check() passes only when its text exactly equals firstPassword;
 * otherwise it shows the different_password alert.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvobex.smartconstruction.R;

public class CustomSurePwdRelativeLayout extends BaseCheckRelativeLayout{

    /**
     * Has to be set by the caller before check() runs. The comparison is case-sensitive, and empty
     * text matches an empty firstPassword.
     */
    public String firstPassword;

    public CustomSurePwdRelativeLayout(Context context) {
        super(context);
    }

    public CustomSurePwdRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSurePwdRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean check() {
        boolean valid = true;
        if (!firstPassword.equals(editText.getText().toString())) {
            AlertBuilder.with(getContext()).setMessage(R.string.different_password).show();
            valid = false;
        }
        return valid;
    }
}
