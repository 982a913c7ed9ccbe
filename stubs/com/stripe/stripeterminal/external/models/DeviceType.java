// Stand-in for the Stripe Terminal SDK's DeviceType (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public enum DeviceType { CHIPPER_2X, STRIPE_M2, WISEPAD_3 }
