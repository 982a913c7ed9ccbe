// Stand-in for the Stripe Terminal SDK's PaymentIntentStatus (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public enum PaymentIntentStatus {
    REQUIRES_PAYMENT_METHOD, REQUIRES_CONFIRMATION, REQUIRES_CAPTURE, PROCESSING, CANCELED, SUCCEEDED
}
