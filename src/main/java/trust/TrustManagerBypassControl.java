/*
 * Pairs a bypass flag's setter and getter with the trust managers whose checks that flag governs.
 */
package trust;

import javax.net.ssl.TrustManager;

/**
 * Trust managers whose certificate checks can be turned off and on while in use.
 */
public interface TrustManagerBypassControl {
    void setBypass(boolean bypass);

    boolean isBypass();

    TrustManager[] getTrustManagers();
}
