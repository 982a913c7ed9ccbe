// Stand-in for the Stripe Terminal SDK's TerminalException (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public class TerminalException extends Exception {
    private final PaymentIntent paymentIntent;

    public TerminalException(String errorMessage) {
        this(errorMessage, null);
    }

    public TerminalException(String errorMessage, PaymentIntent paymentIntent) {
        super(errorMessage);
        this.paymentIntent = paymentIntent;
    }

    public String getErrorMessage() { return getMessage(); }
    public PaymentIntent getPaymentIntent() { return paymentIntent; }
}
