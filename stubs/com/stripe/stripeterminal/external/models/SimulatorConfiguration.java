// Stand-in for the Stripe Terminal SDK's SimulatorConfiguration (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.models;

public class SimulatorConfiguration {
    private final SimulateReaderUpdate update;
    private final SimulatedCard simulatedCard;

    public SimulatorConfiguration(SimulateReaderUpdate update, SimulatedCard simulatedCard) {
        this.update = update;
        this.simulatedCard = simulatedCard;
    }

    public SimulateReaderUpdate getUpdate() { return update; }
    public SimulatedCard getSimulatedCard() { return simulatedCard; }
}
