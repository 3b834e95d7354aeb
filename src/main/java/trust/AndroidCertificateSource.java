/*
 * Lists the CA certificates of the platform's default trust store. The accepted issuers of the
 * first X509TrustManager from the default factory are returned.
 */
package trust;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The certificates the platform trusts: those of its default trust store.
 */
public class AndroidCertificateSource {
    public final Context context;

    public AndroidCertificateSource(Context context) {
        this.context = context;
    }

    public List<X509Certificate> getCertificates() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default store.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                // Arrays.asList wraps the issuer array, so the list is fixed-size.
                return Arrays.asList(((X509TrustManager) manager).getAcceptedIssuers());
            }
        }
        throw new GeneralSecurityException("The platform has no X509 trust manager");
    }
}
