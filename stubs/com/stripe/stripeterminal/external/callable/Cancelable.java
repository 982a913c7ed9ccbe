// Stand-in for the Stripe Terminal SDK's Cancelable (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.callable;

public interface Cancelable {
    void cancel(Callback callback);
}
