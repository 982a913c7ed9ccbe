// Stand-in for Sunmi's printer library (the service lives on Sunmi devices): a binding failure.
package com.sunmi.peripheral.printer;

public class InnerPrinterException extends Exception {
    public InnerPrinterException(String message) {
        super(message);
    }
}
