/*
 * Name field whose check() fails only on empty text, showing the null_name alert and returning
 * false. Any non-empty text passes, including text made only of spaces, since nothing is trimmed.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvobex.smartconstruction.R;

public class CustomNameRelativeLayout extends BaseCheckRelativeLayout {

    public CustomNameRelativeLayout(Context context) {
        super(context);
    }

    public CustomNameRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNameRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean check() {
        boolean valid = true;
        if ("".equals(editText.getText().toString())) {
            AlertBuilder.with(getContext()).setMessage(R.string.null_name).show();
            valid = false;
        }
        return valid;
    }
}
