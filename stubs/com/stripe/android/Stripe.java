// Stand-in for the Stripe Android SDK's Stripe (its dependencies and Stripe's servers can't be had here).
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.StripeIntent;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decides the outcome locally instead of asking Stripe's API: a declined card for the test number
 * 4000000000000002, success for any other card, an error for a malformed client secret.
 */
public class Stripe {
    public static final int PAYMENT_REQUEST_CODE = 50000;
    public static final String EXTRA_INTENT_ID = "stripe_intent_id";
    public static final String EXTRA_STATUS = "stripe_status";
    public static final String EXTRA_FAILURE_MESSAGE = "stripe_failure_message";
    public static final String EXTRA_ERROR = "stripe_error";

    static final String DECLINED_CARD = "4000000000000002";
    private static final Pattern CLIENT_SECRET = Pattern.compile("(pi_[A-Za-z0-9]+)_secret_[A-Za-z0-9]+");

    /**
     * Only checks that both arguments are non-null and keeps neither, while the real client keeps
     * the key for its API requests.
     */
    public Stripe(Context context, String publishableKey) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(publishableKey);
    }

    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
        Intent intent = new Intent(activity, PaymentRelayActivity.class);
        String secret = params.getClientSecret();
        Matcher m = CLIENT_SECRET.matcher(secret == null ? "" : secret);
        if (!m.matches()) {
            intent.putExtra(EXTRA_ERROR, "Invalid client secret: " + secret);
        } else {
            intent.putExtra(EXTRA_INTENT_ID, m.group(1));
            if (DECLINED_CARD.equals(params.getPaymentMethodCreateParams().getNumber())) {
                intent.putExtra(EXTRA_STATUS, StripeIntent.Status.RequiresPaymentMethod.name());
                intent.putExtra(EXTRA_FAILURE_MESSAGE, "Your card was declined.");
            } else {
                intent.putExtra(EXTRA_STATUS, StripeIntent.Status.Succeeded.name());
            }
        }
        activity.startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    /** Answers false, calling nothing, unless the result is the one confirmPayment asked for. */
    public boolean onPaymentResult(int requestCode, Intent data,
                                   ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null) {
            return false;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        String status = data.getStringExtra(EXTRA_STATUS);
        if (error != null || status == null) {
            callback.onError(new Exception(error != null ? error : "No payment result"));
        } else {
            StripeIntent intent = new StripeIntent(data.getStringExtra(EXTRA_INTENT_ID),
                    StripeIntent.Status.valueOf(status));
            callback.onSuccess(new PaymentIntentResult(intent,
                    data.getStringExtra(EXTRA_FAILURE_MESSAGE)));
        }
        return true;
    }
}
