// Stand-in for the Stripe Terminal SDK's ReaderSoftwareUpdate (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public class ReaderSoftwareUpdate {
    private final String version;

    public ReaderSoftwareUpdate(String version) {
        this.version = version;
    }

    public String getVersion() { return version; }

    @Override
    public String toString() { return "ReaderSoftwareUpdate(" + version + ")"; }
}
