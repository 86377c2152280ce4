/*
 * Serializable work-history entry with ten String fields, built through a single constructor that
 * takes every field and later changed through plain setters. GlobalVariableStructure and IndexInfo
 * keep lists of these.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;

//工作经历
public class WorkExperience implements Serializable{
    private String ID;
    private String PractitionerID;
    /**
     * StartDate and EndDate are text; nothing here checks their format or that EndDate follows
     * StartDate.
     */
    private String StartDate;
    private String EndDate;
    private String CompanyName;
    private String Position;
    /**
     * Working, Status, CreateTime and ModifiedTime are unparsed Strings as well, so any value,
     * null included, is stored as given.
     */
    private String Working;
    private String Status;
    private String CreateTime;
    private String ModifiedTime;

    /**
     * As the only constructor, it leaves the class without a no-argument constructor, so each
     * WorkExperience built in code needs all ten values in field order, with null for any that are
     * unknown.
     */
    public WorkExperience(String ID, String PractitionerID, String StartDate, String EndDate,
                          String CompanyName, String Position, String Working, String Status, String CreateTime, String ModifiedTime) {
        this.ID = ID;
        this.PractitionerID = PractitionerID;
        this.StartDate = StartDate;
        this.EndDate = EndDate;
        this.CompanyName = CompanyName;
        this.Position = Position;
        this.Working = Working;
        this.Status = Status;
        this.CreateTime = CreateTime;
        this.ModifiedTime = ModifiedTime;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        // Each setter's parameter has the field's exact name, so this. is required; without it,
        // the assignment would write the parameter to itself and leave the field unchanged.
        this.ID = ID;
    }

    public String getPractitionerID() {
        return PractitionerID;
    }

    public void setPractitionerID(String PractitionerID) {
        this.PractitionerID = PractitionerID;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String Position) {
        this.Position = Position;
    }

    public String getWorking() {
        return Working;
    }

    public void setWorking(String Working) {
        this.Working = Working;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getModifiedTime() {
        return ModifiedTime;
    }

    public void setModifiedTime(String ModifiedTime) {
        this.ModifiedTime = ModifiedTime;
    }
}
