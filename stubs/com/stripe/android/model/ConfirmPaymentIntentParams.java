// Stand-in for the Stripe Android SDK's ConfirmPaymentIntentParams (its dependencies and Stripe's servers can't be had here).
package com.stripe.android.model;

public final class ConfirmPaymentIntentParams {
    private final PaymentMethodCreateParams paymentMethodCreateParams;
    private final String clientSecret;

    private ConfirmPaymentIntentParams(PaymentMethodCreateParams params, String clientSecret) {
        this.paymentMethodCreateParams = params;
        this.clientSecret = clientSecret;
    }

    /**
     * Keeps only the card and the secret, while the real class also carries further confirm
     * options.
     */
    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(
            PaymentMethodCreateParams params, String clientSecret) {
        return new ConfirmPaymentIntentParams(params, clientSecret);
    }

    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        return paymentMethodCreateParams;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
