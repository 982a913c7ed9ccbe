// Stand-in for the Stripe Terminal SDK's SimulateReaderUpdate (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public enum SimulateReaderUpdate { UPDATE_AVAILABLE, NONE, REQUIRED, RANDOM }
