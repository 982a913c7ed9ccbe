// Stand-in for the Stripe Terminal SDK's DiscoveryConfiguration (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public class DiscoveryConfiguration {
    private final boolean simulated;

    public DiscoveryConfiguration(int timeout, DiscoveryMethod discoveryMethod) {
        this(timeout, discoveryMethod, false);
    }

    public DiscoveryConfiguration(int timeout, DiscoveryMethod discoveryMethod, boolean isSimulated) {
        this.simulated = isSimulated;
    }

    public boolean isSimulated() { return simulated; }
}
