// Stand-in for the Stripe Terminal SDK's ConnectionConfiguration (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public abstract class ConnectionConfiguration {
    public static class BluetoothConnectionConfiguration extends ConnectionConfiguration {
        private final String locationId;

        public BluetoothConnectionConfiguration(String locationId) {
            this.locationId = locationId;
        }

        public String getLocationId() { return locationId; }
    }
}
