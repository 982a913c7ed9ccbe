// Stand-in for the Stripe Terminal SDK's ReaderDisplayMessage (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public enum ReaderDisplayMessage { INSERT_CARD, REMOVE_CARD, RETRY_CARD }
