// Stand-in for the Stripe Terminal SDK's PaymentIntentCallback (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

public interface PaymentIntentCallback {
    void onSuccess(PaymentIntent paymentIntent);
    void onFailure(TerminalException e);
}
