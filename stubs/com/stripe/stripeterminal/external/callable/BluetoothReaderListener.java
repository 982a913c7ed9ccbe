// Stand-in for the Stripe Terminal SDK's BluetoothReaderListener (SDK not served here; readers and servers can't be had).
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.ReaderEvent;
import com.stripe.stripeterminal.external.models.ReaderInputOptions;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;
import com.stripe.stripeterminal.external.models.TerminalException;

public interface BluetoothReaderListener {
    void onStartInstallingUpdate(ReaderSoftwareUpdate update, Cancelable cancelable);
    void onReportReaderSoftwareUpdateProgress(float progress);
    void onFinishInstallingUpdate(ReaderSoftwareUpdate update, TerminalException e);
    void onReportAvailableUpdate(ReaderSoftwareUpdate update);
    /**
     * This stub's Terminal never calls these four, unlike the real SDK, whose readers trigger
     * them.
     */
    void onRequestReaderInput(ReaderInputOptions options);
    void onRequestReaderDisplayMessage(ReaderDisplayMessage message);
    void onReportReaderEvent(ReaderEvent event);
    void onReportLowBatteryWarning();
}
