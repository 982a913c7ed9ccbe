// Stand-in for the Stripe Terminal SDK's LocationStatus (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public enum LocationStatus { UNKNOWN, SET, NOT_SET }
