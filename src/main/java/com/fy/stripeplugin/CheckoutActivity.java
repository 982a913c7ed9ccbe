/*
 * Shows a card-entry screen that confirms a payment with the Stripe SDK and reports the outcome to
 * the activity that started it, as an activity result. onCreate reads every setting from the
 * launching intent: the key, client secret, colour, title, button text and compact flag. It styles
 * the bars and button, then wires the pay button to build confirm params from whichever card
 * widget is visible. The SDK's outcome comes back through onActivityResult into
 * PaymentResultCallback. That callback either finishes with PAY_RESULT_SUCCESS, finishes with
 * PAY_RESULT_FAILED plus a "message" extra, or re-enables the button.
 */
package com.fy.stripeplugin;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.CardMultilineWidget;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class CheckoutActivity extends AppCompatActivity {

    private Stripe stripe;
    private String paymentIntentClientSecret;
    private CardMultilineWidget multilineWidget;
    private CardInputWidget singleWidget;
    private boolean compact;

    /**
     * Result codes the plugin's onActivityResult looks for. Leaving by the up arrow finishes
     * without setResult, so the caller gets RESULT_CANCELED (0) and the plugin ignores it.
     */
    public static final int PAY_RESULT_SUCCESS = 1;
    public static final int PAY_RESULT_FAILED = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkout);

        Intent intent = getIntent();

        // The colour arrives as a long and is cast to int, which keeps the low 32 bits as an ARGB
        // value. For example, 0xFF2196F3L becomes the opaque int 0xFF2196F3. A value of 0 means no
        // colour was given, and the default styling is kept.
        long color = intent.getLongExtra("extra_primary_color", 0);
        if(color != 0) {
            Window window = this.getWindow();
            // The status bar colour set on the next line only takes effect while the window draws
            // the system bar backgrounds.
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor((int)color);
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(intent.getStringExtra("title"));
            actionBar.setHomeButtonEnabled(false);
            // The up arrow shown here is handled in onOptionsItemSelected, which finishes the
            // screen.
            actionBar.setDisplayHomeAsUpEnabled(true);
            if(color != 0)
                actionBar.setBackgroundDrawable(new ColorDrawable((int)color));
        }

        Button payButton = findViewById(R.id.payButton);
        payButton.setText(intent.getStringExtra("desc"));
        if(color != 0)
            payButton.setBackgroundColor((int)color);

        String publishableKey = intent.getStringExtra("publishableKey");
        // A missing publishableKey throws NullPointerException here in onCreate, so the screen
        // never opens.
        stripe = new Stripe(getApplicationContext(), Objects.requireNonNull(publishableKey));

        // clientSecret is not checked; whatever the intent holds, including null, goes into the
        // confirm params.
        paymentIntentClientSecret = intent.getStringExtra("clientSecret");

        compact = intent.getBooleanExtra("compact", false);

        multilineWidget = findViewById(R.id.cardMultilineWidget);
        // compact swaps the multiline widget for the single-line one. singleWidget is looked up
        // only under this flag and read only under the same flag.
        if(compact) {
            multilineWidget.setVisibility(View.GONE);
            singleWidget = findViewById(R.id.cardInputWidget);
            singleWidget.setVisibility(View.VISIBLE);
        }

        payButton.setOnClickListener((View view) -> {
            // Disabled to block a second confirm while one is running. It is re-enabled when the
            // card input yields no params, or when the payment ends with the screen still open.
            payButton.setEnabled(false);
            final PaymentMethodCreateParams params;
            if(compact)
                params = singleWidget.getPaymentMethodCreateParams();
            else
                params = multilineWidget.getPaymentMethodCreateParams();
            if(params != null) {
                ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                        .createWithPaymentMethodCreateParams(params, paymentIntentClientSecret);
                // The SDK's outcome for this call comes back through onActivityResult below.
                stripe.confirmPayment(CheckoutActivity.this, confirmParams);
            } else {
                payButton.setEnabled(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to stripe.onPaymentResult with a new callback, and its boolean
        // return is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        //noinspection NullableProblems
        stripe.onPaymentResult(requestCode, data, new PaymentResultCallback(this));
    }

    /**
     * The class is static and holds the activity only weakly, so a late SDK callback does not keep
     * a destroyed activity alive. If the activity is gone, both methods return without doing
     * anything.
     */
    private static final class PaymentResultCallback implements ApiResultCallback<PaymentIntentResult> {
        @NonNull private final WeakReference<CheckoutActivity> activityRef;

        PaymentResultCallback(@NonNull CheckoutActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(@NonNull PaymentIntentResult result) {
            final CheckoutActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Only Succeeded and RequiresPaymentMethod close the screen. Any other status leaves
            // it open and enables the button again, so the user can retry.
            StripeIntent.Status status = result.getIntent().getStatus();
            if (status == StripeIntent.Status.Succeeded) {
                activity.setResult(PAY_RESULT_SUCCESS);
                activity.finish();
            } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                Intent intent = new Intent();
                // The failure text goes into the "message" extra, which the plugin forwards to
                // Dart in onFinish.
                intent.putExtra("message", result.getFailureMessage());
                activity.setResult(PAY_RESULT_FAILED, intent);
                activity.finish();
            } else {
                activity.findViewById(R.id.payButton).setEnabled(true);
            }
        }

        @Override
        public void onError(@NonNull Exception e) {
            final CheckoutActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Any SDK error ends the screen as a failure, carrying the exception's localized
            // message.
            Intent intent = new Intent();
            intent.putExtra("message", e.getLocalizedMessage());
            activity.setResult(PAY_RESULT_FAILED, intent);
            activity.finish();
        }
    }
}
