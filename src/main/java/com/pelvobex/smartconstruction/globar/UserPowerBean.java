/*
 * Maps each two-character power code to a left and right drawable, tick or square. A "1" in the
 * first place gives a left tick and a "1" in the second gives a right tick; e.g. "10" is a left
 * tick and a right square.
 */
package com.pelvobex.smartconstruction.globar;

import com.pelvobex.smartconstruction.R;

public enum UserPowerBean {
    none("00", R.drawable.icon_square, R.drawable.icon_square),
    contact("01", R.drawable.icon_square, R.drawable.icon_tick),
    builder("10", R.drawable.icon_tick, R.drawable.icon_square),
    all("11", R.drawable.icon_tick, R.drawable.icon_tick);

    public String powerCode;
    public int drawIdLeft;
    public int drawIdRight;

    UserPowerBean(String powerCode, int left, int right) {
        this.powerCode = powerCode;
        drawIdLeft = left;
        drawIdRight = right;
    }
}
