// Stand-in for the Stripe Terminal SDK's DiscoveryConfiguration (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public class DiscoveryConfiguration {
    private final int timeout;
    private final DiscoveryMethod discoveryMethod;
    private final boolean simulated;

    public DiscoveryConfiguration(int timeout, DiscoveryMethod discoveryMethod) {
        this(timeout, discoveryMethod, false);
    }

    public DiscoveryConfiguration(int timeout, DiscoveryMethod discoveryMethod, boolean isSimulated) {
        this.timeout = timeout;
        this.discoveryMethod = discoveryMethod;
        this.simulated = isSimulated;
    }

    public int getTimeout() { return timeout; }
    public DiscoveryMethod getDiscoveryMethod() { return discoveryMethod; }
    public boolean isSimulated() { return simulated; }
}
