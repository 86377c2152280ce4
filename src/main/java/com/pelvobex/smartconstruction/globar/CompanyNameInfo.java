/*
 * Serializable record linking a company to a practitioner, with status, contact and timestamp
 * fields, all kept as Strings. Each getter returns the field as last set, or null before any set.
 * Instances fill the list in CompanyNameInfoResult.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;

public class CompanyNameInfo implements Serializable {
    private String ID;

    private String CompanyID;

    private String PractitionerID;

    private String Status;

    private String CompanyName;

    private String ContactName;

    private String ContactPhone;

    /**
     * CreateTime and ModifiedTime are raw text; no date parsing happens here, so comparing two
     * values compares their characters, not their times.
     */
    private String CreateTime;

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        this.CompanyID = companyID;
    }

    public String getPractitionerID() {
        return PractitionerID;
    }

    public void setPractitionerID(String practitionerID) {
        PractitionerID = practitionerID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getModifiedTime() {
        return ModifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        ModifiedTime = modifiedTime;
    }

    /**
     * ModifiedTime and Guid are declared after their accessors; Java resolves fields wherever they
     * sit in the class, so this order has no effect on behaviour or on their null defaults.
     */
    private String ModifiedTime;

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    private String Guid;
}
