// Stand-in for the Stripe Android SDK's card widgets' shared fields (its dependencies and Stripe's servers can't be had here).
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.PaymentMethodCreateParams;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Card number, expiry (MM/YY) and CVC fields, laid out in the given orientation, and their check. */
abstract class CardFields extends LinearLayout {
    private static final Pattern EXPIRY = Pattern.compile("(\\d{2})/(\\d{2})");

    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;

    CardFields(Context context, AttributeSet attrs, int orientation) {
        super(context, attrs);
        setOrientation(orientation);
        number = addField(context, "Card number", 2f);
        expiry = addField(context, "MM/YY", 1f);
        cvc = addField(context, "CVC", 1f);
    }

    /**
     * Plain number fields with a hint, whereas the real card widgets also format the number as it
     * is typed and show the card brand.
     */
    private EditText addField(Context context, String hint, float weight) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (getOrientation() == HORIZONTAL) {
            addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        } else {
            addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return field;
    }

    public EditText getCardNumberEditText() {
        return number;
    }

    public EditText getExpiryDateEditText() {
        return expiry;
    }

    public EditText getCvcEditText() {
        return cvc;
    }

    /** Null until the card number, expiry and CVC are all valid. */
    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        return validate(number.getText().toString(), expiry.getText().toString(),
                cvc.getText().toString(), Calendar.getInstance());
    }

    static PaymentMethodCreateParams validate(String numberText, String expiryText,
                                              String cvcText, Calendar now) {
        String digits = numberText.replace(" ", "");
        Matcher m = EXPIRY.matcher(expiryText.trim());
        String code = cvcText.trim();
        if (!luhn(digits) || !m.matches() || !code.matches("\\d{3,4}")) {
            return null;
        }
        int month = Integer.parseInt(m.group(1));
        int year = 2000 + Integer.parseInt(m.group(2));
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (month < 1 || month > 12 || year < thisYear || (year == thisYear && month < thisMonth)) {
            return null;
        }
        return new PaymentMethodCreateParams(digits);
    }

    /** 12 to 19 digits whose Luhn sum is a multiple of ten. */
    static boolean luhn(String digits) {
        if (!digits.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
