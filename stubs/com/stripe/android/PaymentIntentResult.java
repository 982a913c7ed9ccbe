// Stand-in for the Stripe Android SDK's PaymentIntentResult (its dependencies and Stripe's servers can't be had here).
package com.stripe.android;

import com.stripe.android.model.StripeIntent;

public final class PaymentIntentResult {
    private final StripeIntent intent;
    private final String failureMessage;

    public PaymentIntentResult(StripeIntent intent, String failureMessage) {
        this.intent = intent;
        this.failureMessage = failureMessage;
    }

    public StripeIntent getIntent() {
        return intent;
    }

    /** Null unless the payment failed. */
    public String getFailureMessage() {
        return failureMessage;
    }
}
