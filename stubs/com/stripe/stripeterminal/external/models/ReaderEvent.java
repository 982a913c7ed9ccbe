// Stand-in for the Stripe Terminal SDK's ReaderEvent (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public enum ReaderEvent { CARD_INSERTED, CARD_REMOVED }
