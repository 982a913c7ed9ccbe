/*
 * Embeds a multiline card widget in a Flutter view and lets Dart confirm a payment through a
 * channel of its own, named after the view id. A confirmPayment call stores its Result in
 * pendingResult and starts the SDK confirm on the activity hosting the widget. The answer is sent
 * later, when that activity's result reaches onActivityResult and the SDK calls
 * PaymentResultCallback. That result can only arrive because the plugin registers each view as an
 * activity result listener when it creates it.
 */
package com.fy.stripeplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardMultilineWidget;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;
import java.util.Objects;

public class StripePaymentView implements PlatformView, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    private final CardMultilineWidget inputWidget;
    private final MethodChannel methodChannel;
    private final String clientSecret;
    private final Stripe stripe;
    // The confirmPayment call that waits for the payment's result.
    private MethodChannel.Result pendingResult;

    StripePaymentView(Context context, BinaryMessenger messenger, int id, Map<String, Object> params) {

        inputWidget = new CardMultilineWidget(context);
        // Both keys must be present in the creation args, or a NullPointerException is thrown
        // while the view is built. toString accepts any non-null value.
        clientSecret = Objects.requireNonNull(params.get("clientSecret")).toString();
        stripe = new Stripe(context,
                Objects.requireNonNull(params.get("publishableKey")).toString());
        // For view id 3 the channel is "plugins.stripe/payment_3", so views never share a channel
        // or a handler.
        String channelName = "plugins.stripe/payment_" + id;
        methodChannel = new MethodChannel(messenger, channelName);
        methodChannel.setMethodCallHandler(this);
        
    }

    @Override
    public View getView() {
        return inputWidget;
    }

    @Override
    public void dispose() {
        // Clearing the handler stops later calls on this view's channel from reaching it.
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("confirmPayment")) {
            // This is null when the card input is incomplete, and then nothing is confirmed and
            // the call answers false.
            PaymentMethodCreateParams createParams = inputWidget.getPaymentMethodCreateParams();
            if (createParams != null) {
                ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                        .createWithPaymentMethodCreateParams(createParams, clientSecret);
                // This overwrites any earlier waiting Result. If confirmPayment arrives twice
                // before an outcome, only the latest call gets answered.
                pendingResult = result;
                // The cast needs the widget's context, the one given to the constructor, to be an
                // Activity.
                stripe.confirmPayment((Activity) getView().getContext(), confirmParams);
            } else {
                result.success(false);
            }
        } else {
            result.notImplemented();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handle the result of stripe.confirmPayment, answering the call that waits for it
        if (pendingResult != null && stripe.onPaymentResult(requestCode, data, new PaymentResultCallback(pendingResult))) {
            // pendingResult is cleared only when the SDK reports the result as its own, so
            // unrelated results leave the call waiting.
            pendingResult = null;
        }
        // Returning false marks the event as not consumed by this view.
        return false;
    }

    /**
     * Maps the SDK outcome onto the waiting Dart call. Succeeded answers true.
     * RequiresPaymentMethod answers an error coded payment_failed with the failure message. Any
     * other status answers false.
     */
    private static final class PaymentResultCallback
            implements ApiResultCallback<PaymentIntentResult> {
        private final MethodChannel.Result reply;

        PaymentResultCallback(MethodChannel.Result reply) {
            this.reply = reply;
        }

        @Override
        public void onSuccess(@NonNull PaymentIntentResult result) {
            StripeIntent.Status status = result.getIntent().getStatus();
            if (status == StripeIntent.Status.Succeeded) {
                // Payment completed successfully
                System.out.println("成功");
                reply.success(true);
            } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                reply.error("payment_failed", result.getFailureMessage(), null);
            } else {
                reply.success(false);
            }
        }

        @Override
        public void onError(@NonNull Exception e) {
            System.out.println(e.toString());
            // toString includes the exception's class name as well as its message.
            reply.error("payment_failed", e.toString(), null);
        }
    }
}
