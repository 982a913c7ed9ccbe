// Stand-in for the Stripe Android SDK's PaymentMethodCreateParams (its dependencies and Stripe's servers can't be had here).
package com.stripe.android.model;

/** A valid card; the number holds digits only. */
public final class PaymentMethodCreateParams {
    private final String number;

    public PaymentMethodCreateParams(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
