// Stand-in for the Stripe Android SDK's CardInputWidget (its dependencies and Stripe's servers can't be had here).
package com.stripe.android.view;

import android.content.Context;
import android.util.AttributeSet;

/** Card number, expiry and CVC on a single line. */
public class CardInputWidget extends CardFields {
    public CardInputWidget(Context context) {
        this(context, null);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs, HORIZONTAL);
    }
}
