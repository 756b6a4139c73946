/*
 * Builds TLS settings for OkHttp. createSslParams combines optional client keys from a BKS
 * keystore with a trust manager taken from the caller, from supplied X.509 certificates, or from
 * the platform default, and returns an SSLSocketFactory together with that trust manager.
 * systemTrustManager and hostnameVerifier delegate their checks to platform defaults, and failures
 * while reading certificates or keys yield null instead of throwing.
 */
package app.network.api;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL工具类
 */
public class SslUtils {
    /**
     * Looks up the platform default trust manager on every call, so each check builds a fresh
     * TrustManagerFactory.
     */
    public static X509TrustManager systemTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            // 使用系统默认的证书校验
            defaultTrustManager().checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            // 使用系统默认的证书校验
            defaultTrustManager().checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return defaultTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // getAcceptedIssuers cannot throw a checked exception, so a lookup failure yields
                // an empty issuer list instead.
                return new X509Certificate[0];
            }
        }
    };

    /**
     * Initialising the factory with a null KeyStore selects the platform's default trusted
     * certificates. Lookup errors are rethrown as CertificateException so the check methods can
     * propagate them.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager manager = getX509TrustManager(factory.getTrustManagers());
            if (manager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            return manager;
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        } catch (KeyStoreException e) {
            throw new CertificateException(e);
        }
    }

    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // 使用系统默认的主机名校验
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

    /**
     * Pairs the socket factory with the trust manager it was built from, because OkHttp's
     * sslSocketFactory call takes both.
     */
    public static class SslParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Returns the first X509TrustManager in the array, or null when there is none; the array
     * itself must not be null.
     */
    public static X509TrustManager getX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }

        return null;
    }

    /*** Https 证书认证 **/
    public static SslParams createSslSocketFactory(InputStream... certificates) {
        // Passes no client keys and no explicit trust manager, so trust comes from the given
        // certificates, or from the system default when none load.
        return createSslParams(null, null, null, certificates);
    }

    public static SslParams createSslParams(X509TrustManager trustManager, InputStream bksFile, String password, InputStream... certificates) {
        SslParams sslParams = new SslParams();
        try {
            KeyManager[] keyManagers = createKeyManagers(bksFile, password);
            TrustManager[] trustManagers = createTrustManagers(certificates);
            // Choice order: the caller's trust manager, then one built from the certificates, then
            // the platform default. createTrustManagers returns null both for no certificates and
            // for a parse failure, so both cases reach the default branch.
            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = getX509TrustManager(trustManagers);
                } else {
                    // 无可用证书时使用系统默认的信任管理器
                    TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    defaultFactory.init((KeyStore) null);
                    trustManager = getX509TrustManager(defaultFactory.getTrustManagers());
                }
            }
            // Only the chosen trust manager is installed, so when certificates load, only those
            // certificates are trusted instead of the platform roots.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslParams.sslSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    public static KeyManager[] createKeyManagers(InputStream certificate, String password) {
        // Client keys are optional: without both a stream and a password, null is passed to
        // SSLContext.init.
        if (certificate == null || password == null)
            return null;

        try {
            // KeyStore
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(certificate, password.toCharArray());
            // KeyManagerFactory
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, password.toCharArray());
            return factory.getKeyManagers();
        } catch (Exception e) {
            Logger.getLogger(e.getMessage());
        }

        return null;
    }

    public static TrustManager[] createTrustManagers(InputStream... certificates) {
        // A null or empty list returns null, which createSslParams treats as a request for the
        // platform default.
        if (certificates == null || certificates.length <= 0)
            return null;

        try {
            // 客户端信任的证书列表, 初始化证书
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory keystore, so only the supplied certificates
            // end up in it.
            keyStore.load(null);

            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream positions, for example "0", "1" and "2" for three
                // certificates, so entries never collide.
                String certificateAlias = Integer.toString(index++);
                Certificate cert = cf.generateCertificate(certificate);
                keyStore.setCertificateEntry(certificateAlias, cert);
                try {
                    // Each stream is closed once its certificate has been read, so the caller
                    // hands over ownership of the streams.
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {
                    Logger.getLogger(e.getMessage());
                }
            }

            // TrustManagerFactory
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            Logger.getLogger(e.getMessage());
        }

        // Any failure, such as a stream that is not a valid X.509 certificate, discards all
        // certificates and returns null.
        return null;
    }
}
