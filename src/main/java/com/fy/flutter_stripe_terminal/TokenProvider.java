/*
 * Supplies Stripe Terminal with the connection token last stored by setToken, answering every
 * fetch synchronously with that same value, or null if none was set.
 */
package com.fy.flutter_stripe_terminal;

import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider;

public class TokenProvider implements ConnectionTokenProvider{
    public String token;
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void fetchConnectionToken(ConnectionTokenCallback callback) {
        callback.onSuccess(this.token);
    }
}
