/*
 * Tests the Stripe plugin's checkout screen and card view from the Dart side. start sends the
 * start call, takes the activity that MainActivity launched for a result and builds that
 * CheckoutActivity from its intent. pay types a card and presses pay, plays the confirmation
 * activity with relay, hands the screen's result to MainActivity through host, then reads the
 * onFinish calls sent to Dart. confirm does the same for the platform view, whose reply arrives
 * only after relay hands back the result. The card numbers are Stripe's test cards, one accepted
 * and one declined.
 */
package com.lorronor.alidodoepos;

import static com.lorronor.alidodoepos.DartSide.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.fy.stripeplugin.CheckoutActivity;
import com.fy.stripeplugin.R;
import com.fy.stripeplugin.StripepluginPlugin;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.CardMultilineWidget;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StripePluginTest {
    /**
     * An ARGB colour passed as primaryColor; its int value is what the pay button's background
     * must show.
     */
    private static final long BLUE = 0xFF2196F3L;

    private final DartSide dart = new DartSide();
    /**
     * The intent that start launched, used to hand the checkout's result back to MainActivity.
     */
    private Intent checkoutIntent;
    /** Where the checkout screen's result goes: back to MainActivity, as Android hands it. */
    private PluginRegistry.ActivityResultListener host = (requestCode, resultCode, data) -> {
        // receiveResult matches the result to the launch by this intent, so requestCode is not
        // used here.
        shadowOf(dart.activity).receiveResult(checkoutIntent, resultCode, data);
        return true;
    };

    private CheckoutActivity start(boolean compact) {
        assertNull(dart.call("stripeplugin", "start", args("publishableKey", "pk_test_1", "clientSecret", "pi_42_secret_7",
                "primaryColor", BLUE, "compact", compact, "title", "Order 42", "desc", "Pay 9.90")));
        ShadowActivity.IntentForResult started = shadowOf(dart.activity).getNextStartedActivityForResult();
        // The plugin must start the screen for a result with code 637, the same code that pay
        // later hands to host.
        assertEquals(637, started.requestCode);
        checkoutIntent = started.intent;
        // The screen is built from the very intent MainActivity sent, so it reads the start call's
        // arguments.
        return Robolectric.buildActivity(CheckoutActivity.class, checkoutIntent).setup().get();
    }

    /** Types the card into the widget's fields. */
    private static void type(View widget, String number, String expiry, String cvc) {
        // Compact mode shows a CardInputWidget and the full form a CardMultilineWidget; each has
        // number, expiry and CVC fields.
        CardMultilineWidget multiline = widget instanceof CardMultilineWidget ? (CardMultilineWidget) widget : null;
        (multiline != null ? multiline.getCardNumberEditText() : ((CardInputWidget) widget).getCardNumberEditText()).setText(number);
        (multiline != null ? multiline.getExpiryDateEditText() : ((CardInputWidget) widget).getExpiryDateEditText()).setText(expiry);
        (multiline != null ? multiline.getCvcEditText() : ((CardInputWidget) widget).getCvcEditText()).setText(cvc);
    }

    /** Plays Android: runs the activity that confirmPayment started and hands its result back. */
    private static void relay(Activity from) {
        Intent relay = shadowOf(from).getNextStartedActivityForResult().intent;
        // Answers RESULT_OK, carrying back the started intent's own extras.
        shadowOf(from).receiveResult(relay, Activity.RESULT_OK, new Intent().putExtras(relay));
    }

    /** Pays on the checkout screen, hands its result to MainActivity, answers what Dart got. */
    private List<Object> pay(CheckoutActivity checkout, boolean compact, String number) {
        type(checkout.findViewById(compact ? R.id.cardInputWidget : R.id.cardMultilineWidget), number, "12/34", "123");
        // Pressing pay starts the confirmation activity that relay then answers.
        checkout.findViewById(R.id.payButton).performClick();
        relay(checkout);
        // The screen must finish itself once the confirmation result is in.
        assertTrue(checkout.isFinishing());
        host.onActivityResult(637, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        // The arguments of every onFinish call so far: an empty string for success, otherwise the
        // card's error message.
        return dart.sent("stripeplugin", "onFinish").stream().map(c -> c.arguments).toList();
    }

    @Test
    public void startOpensTheCheckoutScreen() {
        CheckoutActivity checkout = start(true);
        assertEquals("Order 42", checkout.getSupportActionBar().getTitle());
        Button pay = checkout.findViewById(R.id.payButton);
        assertEquals("Pay 9.90", pay.getText().toString());
        // BLUE is a long, so it is cast to int to compare with the drawable's colour.
        assertEquals((int) BLUE, ((ColorDrawable) pay.getBackground()).getColor());
        assertEquals(View.GONE, checkout.findViewById(R.id.cardMultilineWidget).getVisibility());
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.cardInputWidget).getVisibility());
        // A second start without compact shows the multiline widget.
        assertEquals(View.VISIBLE, start(false).findViewById(R.id.cardMultilineWidget).getVisibility());
    }

    @Test
    public void aValidCardFinishesWithAnEmptyMessage() {
        assertEquals(List.of(""), pay(start(false), false, "4242 4242 4242 4242"));
    }

    @Test
    public void aDeclinedCardFinishesWithItsMessage() {
        assertEquals(List.of("Your card was declined."), pay(start(true), true, "4000 0000 0000 0002"));
    }

    @Test
    public void aPluginReattachedAfterRotationStillGetsTheResult() {
        // A second plugin instance goes through a detach and reattach, as on rotation, and results
        // are then delivered through the new binding; exactly one empty onFinish must still reach
        // Dart.
        StripepluginPlugin plugin = new StripepluginPlugin();
        dart.activity.getFlutterEngine().getPlugins().add(plugin);
        ActivityPluginBinding rotated = new ActivityPluginBinding(dart.activity);
        plugin.onDetachedFromActivityForConfigChanges();
        plugin.onReattachedToActivityForConfigChanges(rotated);
        host = rotated::onActivityResult;
        assertEquals(List.of(""), pay(start(false), false, "4242 4242 4242 4242"));
    }

    @Test
    public void anIncompleteCardConfirmsNothing() {
        CheckoutActivity checkout = start(false);
        // The number differs from the valid test card only in its last digit, and pressing pay
        // must start nothing and leave the button enabled.
        type(checkout.findViewById(R.id.cardMultilineWidget), "4242 4242 4242 4241", "12/34", "123");
        Button pay = checkout.findViewById(R.id.payButton);
        pay.performClick();
        assertNull(shadowOf(checkout).getNextStartedActivityForResult());
        assertTrue(pay.isEnabled());
    }

    @Test
    public void theUpArrowClosesAndSendsNothing() {
        CheckoutActivity checkout = start(false);
        // The up arrow finishes the screen, and its result handed to MainActivity must send no
        // onFinish.
        shadowOf(checkout).clickMenuItem(android.R.id.home);
        assertTrue(checkout.isFinishing());
        shadowOf(dart.activity).receiveResult(checkoutIntent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        assertEquals(List.of(), dart.sent("stripeplugin", "onFinish"));
    }

    private Object confirm(int viewId, String number) {
        // The view comes from the factory registered as plugins.stripe/payment, and its channel
        // name ends with the view id.
        PlatformView view = dart.activity.getFlutterEngine().getPlatformViewRegistry().getFactory("plugins.stripe/payment")
                .create(dart.activity, viewId, args("clientSecret", "pi_42_secret_7", "publishableKey", "pk_test_1"));
        type(view.getView(), number, "12/34", "123");
        // send rather than call, so the reply is read before any relay.
        dart.send("plugins.stripe/payment_" + viewId, "confirmPayment", null);
        Object[] reply = dart.reply;
        // With no reply yet, the view is waiting on a started activity; relay answers it, and the
        // Result fills the reply array kept from send.
        if (reply[0] == DartSide.NO_REPLY) relay(dart.activity);
        return reply[0];
    }

    @Test
    public void theCardViewConfirmsAndAnswersTheResult() {
        // An incomplete number answers false, the valid card answers true, and a declined card
        // answers an error with code payment_failed.
        assertEquals(false, confirm(3, "4242424242424241"));
        assertEquals(true, confirm(4, "4242424242424242"));
        assertEquals("error payment_failed: Your card was declined.", confirm(5, "4000000000000002"));
    }
}
