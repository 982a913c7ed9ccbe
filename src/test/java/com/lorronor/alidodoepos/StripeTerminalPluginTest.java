/*
 * Exercises the Stripe Terminal plugin under Robolectric by sending method calls on the
 * flutter_stripe_terminal channel through DartSide, then reading both the direct answer and the
 * messages the plugin sent back to Dart, looked up by method name. Each test starts with
 * initialize, which needs the passive location provider on, and ends by disconnecting the reader.
 * The helpers build on each other: connect scans the simulated readers, connects one and returns
 * the latest getConnectionStatus arguments, while pay starts a payment and gathers the codes of
 * every onPayFinish message sent so far in the test.
 */
package com.lorronor.alidodoepos;

import static com.lorronor.alidodoepos.DartSide.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;

import com.google.gson.JsonParser;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.SimulateReaderUpdate;
import com.stripe.stripeterminal.external.models.SimulatedCard;
import com.stripe.stripeterminal.external.models.SimulatedCardType;
import com.stripe.stripeterminal.external.models.SimulatorConfiguration;

import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StripeTerminalPluginTest {
    private static final String CHANNEL = "flutter_stripe_terminal";
    /**
     * Serial of the first simulated reader the scan lists, as scansForReaders checks; an unlisted
     * serial such as SIM-UNKNOWN connects with status 2 instead of 1.
     */
    private static final String SERIAL = "SIM-CHIPPER-0001";

    private final DartSide dart = new DartSide();

    /**
     * Sets the provider's state on Robolectric's LocationManager shadow, which is what the plugin
     * sees when it asks the activity for the location service.
     */
    private void setProvider(String provider, boolean enabled) {
        LocationManager manager = (LocationManager) dart.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(provider, enabled);
    }

    @Before
    public void initialize() {
        // With the passive provider off, initialize answers false (see
        // initializesOnlyWithThePassiveProviderOn), so it is switched on before every test.
        setProvider(LocationManager.PASSIVE_PROVIDER, true);
        assertEquals(true, dart.call(CHANNEL, "initialize", args("token", "tok_1")));
    }

    @After
    public void disconnect() {
        // Runs even when no reader is connected; as connectsAndDisconnectsAReader shows,
        // disconnecting with no reader sends status 4 with a nonempty message.
        dart.call(CHANNEL, "disconnectReader", null);
    }

    /**
     * Takes the last entry of the sent list, so on a method that was never sent, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private Map<?, ?> lastSent(String method) {
        List<MethodCall> calls = dart.sent(CHANNEL, method);
        return (Map<?, ?>) calls.get(calls.size() - 1).arguments;
    }

    /**
     * Both calls answer null and the outcome arrives only as a getConnectionStatus message: in
     * these tests status 1 for a listed serial with a valid token, 2 for an unknown serial or an
     * empty token.
     */
    private Map<?, ?> connect(String serial, String testCard) {
        assertNull(dart.call(CHANNEL, "bluetoothScan", args("isSimulated", true)));
        assertNull(dart.call(CHANNEL, "connectingReader", args("readerStr", serial, "locationId", "tml_1", "testCardNum", testCard)));
        return lastSent("getConnectionStatus");
    }

    /**
     * The sent list covers the whole test, so a second pay returns the first one's codes too, as
     * the repeated 0002 in aMalformedSecretOrNoReaderFails shows.
     */
    private List<Object> pay(String secret) {
        assertNull(dart.call(CHANNEL, "startPayment", args("secret", secret)));
        List<Object> codes = new ArrayList<>();
        for (MethodCall call : dart.sent(CHANNEL, "onPayFinish")) codes.add(((Map<?, ?>) call.arguments).get("code"));
        return codes;
    }

    @Test
    public void initializesOnlyWithThePassiveProviderOn() {
        // The @Before initialize already succeeded; turning the passive provider off afterwards
        // makes a fresh initialize answer false.
        assertEquals(true, dart.call(CHANNEL, "getIsInitialized", null));
        setProvider(LocationManager.PASSIVE_PROVIDER, false);
        assertEquals(false, dart.call(CHANNEL, "initialize", args("token", "tok_1")));
    }

    @Test
    public void answersEachProvidersState() {
        setProvider(LocationManager.GPS_PROVIDER, true);
        setProvider(LocationManager.NETWORK_PROVIDER, false);
        // Each type answers its own provider's state: gps on, network off, passive on from
        // initialize, and fused, never enabled here, false.
        assertEquals(true, dart.call(CHANNEL, "getGpsEnabled", args("type", "gps")));
        assertEquals(false, dart.call(CHANNEL, "getGpsEnabled", args("type", "network")));
        assertEquals(true, dart.call(CHANNEL, "getGpsEnabled", args("type", "passive")));
        assertEquals(false, dart.call(CHANNEL, "getGpsEnabled", args("type", "fused")));
    }

    @Test
    public void theNextConnectionUsesTheNewToken() {
        // An empty token makes the next connection end with status 2, and setting tok_2 lets the
        // following one reach 1, so a token set after initialize takes effect on the next connect.
        assertNull(dart.call(CHANNEL, "setToken", args("token", "")));
        assertEquals(2, connect(SERIAL, "VISA").get("status"));
        assertNull(dart.call(CHANNEL, "setToken", args("token", "tok_2")));
        assertEquals(1, connect(SERIAL, "VISA").get("status"));
    }

    @Test
    public void scansForReaders() {
        // A non-simulated scan reports success with an empty list; the simulated one sends three
        // readers as JSON strings, SERIAL first.
        dart.call(CHANNEL, "bluetoothScan", args("isSimulated", false));
        assertEquals(Map.of("status", "success", "data", List.of()), lastSent("onFinish"));
        dart.call(CHANNEL, "bluetoothScan", args("isSimulated", true));
        List<?> readers = (List<?>) lastSent("onFinish").get("data");
        assertEquals(3, readers.size());
        assertEquals(SERIAL, JsonParser.parseString((String) readers.get(0)).getAsJsonObject().get("serialNumber").getAsString());
        assertEquals(1, connect(SERIAL, "VISA").get("status"));
        // Once a reader is connected, a further scan sends no onFinish, which the unchanged count
        // confirms.
        int sent = dart.sent(CHANNEL, "onFinish").size();
        dart.call(CHANNEL, "bluetoothScan", args("isSimulated", true));
        assertEquals(sent, dart.sent(CHANNEL, "onFinish").size());
    }

    @Test
    public void connectsAndDisconnectsAReader() {
        // With no reader connected the answer is an empty string, not null.
        assertEquals("", dart.call(CHANNEL, "getConnectedReader", null));
        assertEquals(2, connect("SIM-UNKNOWN", "VISA").get("status"));
        Map<?, ?> connected = connect(SERIAL, "VISA");
        assertEquals(1, connected.get("status"));
        assertTrue(((String) connected.get("data")).contains(SERIAL));
        String reader = (String) dart.call(CHANNEL, "getConnectedReader", null);
        // The connected reader's JSON keeps the locationId given to connectingReader under
        // connectLocationId.
        assertEquals("tml_1", JsonParser.parseString(reader).getAsJsonObject().get("connectLocationId").getAsString());
        assertNull(dart.call(CHANNEL, "disconnectReader", null));
        assertEquals(3, lastSent("getConnectionStatus").get("status"));
        dart.call(CHANNEL, "disconnectReader", null);
        assertEquals(4, lastSent("getConnectionStatus").get("status"));
        assertFalse(((String) lastSent("getConnectionStatus").get("msg")).isEmpty());
    }

    @Test
    public void paysWithTheTestCard() {
        connect(SERIAL, "VISA");
        // A successful payment passes codes 0003 and 0005 before 0000, and payIntentId is pi_1,
        // the part of pi_1_secret_2 before _secret_.
        assertEquals(List.of("0003", "0005", "0000"), pay("pi_1_secret_2"));
        assertEquals(Map.of("code", "0000", "msg", "付款成功", "status", "success", "payIntentId", "pi_1", "intentStatus", "succeeded"),
                lastSent("onPayFinish"));
    }

    @Test
    public void aDeclinedCardFailsWhileProcessing() {
        connect(SERIAL, "CHARGE_DECLINED");
        // The declined test card ends with 0006 instead of 0000 and leaves the intent in
        // requires_payment_method.
        assertEquals(List.of("0003", "0005", "0006"), pay("pi_1_secret_2"));
        assertEquals("requires_payment_method", lastSent("onPayFinish").get("intentStatus"));
    }

    @Test
    public void aMalformedSecretOrNoReaderFails() {
        // The bare string secret fails at once with only 0002; a well-formed secret with no reader
        // adds 0003 then 0004 after that earlier 0002.
        assertEquals(List.of("0002"), pay("secret"));
        assertEquals(List.of("0002", "0003", "0004"), pay("pi_1_secret_2"));
    }

    @Test
    public void showsTheReaderUpdate() {
        dart.call(CHANNEL, "bluetoothScan", args("isSimulated", true));
        // Makes the simulator demand a reader update during the connection that follows.
        Terminal.getInstance().setSimulatorConfiguration(
                new SimulatorConfiguration(SimulateReaderUpdate.REQUIRED, new SimulatedCard(SimulatedCardType.VISA)));
        dart.call(CHANNEL, "connectingReader", args("readerStr", SERIAL, "locationId", "tml_1", "testCardNum", ""));
        // By the time connectingReader returns, the update dialog has reached 100.0% and is
        // closed, and two toasts have been shown, the last reading Update finish.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update progress: 100.0%", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        assertEquals("Update finish", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
