/*
 * Wraps a single Logincode in a Serializable object; getLoginCode returns whatever setLoginCode
 * last stored, or null if it was never set.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;

public class BaseInfo implements Serializable{
    private Logincode LoginCode;

    public Logincode getLoginCode() {
        return LoginCode;
    }

    public void setLoginCode(Logincode loginCode) {
        LoginCode = loginCode;
    }
}
