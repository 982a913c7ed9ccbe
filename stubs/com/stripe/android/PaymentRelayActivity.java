// Stand-in for the Stripe Android SDK's payment relay activity (its dependencies and Stripe's servers can't be had here).
package com.stripe.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Hands the outcome that Stripe.confirmPayment put in its intent straight back as RESULT_OK. */
public class PaymentRelayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        finish();
    }
}
