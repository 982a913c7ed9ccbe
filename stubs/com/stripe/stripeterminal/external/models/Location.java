// Stand-in for the Stripe Terminal SDK's Location (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public class Location {
    private final String id;

    public Location(String id) {
        this.id = id;
    }

    public String getId() { return id; }
}
