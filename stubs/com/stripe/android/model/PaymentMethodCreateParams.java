// Stand-in for the Stripe Android SDK's PaymentMethodCreateParams (its dependencies and Stripe's servers can't be had here).
package com.stripe.android.model;

/** A card's details; the number holds digits only and the year has four digits. */
public final class PaymentMethodCreateParams {
    private final String number;
    private final int expiryMonth;
    private final int expiryYear;
    private final String cvc;

    public PaymentMethodCreateParams(String number, int expiryMonth, int expiryYear, String cvc) {
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc;
    }

    public String getNumber() {
        return number;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public String getCvc() {
        return cvc;
    }
}
