/*
 * check() reports validity as a boolean and raises at most one alert per call, because the format
 * test runs only on non-empty text.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.util.AppUtil;

/**
 * Password field; empty input and input failing isPasswordValid get separate alerts.
 */
public class CustomPwdRelativeLayout extends BaseCheckRelativeLayout {
    public CustomPwdRelativeLayout(Context context) {
        super(context);
    }

    public CustomPwdRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPwdRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean check() {
        boolean valid = true;
        // Tested first, so isPasswordValid is never handed an empty string.
        if ("".equals(editText.getText().toString())) {
            AlertBuilder.with(getContext()).setMessage(R.string.null_password).show();
            valid = false;
        } else {
            // The accepted format is decided wholly by AppUtil.isPasswordValid; this class adds no
            // rules of its own.
            if (!AppUtil.isPasswordValid(editText.getText().toString())) {
                AlertBuilder.with(getContext()).setMessage(R.string.error_num).show();
                valid = false;
            }
        }
        return valid;
    }
}
