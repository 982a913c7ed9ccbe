// Stand-in for the Stripe Terminal SDK's ConnectionTokenProvider (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.callable;

public interface ConnectionTokenProvider {
    void fetchConnectionToken(ConnectionTokenCallback callback);
}
