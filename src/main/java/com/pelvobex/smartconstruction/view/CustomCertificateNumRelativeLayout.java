/*
 * Validates a certificate number field and returns false after showing one alert. Empty text
 * always fails. Non-empty text goes through AppUtil.isIdCard only when cardType equals the ID-card
 * code.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.globar.IdCardBean;
import com.pelvobex.smartconstruction.util.AppUtil;

public class CustomCertificateNumRelativeLayout extends BaseCheckRelativeLayout {

    /**
     * Must be set before check() is called with non-empty text; it is compared with
     * IdCardBean.card.id, and any other code skips the format check.
     */
    public String cardType;

    public CustomCertificateNumRelativeLayout(Context context) {
        super(context);
    }

    public CustomCertificateNumRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCertificateNumRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean check() {
        boolean valid = true;
        if ("".equals(editText.getText().toString())) {
            AlertBuilder.with(getContext()).setMessage(R.string.null_certificatenum).show();
            valid = false;
        } else {
            //对身份证类型做相关验证
            if (cardType.equals(IdCardBean.card.id)) {
                if (!AppUtil.isIdCard(editText.getText().toString())) {
                    AlertBuilder.with(getContext()).setMessage(R.string.err_certificatenum).show();
                    valid = false;
                }
            }
        }
        return valid;
    }
}
