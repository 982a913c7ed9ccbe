// Stand-in for the Stripe Terminal SDK's SimulatedCard (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public class SimulatedCard {
    private final SimulatedCardType type;

    public SimulatedCard(SimulatedCardType type) {
        this.type = type;
    }

    public SimulatedCardType getType() { return type; }
}
