/*
 * Builds a TLS socket factory whose trust anchors are the X.509 certificates read from the given
 * streams, optionally presenting client key managers. The certificates are loaded into an empty
 * in-memory key store, a trust manager factory is initialised from that store, and an SSLContext
 * combines its trust managers with the key managers.
 */
package com.pelvobex.smartconstruction.network;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketUtil {

    /**
     * 创建SSLSocketFactory
     * @param certificates
     * @return
     */
    public static SSLSocketFactory createSocketFactory(InputStream... certificates) {
        // Null key managers mean no client certificate is offered during the handshake.
        return createSocketFactoryWithKeys(null, certificates);
    }

    /**
     * 创建SSLSocketFactory
     * @param keyManagers
     * @param certificates
     * @return
     */
    public static SSLSocketFactory createSocketFactoryWithKeys(KeyManager[] keyManagers, InputStream... certificates) {
        SSLSocketFactory sFactory = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, so the system's default
            // certificate authorities are not part of it.
            keyStore.load(null);

            int index = 0;
            for (InputStream certificate : certificates) {
                // Each certificate is stored under its position as alias, "0", "1" and so on; each
                // stream is closed once read, and close failures are ignored.
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));

                if (certificate != null)
                    try {
                        certificate.close();
                    } catch (IOException e) {
                    }
            }

            // Asking for "TLS" lets the provider choose the protocol version.
            SSLContext context = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            context.init(keyManagers, trustManagerFactory.getTrustManagers(), new SecureRandom());
            sFactory = context.getSocketFactory();
        } catch (Exception e) {
            // Any failure, such as a stream that does not hold a valid certificate, is only
            // printed, and the method then returns null, so callers must check the result.
            e.printStackTrace();
        }

        return sFactory;
    }
}
