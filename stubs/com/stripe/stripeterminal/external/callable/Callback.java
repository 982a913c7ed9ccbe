// Stand-in for the Stripe Terminal SDK's Callback (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.TerminalException;

public interface Callback {
    void onSuccess();
    void onFailure(TerminalException e);
}
