// Stand-in for the Stripe Android SDK's CardMultilineWidget (its dependencies and Stripe's servers can't be had here).
package com.stripe.android.view;

import android.content.Context;
import android.util.AttributeSet;

/** Card number, expiry and CVC stacked vertically. */
public class CardMultilineWidget extends CardFields {
    public CardMultilineWidget(Context context) {
        this(context, null);
    }

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs, VERTICAL);
    }
}
