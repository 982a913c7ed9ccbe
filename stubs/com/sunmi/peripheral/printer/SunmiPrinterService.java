// Stand-in for Sunmi's printer library (the service lives on Sunmi devices): a printer that logs.
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import java.util.Arrays;

/**
 * Logs each job under the tag "SunmiPrinter" and reports state 1 (running normally).
 */
public class SunmiPrinterService {
    public static final String TAG = "SunmiPrinter";

    /**
     * Each method here only logs and never calls the callback; the real service prints and reports
     * results through it.
     */
    public void printerInit(InnerResultCallback callback) throws RemoteException {
        Log.i(TAG, "init");
    }

    public void setAlignment(int alignment, InnerResultCallback callback) throws RemoteException {
        Log.i(TAG, "align " + alignment);
    }

    public void setFontSize(float fontSize, InnerResultCallback callback) throws RemoteException {
        Log.i(TAG, "fontSize " + fontSize);
    }

    public void printText(String text, InnerResultCallback callback) throws RemoteException {
        Log.i(TAG, "text " + text);
    }

    public void printTextWithFont(String text, String typeface, float fontSize, InnerResultCallback callback)
            throws RemoteException {
        Log.i(TAG, "text(" + fontSize + ") " + text);
    }

    public void printBitmap(Bitmap bitmap, InnerResultCallback callback) throws RemoteException {
        Log.i(TAG, "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public void printColumnsString(String[] texts, int[] widths, int[] aligns, InnerResultCallback callback)
            throws RemoteException {
        Log.i(TAG, "columns " + Arrays.toString(texts) + " widths " + Arrays.toString(widths)
                + " aligns " + Arrays.toString(aligns));
    }

    public void lineWrap(int lines, InnerResultCallback callback) throws RemoteException {
        Log.i(TAG, "lineWrap " + lines);
    }

    public void sendRAWData(byte[] data, InnerResultCallback callback) throws RemoteException {
        StringBuilder hex = new StringBuilder("raw");
        for (byte b : data) {
            hex.append(String.format(" %02X", b));
        }
        Log.i(TAG, hex.toString());
    }

    /**
     * Always 1 here, while a real printer reports other states, such as out of paper.
     */
    public int updatePrinterState() throws RemoteException {
        return 1;
    }
}
