// Stand-in for the Stripe Terminal SDK's ConnectionStatus (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public enum ConnectionStatus { NOT_CONNECTED, CONNECTING, CONNECTED }
