// Stand-in for the ksoap2-android library, written for this app: an extra HTTP header of a SOAP call.
package org.ksoap2;

public class HeaderProperty {
}
