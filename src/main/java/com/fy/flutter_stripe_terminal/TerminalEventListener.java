/*
 * Receives Stripe Terminal reader events and only logs them. An unexpected disconnect logs the
 * reader's serial number or a fallback text, and connection and payment status changes log the
 * status string. The activity, channel and location id fields are kept with getters and setters,
 * but none of the callbacks read them.
 */
package com.fy.flutter_stripe_terminal;

import android.app.Activity;
import android.util.Log;

import com.stripe.stripeterminal.external.callable.TerminalListener;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.Reader;

import io.flutter.plugin.common.MethodChannel;

public class TerminalEventListener implements TerminalListener {
    public Activity activity;
    public MethodChannel channel;
    public String connectLocationId;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public MethodChannel getChannel() {
        return channel;
    }

    public void setChannel(MethodChannel channel) {
        this.channel = channel;
    }

    public String getConnectLocationId() {
        return connectLocationId;
    }

    public void setConnectLocationId(String connectLocationId) {
        this.connectLocationId = connectLocationId;
    }

    @Override
    public void onUnexpectedReaderDisconnect(Reader reader) {
        // Substitutes a fixed text when the reader reports no serial number, so the log message is
        // never null.
        Log.i("UnexpectedDisconnect",reader.getSerialNumber() != null? reader.getSerialNumber():"reader's serialNumber is null!");
    }

    @Override
    public void onConnectionStatusChange(ConnectionStatus status) {
        Log.i("ConnectionStatusChange",status.toString());
    }

    @Override
    public void onPaymentStatusChange(PaymentStatus status) {
        Log.i("PaymentStatusChange",status.toString());
    }
}
