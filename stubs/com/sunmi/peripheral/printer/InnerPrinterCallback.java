// Stand-in for Sunmi's printer library (the service lives on Sunmi devices): hears the binding.
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {
    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
