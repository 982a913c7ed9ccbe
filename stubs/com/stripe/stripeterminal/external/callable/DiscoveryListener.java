// Stand-in for the Stripe Terminal SDK's DiscoveryListener (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.Reader;
import java.util.List;

public interface DiscoveryListener {
    void onUpdateDiscoveredReaders(List<Reader> readers);
}
