// Stand-in for the Stripe Terminal SDK's Terminal (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal;

import android.content.Context;

import com.stripe.stripeterminal.external.callable.*;
import com.stripe.stripeterminal.external.models.*;
import com.stripe.stripeterminal.log.LogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Works like the SDK's simulated mode, with no server: every callback runs synchronously on the
// caller's thread.
public final class Terminal {
    private static final Pattern SECRET = Pattern.compile("(pi_[A-Za-z0-9]+)_secret_\\S+");
    private static final SimulatorConfiguration DEFAULT_SIMULATOR =
            new SimulatorConfiguration(SimulateReaderUpdate.NONE, new SimulatedCard(SimulatedCardType.VISA));
    private static volatile Terminal instance;

    private final ConnectionTokenProvider tokenProvider;
    private final TerminalListener listener;
    private final Random random = new Random();
    private final Map<String, SimulatedCardType> collectedCards = new HashMap<>();
    private SimulatorConfiguration simulator = DEFAULT_SIMULATOR;
    private Reader connectedReader;
    private String cachedToken;

    private Terminal(ConnectionTokenProvider tokenProvider, TerminalListener listener) {
        this.tokenProvider = tokenProvider;
        this.listener = listener;
    }

    // A second call replaces the instance (and with it any connection and simulator settings).
    public static synchronized void initTerminal(Context context, LogLevel logLevel,
            ConnectionTokenProvider tokenProvider, TerminalListener listener) throws TerminalException {
        if (tokenProvider == null || listener == null) {
            throw new TerminalException("A token provider and a listener are required");
        }
        instance = new Terminal(tokenProvider, listener);
    }

    public static boolean isInitialized() { return instance != null; }

    public static Terminal getInstance() {
        Terminal t = instance;
        if (t == null) throw new IllegalStateException("initTerminal must be called before getInstance");
        return t;
    }

    public void setSimulatorConfiguration(SimulatorConfiguration configuration) {
        simulator = configuration != null ? configuration : DEFAULT_SIMULATOR;
    }

    public Reader getConnectedReader() { return connectedReader; }

    public void clearCachedCredentials() {
        cachedToken = null;
    }

    /**
     * Reports the fixed list once and calls onSuccess before returning, and finds nothing unless
     * discovery is simulated; the real SDK scans over Bluetooth and keeps discovering until
     * canceled, so here the returned Cancelable is already done and cancel fails.
     */
    public Cancelable discoverReaders(DiscoveryConfiguration config, DiscoveryListener discoveryListener, Callback callback) {
        List<Reader> readers = new ArrayList<>();
        if (config != null && config.isSimulated()) {
            readers.add(new Reader(DeviceType.CHIPPER_2X, "SIM-CHIPPER-0001", 0.9f, "1.0.0", null, LocationStatus.NOT_SET));
            readers.add(new Reader(DeviceType.STRIPE_M2, "SIM-M2-0002", 0.6f, "1.0.0", null, LocationStatus.NOT_SET));
            readers.add(new Reader(DeviceType.WISEPAD_3, "SIM-WISEPAD-0003", 0.3f, "1.0.0", null, LocationStatus.NOT_SET));
        }
        discoveryListener.onUpdateDiscoveredReaders(readers);
        callback.onSuccess();
        return new Op(true);
    }

    public void connectBluetoothReader(Reader reader, ConnectionConfiguration.BluetoothConnectionConfiguration config,
            BluetoothReaderListener readerListener, ReaderCallback callback) {
        if (reader == null) {
            callback.onFailure(new TerminalException("No reader given to connect to"));
        } else if (connectedReader != null) {
            callback.onFailure(new TerminalException("Already connected to a reader"));
        } else if (cachedToken != null) {
            connect(reader, config, readerListener, callback);
        } else {
            tokenProvider.fetchConnectionToken(token -> {
                if (token == null || token.isEmpty()) {
                    callback.onFailure(new TerminalException("No connection token from the token provider"));
                } else {
                    cachedToken = token;
                    connect(reader, config, readerListener, callback);
                }
            });
        }
    }

    private void connect(Reader reader, ConnectionConfiguration.BluetoothConnectionConfiguration config,
            BluetoothReaderListener readerListener, ReaderCallback callback) {
        listener.onConnectionStatusChange(ConnectionStatus.CONNECTING);
        String firmware = reader.getFirmwareVersion();
        SimulateReaderUpdate mode = simulator.getUpdate();
        ReaderSoftwareUpdate update = new ReaderSoftwareUpdate("2.0.0");
        if (mode == SimulateReaderUpdate.UPDATE_AVAILABLE) {
            readerListener.onReportAvailableUpdate(update);
        } else if (mode == SimulateReaderUpdate.REQUIRED || (mode == SimulateReaderUpdate.RANDOM && random.nextBoolean())) {
            Op op = new Op(false);
            readerListener.onStartInstallingUpdate(update, op);
            for (int i = 0; i <= 4 && !op.canceled; i++) {
                readerListener.onReportReaderSoftwareUpdateProgress(i / 4f);
            }
            op.done = true;
            if (!op.canceled) firmware = update.getVersion();
            readerListener.onFinishInstallingUpdate(update, op.canceled ? new TerminalException("Update canceled") : null);
        }
        String locationId = config == null ? null : config.getLocationId();
        connectedReader = new Reader(reader.getDeviceType(), reader.getSerialNumber(), reader.getBatteryLevel(), firmware,
                locationId == null ? null : new Location(locationId),
                locationId == null ? LocationStatus.NOT_SET : LocationStatus.SET);
        listener.onConnectionStatusChange(ConnectionStatus.CONNECTED);
        callback.onSuccess(connectedReader);
    }

    public void disconnectReader(Callback callback) {
        if (connectedReader == null) {
            callback.onFailure(new TerminalException("No reader is connected"));
            return;
        }
        connectedReader = null;
        listener.onConnectionStatusChange(ConnectionStatus.NOT_CONNECTED);
        callback.onSuccess();
    }

    /**
     * Takes the id from a secret such as pi_123_secret_abc, giving pi_123, and always answers
     * REQUIRES_PAYMENT_METHOD, without the request to Stripe the real SDK makes.
     */
    public void retrievePaymentIntent(String clientSecret, PaymentIntentCallback callback) {
        Matcher m = clientSecret == null ? null : SECRET.matcher(clientSecret);
        if (m == null || !m.matches()) {
            callback.onFailure(new TerminalException("No payment intent for this client secret"));
        } else {
            callback.onSuccess(new PaymentIntent(m.group(1), PaymentIntentStatus.REQUIRES_PAYMENT_METHOD));
        }
    }

    /**
     * Takes the card from the simulator settings at once, where the real SDK waits for a card at
     * the reader; the returned Cancelable is already done, so cancel fails.
     */
    public Cancelable collectPaymentMethod(PaymentIntent intent, PaymentIntentCallback callback) {
        if (intent == null) {
            callback.onFailure(new TerminalException("No payment intent"));
        } else if (connectedReader == null) {
            callback.onFailure(new TerminalException("No reader is connected", intent));
        } else {
            SimulatedCard card = simulator.getSimulatedCard();
            collectedCards.put(intent.getId(), card == null || card.getType() == null ? SimulatedCardType.VISA : card.getType());
            callback.onSuccess(new PaymentIntent(intent.getId(), PaymentIntentStatus.REQUIRES_CONFIRMATION));
        }
        return new Op(true);
    }

    public void processPayment(PaymentIntent intent, PaymentIntentCallback callback) {
        SimulatedCardType card = intent == null ? null : collectedCards.remove(intent.getId());
        if (card == null) {
            callback.onFailure(new TerminalException("No payment method collected for this payment intent", intent));
        } else if (card.name().startsWith("CHARGE_DECLINED")) {
            callback.onFailure(new TerminalException("The card was declined (" + card + ")",
                    new PaymentIntent(intent.getId(), PaymentIntentStatus.REQUIRES_PAYMENT_METHOD)));
        } else {
            callback.onSuccess(new PaymentIntent(intent.getId(), PaymentIntentStatus.SUCCEEDED));
        }
    }

    // An operation that can be canceled until it is done.
    private static final class Op implements Cancelable {
        boolean done, canceled;

        Op(boolean done) {
            this.done = done;
        }

        @Override
        public void cancel(Callback callback) {
            if (done) {
                callback.onFailure(new TerminalException("The operation has already completed"));
            } else {
                canceled = true;
                callback.onSuccess();
            }
        }
    }
}
