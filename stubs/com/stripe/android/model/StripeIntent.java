// Stand-in for the Stripe Android SDK's StripeIntent (its dependencies and Stripe's servers can't be had here).
package com.stripe.android.model;

public class StripeIntent {
    public enum Status {
        Succeeded, RequiresPaymentMethod, RequiresConfirmation, RequiresAction, Processing, Canceled
    }

    private final String id;
    private final Status status;

    public StripeIntent(String id, Status status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }
}
