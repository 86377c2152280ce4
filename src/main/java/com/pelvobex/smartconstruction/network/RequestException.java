/*
 * Checked exception holding a message string; the SOAP client passes it to failure callbacks with
 * its error text.
 */
package com.pelvobex.smartconstruction.network;

public class RequestException extends Exception {
    private String message = null;

    public RequestException(String message) {
        super(message);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
