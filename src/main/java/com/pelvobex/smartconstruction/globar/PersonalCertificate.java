/*
 * Serializable record of one personal certificate: holder identity, education, certificate level
 * and type, issuing and validity values, two numbered sets of check user, name and date, and
 * status and timestamps. Every field is a String with a direct getter and setter and no
 * validation, so each is null until set and any text is accepted. Instances fill the list in
 * PersonalCertificateResult.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;

public class PersonalCertificate implements Serializable {
    /**
     * ID, PractitionerID and Guid are three separate identifiers held as text; nothing here ties
     * them together or checks their format.
     */
    private String ID;

    private String PractitionerID;

    private String Guid;

    private String Name;

    private String CredentialsNumber;

    /**
     * Sex is a String rather than an enum, so any value, including null or empty, is kept as
     * given.
     */
    private String Sex;

    private String EducationName;

    private String SchoolProfession;

    /**
     * Levels and Kind are free text, separate from the CertificateLevel fields below; setting one
     * group does not update the other.
     */
    private String Levels;

    private String Kind;

    private String CertificateLevelID;

    /**
     * CertificateLevelSort is a String, so sorting by it compares characters: "10" comes before
     * "9" because '1' is less than '9'. Convert it to a number first when numeric order is needed.
     */
    private String CertificateLevelSort;

    /**
     * The level's ID, Sort, Code and Name, like the type's ID and Name below, are set one at a
     * time; nothing keeps them consistent with each other.
     */
    private String CertificateLevelCode;

    private String CertificateLevelName;

    private String CertificateTypeID;

    private String CertificateTypeName;

    private String CertificateNo;

    private String IssuingAuthority;

    /**
     * IssuingDate, StartDate and PeriodDate are unparsed text, so no check here ensures that any
     * of them is a valid date or that StartDate comes before PeriodDate.
     */
    private String IssuingDate;

    private String StartDate;

    private String PeriodDate;

    /**
     * CertificateStatus and Status are separate fields; changing one leaves the other as it was.
     */
    private String CertificateStatus;

    private String Profession;

    private String RegisterCertNumber;

    private String StampNumber;

    private String EmployType;

    /**
     * The first check set (CheckUserID1, CheckUserName1, CheckDate1) and the second set ending in
     * 2 are independent; filling the second neither requires nor alters the first.
     */
    private String CheckUserID1;

    private String CheckUserName1;

    private String CheckDate1;

    private String CheckUserID2;

    private String CheckUserName2;

    private String CheckDate2;

    /**
     * CheckOfficerID stands apart from both numbered check sets and has its own accessors.
     */
    private String CheckOfficerID;

    private String DockingID;

    private String Status;

    /**
     * CreateTime and ModifiedTime are plain text as well, so compareTo compares their characters.
     * This matches time order only when both values use the same fixed-width format.
     */
    private String CreateTime;

    private String ModifiedTime;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPractitionerID() {
        return PractitionerID;
    }

    public void setPractitionerID(String practitionerID) {
        PractitionerID = practitionerID;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCredentialsNumber() {
        return CredentialsNumber;
    }

    public void setCredentialsNumber(String credentialsNumber) {
        CredentialsNumber = credentialsNumber;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getEducationName() {
        return EducationName;
    }

    public void setEducationName(String educationName) {
        EducationName = educationName;
    }

    public String getSchoolProfession() {
        return SchoolProfession;
    }

    public void setSchoolProfession(String schoolProfession) {
        SchoolProfession = schoolProfession;
    }

    public String getLevels() {
        return Levels;
    }

    public void setLevels(String levels) {
        Levels = levels;
    }

    public String getKind() {
        return Kind;
    }

    public void setKind(String kind) {
        Kind = kind;
    }

    public String getCertificateLevelID() {
        return CertificateLevelID;
    }

    public void setCertificateLevelID(String certificateLevelID) {
        CertificateLevelID = certificateLevelID;
    }

    public String getCertificateLevelSort() {
        return CertificateLevelSort;
    }

    public void setCertificateLevelSort(String certificateLevelSort) {
        CertificateLevelSort = certificateLevelSort;
    }

    public String getCertificateLevelCode() {
        return CertificateLevelCode;
    }

    public void setCertificateLevelCode(String certificateLevelCode) {
        CertificateLevelCode = certificateLevelCode;
    }

    public String getCertificateLevelName() {
        return CertificateLevelName;
    }

    public void setCertificateLevelName(String certificateLevelName) {
        CertificateLevelName = certificateLevelName;
    }

    public String getCertificateTypeID() {
        return CertificateTypeID;
    }

    public void setCertificateTypeID(String certificateTypeID) {
        CertificateTypeID = certificateTypeID;
    }

    public String getCertificateTypeName() {
        return CertificateTypeName;
    }

    public void setCertificateTypeName(String certificateTypeName) {
        CertificateTypeName = certificateTypeName;
    }

    public String getCertificateNo() {
        return CertificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        CertificateNo = certificateNo;
    }

    public String getIssuingAuthority() {
        return IssuingAuthority;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        IssuingAuthority = issuingAuthority;
    }

    public String getIssuingDate() {
        return IssuingDate;
    }

    public void setIssuingDate(String issuingDate) {
        IssuingDate = issuingDate;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getPeriodDate() {
        return PeriodDate;
    }

    public void setPeriodDate(String periodDate) {
        PeriodDate = periodDate;
    }

    public String getCertificateStatus() {
        return CertificateStatus;
    }

    public void setCertificateStatus(String certificateStatus) {
        CertificateStatus = certificateStatus;
    }

    public String getProfession() {
        return Profession;
    }

    public void setProfession(String profession) {
        Profession = profession;
    }

    public String getRegisterCertNumber() {
        return RegisterCertNumber;
    }

    public void setRegisterCertNumber(String registerCertNumber) {
        RegisterCertNumber = registerCertNumber;
    }

    public String getStampNumber() {
        return StampNumber;
    }

    public void setStampNumber(String stampNumber) {
        StampNumber = stampNumber;
    }

    public String getEmployType() {
        return EmployType;
    }

    public void setEmployType(String employType) {
        EmployType = employType;
    }

    public String getCheckUserID1() {
        return CheckUserID1;
    }

    public void setCheckUserID1(String checkUserID1) {
        CheckUserID1 = checkUserID1;
    }

    public String getCheckUserName1() {
        return CheckUserName1;
    }

    public void setCheckUserName1(String checkUserName1) {
        CheckUserName1 = checkUserName1;
    }

    public String getCheckDate1() {
        return CheckDate1;
    }

    public void setCheckDate1(String checkDate1) {
        CheckDate1 = checkDate1;
    }

    public String getCheckUserID2() {
        return CheckUserID2;
    }

    public void setCheckUserID2(String checkUserID2) {
        CheckUserID2 = checkUserID2;
    }

    public String getCheckUserName2() {
        return CheckUserName2;
    }

    public void setCheckUserName2(String checkUserName2) {
        CheckUserName2 = checkUserName2;
    }

    public String getCheckDate2() {
        return CheckDate2;
    }

    public void setCheckDate2(String checkDate2) {
        CheckDate2 = checkDate2;
    }

    public String getCheckOfficerID() {
        return CheckOfficerID;
    }

    public void setCheckOfficerID(String checkOfficerID) {
        CheckOfficerID = checkOfficerID;
    }

    public String getDockingID() {
        return DockingID;
    }

    public void setDockingID(String dockingID) {
        DockingID = dockingID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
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
}
