/*
 * Serializable person record: a Logincode status, login values, identity and credential fields,
 * company and project identifiers, a PowerCode string, and lists of pushed notifications and
 * work-history entries. Every accessor reads or writes its field directly without checks, so
 * anything never set stays null.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;
import java.util.List;

//人员基本信息
public class IndexInfo implements Serializable{
    /**
     * LoginCode is null until set, and calling isSuccess on it while null throws
     * NullPointerException. isSuccess itself is true only when its Code is "1".
     */
    private Logincode LoginCode;//异常码返回
    private String Password;
    private String Phone;
    private String MachineCode;
    private String ID;
    private String Name;
    /**
     * CredentialsTypeID and CredentialsTypeName are set independently; nothing here keeps the name
     * in step with the ID, so update both together when one changes.
     */
    private String CredentialsTypeID;   //证件类型ID
    private String CredentialsTypeName; //证件类型名称
    private String CredentialsNumber;   //证件号
    private String CompanyID;           //从业企业ID
    private String PGuid;               //项目的唯一标识GUID
    private String CompanyName;         //从业企业名称
    private String ValidGUID;           //人员的唯一标识GUID
    /**
     * PowerCode is a String here, while GlobalVariableStructure keeps both a powercode String and
     * a separate powerCode boolean. When copying between the two classes, only the String
     * accessors match this field's type.
     */
    private String PowerCode;           // 动态码
    //推送信息列表
    private List<NotificationMes> PushedInfomationList;
    //工作简历
    private List<WorkExperience> ResumeList;

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public Logincode getLoginCode() {
        return LoginCode;
    }

    public void setLoginCode(Logincode loginCode) {
        LoginCode = loginCode;
    }

    public String getPowerCode() {
        return PowerCode;
    }

    public void setPowerCode(String powerCode) {
        PowerCode = powerCode;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getMachineCode() {
        return MachineCode;
    }

    public void setMachineCode(String machineCode) {
        MachineCode = machineCode;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCredentialsTypeName() {
        return CredentialsTypeName;
    }

    public void setCredentialsTypeName(String credentialsTypeName) {
        CredentialsTypeName = credentialsTypeName;
    }

    public String getCredentialsNumber() {
        return CredentialsNumber;
    }

    public void setCredentialsNumber(String credentialsNumber) {
        CredentialsNumber = credentialsNumber;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public List<NotificationMes> getPushedInfomationList() {
        return PushedInfomationList;
    }

    public void setPushedInfomationList(List<NotificationMes> pushedInfomationList) {
        PushedInfomationList = pushedInfomationList;
    }

    public List<WorkExperience> getResumeList() {
        return ResumeList;
    }

    public void setResumeList(List<WorkExperience> resumeList) {
        ResumeList = resumeList;
    }

    public String getValidGUID() {
        return ValidGUID;
    }

    public void setValidGUID(String validGUID) {
        ValidGUID = validGUID;
    }

    public String getPGuid() {
        return PGuid;
    }

    public void setPGuid(String PGuid) {
        this.PGuid = PGuid;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getCredentialsTypeID() {
        return CredentialsTypeID;
    }

    public void setCredentialsTypeID(String credentialsTypeID) {
        CredentialsTypeID = credentialsTypeID;
    }
}
