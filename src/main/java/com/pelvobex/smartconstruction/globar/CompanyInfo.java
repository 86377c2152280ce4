/*
 * Serializable record of one company's details, all held as Strings with a plain getter and setter
 * per field and no validation, so any field may be null or empty. Instances fill the list in
 * CompanyInfoResult.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;

public class CompanyInfo implements Serializable {
    private String ID;

    private String Name;

    private String LegalName;

    /**
     * SocialCreditCode and OrganizationCode are kept as text, so leading zeros or letters survive
     * exactly as given.
     */
    private String SocialCreditCode;

    private String OrganizationCode;

    private String Area;

    private String Officer;

    private String RegistAddress;

    private String CompanyAddress;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        // ID is the only field written through this., because its parameter has the same name and
        // would otherwise shadow the field, leaving it unchanged.
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLegalName() {
        return LegalName;
    }

    public void setLegalName(String legalName) {
        LegalName = legalName;
    }

    public String getSocialCreditCode() {
        return SocialCreditCode;
    }

    public void setSocialCreditCode(String socialCreditCode) {
        SocialCreditCode = socialCreditCode;
    }

    public String getOrganizationCode() {
        return OrganizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        OrganizationCode = organizationCode;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getOfficer() {
        return Officer;
    }

    public void setOfficer(String officer) {
        Officer = officer;
    }

    public String getRegistAddress() {
        return RegistAddress;
    }

    public void setRegistAddress(String registAddress) {
        RegistAddress = registAddress;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
    }
}
