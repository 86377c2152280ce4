/*
 * Serializable notification entry with ID, title, message, publish field and office, all Strings
 * with plain accessors and no checks; IndexInfo holds a list of these.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;

public class NotificationMes implements Serializable {
    private String ID;
    private String Title;
    private String Message;
    /**
     * PublishData is raw text with no date type or parsing, so ordering entries by it is a plain
     * String comparison.
     */
    private String PublishData;
    private String Office;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getPublishData() {
        return PublishData;
    }

    public void setPublishData(String publishData) {
        PublishData = publishData;
    }

    public String getOffice() {
        return Office;
    }

    public void setOffice(String office) {
        Office = office;
    }
}
