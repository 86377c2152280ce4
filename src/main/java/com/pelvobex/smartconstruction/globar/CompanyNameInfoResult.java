/*
 * Serializable reply pairing a Logincode status with a list of CompanyNameInfo entries; both start
 * null and are returned exactly as set.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;
import java.util.List;

// 我的企业名称 查询列表查询 返回 企业列表

public class CompanyNameInfoResult implements Serializable {
    private Logincode LoginCode;
    /**
     * As in the other result classes, the field is named List; Java separates type and variable
     * names, so getList returns this field.
     */
    private List<CompanyNameInfo> List;

    public Logincode getLoginCode() {
        return LoginCode;
    }

    public void setLoginCode(Logincode loginCode) {
        LoginCode = loginCode;
    }

    public List<CompanyNameInfo> getList() {
        return List;
    }

    public void setList(List<CompanyNameInfo> list) {
        List = list;
    }
}
