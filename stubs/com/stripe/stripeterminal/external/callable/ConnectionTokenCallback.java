// Stand-in for the Stripe Terminal SDK's ConnectionTokenCallback (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.callable;

public interface ConnectionTokenCallback {
    void onSuccess(String token);
}
