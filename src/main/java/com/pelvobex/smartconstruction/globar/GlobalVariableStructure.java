/*
 * Serializable holder of per-person values: name, ID number, credential type, company, phone,
 * person, project and company identifiers, the powercode string and flag, a work-history list and
 * a photo file. Every member has a plain getter and setter with no checks. Strings, the list and
 * the file start null, and both booleans start false.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class GlobalVariableStructure implements Serializable {
    /**
     * powercode (a String, read by getPowercode and written by setPowercode) and powerCode (a
     * boolean, read by isPowerCode and written by setPowerCode) differ only in letter case. They
     * are separate values, and setting one never changes the other.
     */
    private String powercode;   //动态码
    private String name;    //姓名录入
    private String id;  //身份证号
    private String CredentialsTypeName; //证件类型
    /**
     * The field isCardId is read through isCardId() and written through setCardId; it stays false
     * until set.
     */
    private boolean isCardId;
    private String companyname; //从业企业名称
    private String validGUID;//人员的唯一标识GUID
    private String PGuid;//项目的唯一标识GUID
    private String CompanyID;//企业的唯一标识ID
    private String phone;//电话号码
    private boolean powerCode;
    /**
     * For Java serialization of this object to succeed, the list implementation stored here must
     * itself be Serializable; WorkExperience already is.
     */
    private List<WorkExperience> mList;
    /**
     * java.io.File is Serializable and keeps only a path, so serializing this object carries the
     * path, not the photo's contents.
     */
    private File cameraFile;//照片文件

    public String getPowercode() {
        return powercode;
    }

    public void setPowercode(String powercode) {
        this.powercode = powercode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public List<WorkExperience> getmList() {
        return mList;
    }

    public void setmList(List<WorkExperience> mList) {
        this.mList = mList;
    }

    public File getCameraFile() {
        return cameraFile;
    }

    public void setCameraFile(File cameraFile) {
        this.cameraFile = cameraFile;
    }

    public String getValidGUID() {
        return validGUID;
    }

    public void setValidGUID(String validGUID) {
        this.validGUID = validGUID;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isPowerCode() {
        return powerCode;
    }

    public void setPowerCode(boolean powerCode) {
        this.powerCode = powerCode;
    }

    public boolean isCardId() {
        return isCardId;
    }

    public void setCardId(boolean cardId) {
        isCardId = cardId;
    }

    public String getCredentialsTypeName() {
        return CredentialsTypeName;
    }

    public void setCredentialsTypeName(String credentialsTypeName) {
        CredentialsTypeName = credentialsTypeName;
    }

}
