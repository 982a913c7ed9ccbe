// Stand-in for Sunmi's printer library (the service lives on Sunmi devices): binding connects at once.
package com.sunmi.peripheral.printer;

import android.content.Context;

public class InnerPrinterManager {
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    /** Calls back onConnected with a fresh service before answering true. */
    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("context and callback are required");
        }
        callback.onConnected(new SunmiPrinterService());
        return true;
    }

    /** Calls back onDisconnected before answering true. */
    public boolean unBindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) {
            throw new InnerPrinterException("context and callback are required");
        }
        callback.onDisconnected();
        return true;
    }

    /** The stand-in printer is always present. */
    public boolean hasPrinter(SunmiPrinterService service) throws InnerPrinterException {
        return service != null;
    }
}
