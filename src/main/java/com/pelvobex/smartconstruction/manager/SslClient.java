/*
 * Singleton that sends SOAP calls through a SoapClient bound to a fixed server, and that sets up
 * HTTPS defaults for the whole process. initSsl runs once: it installs a hostname verifier that
 * delegates to the platform default, and it sets the default HttpsURLConnection socket factory
 * from a bundled certificate asset. Because these are static HttpsURLConnection defaults, they
 * apply to every HTTPS connection that uses them in the app.
 */
package com.pelvobex.smartconstruction.manager;

import android.content.Context;

import com.pelvobex.smartconstruction.network.RequestParams;
import com.pelvobex.smartconstruction.network.ResponseCallback;
import com.pelvobex.smartconstruction.network.SoapClient;
import com.pelvobex.smartconstruction.network.SslSocketUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslClient {

    private SoapClient soapClient = null;
    private static SslClient instance = null;

    private Context context;

    private boolean initialized = false;
    /**
     * Passed to every invoke call and never changed in the shown code.
     */
    private boolean secure = true;

    private SslClient(Context context) {
        this.context = context;
        soapClient = new SoapClient(context);
        soapClient.setServer("www.service.example", 111, "/MobileDataService.asmx", "http://ns.example/");
    }

    /**
     * The first caller's Context is kept, and later arguments are ignored.
     */
    public static SslClient getInstance(Context context) {
        if (instance == null) {
            instance = new SslClient(context);
        }

        return instance;
    }

    public void send(String name, RequestParams param, Class type, ResponseCallback cb) {
        // Forwards the call unchanged; the result or error arrives through cb.
        soapClient.invoke(secure, name, param, type, cb);
    }

    public void initSsl() {
        if (!initialized) {
            // The flag is set before the setup, so a setup that fails is not retried on a later
            // call.
            initialized = true;
            // The default verifier is captured before it is replaced, so the wrapper delegates to
            // the original rather than to itself.
            final HostnameVerifier standard = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return standard.verify(hostname, session);
                }
            });

            TrustManager[] tm = {new ValidityTrustManager()};
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tm, new SecureRandom());

                InputStream ins = null;
                try {
                    // If the asset cannot be opened, ins stays null and is still passed to
                    // createSocketFactory.
                    ins = context.getAssets().open("HurdPlatformApi.cer");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                SSLSocketFactory factory = SslSocketUtil.createSocketFactory(ins);
                // When no factory can be built, the existing default socket factory is left in
                // place.
                if (factory != null) {
                    HttpsURLConnection.setDefaultSSLSocketFactory(factory);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
    }

    //判断证书是否在有效期之内
    public class ValidityTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateExpiredException,
                CertificateNotYetValidException {
            // Checks only the first certificate in the chain against its validity dates and throws
            // if it is expired or not yet valid.
            chain[0].checkValidity();
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
