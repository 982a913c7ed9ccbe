// Stand-in for the Stripe Terminal SDK's DiscoveryMethod (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public enum DiscoveryMethod { BLUETOOTH_SCAN }
