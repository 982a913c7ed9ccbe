// Stand-in for the Stripe Terminal SDK's ReaderInputOptions (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public class ReaderInputOptions {
    private final String options;

    public ReaderInputOptions(String options) {
        this.options = options;
    }

    @Override
    public String toString() { return options; }
}
