/*
 * Checks a fixed set of input layouts in the order they were passed and stops at the first that
 * fails, so later fields are not checked. With no fields it returns true.
 */
package com.pelvobex.smartconstruction.util;

import com.pelvobex.smartconstruction.view.BaseCheckRelativeLayout;

/**
 * 依次检查输入项，第一个不通过的项即停止
 */
public class FieldChecker {
    private BaseCheckRelativeLayout[] fields;

    public FieldChecker(BaseCheckRelativeLayout... fields) {
        this.fields = fields;
    }

    public boolean check() {
        for (BaseCheckRelativeLayout field : fields) {
            if (!field.check()) {
                return false;
            }
        }
        return true;
    }
}
