// Stand-in for the ksoap2-android library, written for this app: posts a SOAP 1.1 request over HTTP(S).
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    /** Set by the caller; no dumps are kept. */
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** Throws on an HTTP error or a SOAP Fault; otherwise the response is in envelope.bodyIn. */
    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws Exception {
        // The headers are ignored and nothing is returned, unlike ksoap2, which sends the given
        // headers and returns the response's.
        SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
        byte[] request = soap.createRequestData();
        // https URLs get the JVM's default HttpsURLConnection socket factory and host name verifier.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            // An error answer is read only when it is XML (a SOAP Fault).
            if (status >= 400 && !String.valueOf(connection.getContentType()).contains("xml")) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            try {
                soap.parseBody(in);
            } finally {
                in.close();
            }
            if (status >= 400) throw new IOException("HTTP " + status);
        } finally {
            connection.disconnect();
        }
    }
}
