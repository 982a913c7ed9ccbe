// Stand-in for the Stripe Terminal SDK's PaymentStatus (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public enum PaymentStatus { NOT_READY, READY, WAITING_FOR_INPUT, PROCESSING }
