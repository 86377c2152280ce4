// Stand-in for the ksoap2-android library, written for this app: writes the SOAP 1.1 request and reads the response.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** true: the parameters are written in the method's namespace, as .NET services expect. */
    public boolean dotNet;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public byte[] createRequestData() throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        String tag = dotNet ? request.name : "n0:" + request.name;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(ENV).append("\"><v:Body><").append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.names.size(); i++) {
            String name = request.names.get(i);
            xml.append('<').append(name).append('>').append(escape(String.valueOf(request.values.get(i))))
                    .append("</").append(name).append('>');
        }
        xml.append("</").append(tag).append("></v:Body></v:Envelope>");
        return xml.toString().getBytes("UTF-8");
    }

    /** Reads the response into bodyIn: the body's element, each child element a property holding its text. */
    public void parseBody(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
        Element result = elements(body).get(0);
        SoapObject response = new SoapObject(result.getNamespaceURI(), result.getLocalName());
        for (Element property : elements(result)) {
            // Each property gets the element's text as a String, so nested elements are flattened.
            // ksoap2 instead gives SoapPrimitive values for text and SoapObject values for child
            // elements.
            response.addProperty(property.getLocalName(), property.getTextContent());
        }
        if ("Fault".equals(result.getLocalName())) {
            throw new IOException("SOAP Fault " + response.values);
        }
        bodyIn = response;
    }

    private static List<Element> elements(Node parent) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
