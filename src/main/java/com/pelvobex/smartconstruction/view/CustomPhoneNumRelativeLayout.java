/*
 * Phone field validator. Empty text gets the null_phone alert. Non-empty text must both pass
 * PhoneValidator.isPhoneNumber and be exactly 11 characters, or the error_phone alert shows.
 * check() returns true only when no alert was raised.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.util.PhoneValidator;

public class CustomPhoneNumRelativeLayout extends BaseCheckRelativeLayout {
    public CustomPhoneNumRelativeLayout(Context context) {
        super(context);
    }

    public CustomPhoneNumRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPhoneNumRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean check() {
        boolean valid = true;
        if ("".equals(editText.getText().toString())) {
            AlertBuilder.with(getContext()).setMessage(R.string.null_phone).show();
            valid = false;
        } else {
            // Both conditions must hold; e.g. a 10-character string fails on length even if
            // isPhoneNumber accepts it.
            if (!PhoneValidator.isPhoneNumber(editText.getText().toString()) ||
                    editText.getText().toString().length() != 11) {
                AlertBuilder.with(getContext()).setMessage(R.string.error_phone).show();
                valid = false;
            }
        }
        return valid;
    }
}
