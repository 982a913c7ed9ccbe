// Stand-in for the Stripe Terminal SDK's PaymentIntent (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public class PaymentIntent {
    private final String id;
    private final PaymentIntentStatus status;

    public PaymentIntent(String id, PaymentIntentStatus status) {
        this.id = id;
        this.status = status;
    }

    public String getId() { return id; }
    public PaymentIntentStatus getStatus() { return status; }

    @Override
    public String toString() { return "PaymentIntent(" + id + ", " + status + ")"; }
}
