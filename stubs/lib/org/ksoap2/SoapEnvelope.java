// Stand-in for the ksoap2-android library, written for this app: the request and response bodies of a SOAP call.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public Object bodyIn;
    public Object bodyOut;
}
