// Stand-in for Sunmi's printer library (the service lives on Sunmi devices): a print-result listener.
package com.sunmi.peripheral.printer;

public abstract class InnerResultCallback {
}
