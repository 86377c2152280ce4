/*
 * Code-entry field that switches the inherited editText to numeric input in every constructor. Its
 * check() fails, with the please_input_msm_code alert, only when the text is empty.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.pelvobex.smartconstruction.R;

public class CustomValidationCodeRelativeLayout extends BaseCheckRelativeLayout {

    public CustomValidationCodeRelativeLayout(Context context) {
        super(context);
        // Set after super() so it replaces whatever input type the base layout gave editText; each
        // constructor repeats this because they do not chain.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public CustomValidationCodeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public CustomValidationCodeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public boolean check() {
        boolean valid = true;
        if ("".equals(editText.getText().toString())) {
            AlertBuilder.with(getContext()).setMessage(R.string.please_input_msm_code).show();
            valid = false;
        }
        return valid;
    }
}
