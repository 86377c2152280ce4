/*
 * Serializable reply for a company lookup: a Logincode status plus a list of CompanyInfo entries,
 * either of which stays null until set.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;
import java.util.List;

//返回 据企业名称（关键字）查找企业列表
public class CompanyInfoResult implements Serializable {
    private Logincode LoginCode;//服务器 反馈操作结果参数
    /**
     * A field may share the name List with its type because Java keeps type and variable names
     * apart; inside this class, List in an expression means this field.
     */
    private List<CompanyInfo> List; //企业信息列表

    public Logincode getLoginCode() {
        return LoginCode;
    }

    public void setLoginCode(Logincode loginCode) {
        LoginCode = loginCode;
    }

    public List<CompanyInfo> getList() {
        return List;
    }

    public void setList(List<CompanyInfo> list) {
        List = list;
    }
}
