/*
 * Serializable reply holding a Logincode status and a list of PersonalCertificate entries; both
 * start null and are returned as last set.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;
import java.util.List;

// 通过证件号查询个人证书信息  返回个人证书列表
public class PersonalCertificateResult implements Serializable {
    private Logincode LoginCode;
    /**
     * The field is named List after its own type; Java keeps the two names apart, so List in
     * getList means this field.
     */
    private List<PersonalCertificate> List;

    public Logincode getLoginCode() {
        return LoginCode;
    }

    public void setLoginCode(Logincode loginCode) {
        LoginCode = loginCode;
    }

    public List<PersonalCertificate> getList() {
        return List;
    }

    public void setList(List<PersonalCertificate> list) {
        List = list;
    }
}
