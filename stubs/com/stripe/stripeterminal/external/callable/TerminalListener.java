// Stand-in for the Stripe Terminal SDK's TerminalListener (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.Reader;

public interface TerminalListener {
    void onUnexpectedReaderDisconnect(Reader reader);
    void onConnectionStatusChange(ConnectionStatus status);
    void onPaymentStatusChange(PaymentStatus status);
}
