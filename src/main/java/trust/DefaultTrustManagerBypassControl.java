/*
 * Supplies a single X509TrustManager whose checks depend on a switchable flag. With bypass off,
 * each check is delegated to a trust manager built on first need from a KeyStore holding the
 * source's certificates. With bypass on, checks return without examining the chain. The flag is
 * volatile, and setBypass may flip it at any time.
 */
package trust;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * While bypass is on, any server certificate is accepted; while off, the chain must lead to one of
 * the source's certificates. The flag is read at each handshake.
 */
public class DefaultTrustManagerBypassControl implements TrustManagerBypassControl {
    private final AndroidCertificateSource source;
    private volatile boolean bypass;
    /**
     * Built on the first check made with bypass off and reused after that, guarded by the
     * synchronized checking().
     */
    private X509TrustManager checking;

    public DefaultTrustManagerBypassControl(AndroidCertificateSource source, boolean bypass) {
        this.source = source;
        this.bypass = bypass;
    }

    @Override
    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    @Override
    public boolean isBypass() {
        return bypass;
    }

    private synchronized X509TrustManager checking() throws CertificateException {
        if (checking == null) {
            try {
                KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) creates an empty store, which is then filled with the source's
                // certificates.
                store.load(null, null);
                List<X509Certificate> certificates = source.getCertificates();
                for (int i = 0; i < certificates.size(); i++) {
                    // The aliases ca0, ca1 and so on only need to be distinct within this store.
                    store.setCertificateEntry("ca" + i, certificates.get(i));
                }
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(store);
                // The factory's first manager is cast to X509TrustManager and cached for later
                // checks.
                checking = (X509TrustManager) factory.getTrustManagers()[0];
            } catch (GeneralSecurityException | java.io.IOException e) {
                // A build failure surfaces as a CertificateException, so the check fails. checking
                // stays null, and the next check tries to build it again.
                throw new CertificateException("No trusted certificates to check against", e);
            }
        }
        return checking;
    }

    @Override
    public TrustManager[] getTrustManagers() {
        return new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!bypass) {
                    checking().checkClientTrusted(chain, authType);
                }
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!bypass) {
                    checking().checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty issuer list is returned whatever the flag says.
                return new X509Certificate[0];
            }
        }};
    }
}
