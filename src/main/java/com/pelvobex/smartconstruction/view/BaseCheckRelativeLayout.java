/*
 * Base for form rows that own an EditText and check its input. Every constructor chains to the
 * three-argument one, which creates the field and adds it as a full-width child. Subclasses supply
 * check, which FieldChecker calls in order.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * 带输入框并可自行校验输入的布局
 */
public abstract class BaseCheckRelativeLayout extends RelativeLayout {

    protected EditText editText;

    public BaseCheckRelativeLayout(Context context) {
        this(context, null);
    }

    public BaseCheckRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCheckRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editText = new EditText(context);
        addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    //输入合格时返回true，否则提示并返回false
    public abstract boolean check();

    public String getInputString() {
        // Trimmed, so input made only of spaces reads as empty.
        return editText.getText().toString().trim();
    }
}
