// Stand-in for the Stripe Terminal SDK's ReaderCallback (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.TerminalException;

public interface ReaderCallback {
    void onSuccess(Reader reader);
    void onFailure(TerminalException e);
}
