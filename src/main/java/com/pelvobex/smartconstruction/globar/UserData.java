/*
 * Serializable set of user values (password, phone, machine code, name, ID number, company,
 * remark, credential type and SMS code) built through one of two constructors. Each getter carries
 * a fastjson JSONField name equal to the field's own capitalized name. As a result, the JSON keys
 * start with a capital letter instead of the lower-case names fastjson would derive from the
 * getters.
 */
package com.pelvobex.smartconstruction.globar;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserData implements Serializable {
    private String Password;   //密码
    private String Phone;     //电话号码
    private String MachineCode; //机器码
    private String Name;    //姓名
    private String CredentialsNumber;   //身份证号
    private String CompanyID;   //公司ID
    private String Remark;      //身份
    private String CompanyName; //从业企业名称
    private String CredentialsTypeID;
    private String SmsCode;     //短信验证码

    /**
     * Argument order differs from field order: CompanyID comes before CredentialsNumber, and
     * Remark before CompanyName. The last argument, CredentialsType, is stored in
     * CredentialsTypeID. Swapping two adjacent Strings still compiles, so check the order at each
     * call. SmsCode stays null with this constructor.
     */
    public UserData(String password, String Phone, String MachineCode, String Name, String CompanyID,
                    String CredentialsNumber, String Remark, String CompanyName, String CredentialsType) {
        this.Password = password;
        this.Phone = Phone;
        this.MachineCode = MachineCode;
        this.Name = Name;
        this.CompanyID = CompanyID;
        this.CredentialsNumber = CredentialsNumber;
        this.CompanyName = CompanyName;
        this.Remark = Remark;
        this.CredentialsTypeID = CredentialsType;
    }

    public UserData(String password, String Phone, String MachineCode, String Name, String CompanyID,
                    String CredentialsNumber, String Remark, String CompanyName, String CredentialsType, String SmsCode) {
        // Delegates the nine shared values to the first constructor and then adds SmsCode, so both
        // constructors fill those nine fields in exactly the same way.
        this(password, Phone, MachineCode, Name, CompanyID, CredentialsNumber, Remark, CompanyName, CredentialsType);
        this.SmsCode = SmsCode;
    }

    @JSONField(name = "Password")
    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    @JSONField(name = "Phone")
    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    @JSONField(name = "MachineCode")
    public String getMachineCode() {
        return MachineCode;
    }

    public void setMachineCode(String machineCode) {
        this.MachineCode = machineCode;
    }

    @JSONField(name = "Name")
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    @JSONField(name = "CredentialsNumber")
    public String getCredentialsNumber() {
        return CredentialsNumber;
    }

    public void setCredentialsNumber(String credentialsNumber) {
        this.CredentialsNumber = credentialsNumber;
    }

    @JSONField(name = "CompanyID")
    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        this.CompanyID = companyID;
    }

    @JSONField(name = "Remark")
    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
    @JSONField(name = "CompanyName")
    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    @JSONField(name = "CredentialsTypeID")
    public String getCredentialsTypeID() {
        return CredentialsTypeID;
    }

    public void setCredentialsTypeID(String credentialsTypeID) {
        CredentialsTypeID = credentialsTypeID;
    }

    /**
     * SmsCode has a getter but no setter, so its value can only come from the ten-argument
     * constructor.
     */
    @JSONField(name = "SmsCode")
    public String getSmsCode() {
        return SmsCode;
    }
}
