/*
 * Keeps one shared connection to Sunmi's printer service and turns the plugin's print calls into
 * service calls. initSunmiPrinterService starts binding. The callback later stores the service,
 * records in sunmiPrinter whether a printer was found, and clears the service again on disconnect.
 * Each print method wraps its work in a Job that run executes only while a service is held, so
 * calls made before onConnected or after deInitSunmiPrinterService do nothing. A RemoteException
 * is logged rather than thrown. Bold and underline are sent as raw ESC/POS bytes, switched on
 * before the text and off after it.
 */
package com.fy.flutter_sunmi_printer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

/**
 * Holds the connection to Sunmi's printer service and turns the plugin's calls into print jobs.
 */
public class SunmiPrintHelper {
    public static final String TAG = "SunmiPrintHelper";

    // Printer states, kept in sunmiPrinter.
    public static final int NoSunmiPrinter = 0;
    public static final int CheckSunmiPrinter = 1;
    public static final int FoundSunmiPrinter = 2;
    public static final int LostSunmiPrinter = 3;

    // ESC/POS: ESC E n (bold), ESC - n (underline).
    private static final byte[] BOLD_ON = {0x1B, 0x45, 0x01};
    private static final byte[] BOLD_OFF = {0x1B, 0x45, 0x00};
    private static final byte[] UNDERLINE_ON = {0x1B, 0x2D, 0x01};
    private static final byte[] UNDERLINE_OFF = {0x1B, 0x2D, 0x00};
    /**
     * printTableWithFont puts the printer back to this size after its table, not to whatever size
     * was set before the call.
     */
    private static final float DEFAULT_FONT_SIZE = 24f;
    /**
     * Thirty-two dashes and a newline, printed as one line by printDividing.
     */
    private static final String DIVIDER = "--------------------------------\n";

    /**
     * Created once when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final SunmiPrintHelper INSTANCE = new SunmiPrintHelper();

    /**
     * Starts as CheckSunmiPrinter until the callback decides FoundSunmiPrinter or NoSunmiPrinter,
     * and onDisconnected sets LostSunmiPrinter; deInitSunmiPrinterService leaves it as it was.
     */
    public int sunmiPrinter = CheckSunmiPrinter;
    private SunmiPrinterService service;

    /**
     * Kept in a field so that bindService and unBindService are handed the same callback object.
     */
    private final InnerPrinterCallback callback = new InnerPrinterCallback() {
        @Override
        protected void onConnected(SunmiPrinterService s) {
            service = s;
            try {
                sunmiPrinter = InnerPrinterManager.getInstance().hasPrinter(s) ? FoundSunmiPrinter : NoSunmiPrinter;
            } catch (InnerPrinterException e) {
                Log.e(TAG, "hasPrinter failed", e);
                // A failed check counts as no printer, though service stays set, so print calls
                // still go through.
                sunmiPrinter = NoSunmiPrinter;
            }
        }

        @Override
        protected void onDisconnected() {
            service = null;
            sunmiPrinter = LostSunmiPrinter;
        }
    };

    private SunmiPrintHelper() {
    }

    public static SunmiPrintHelper getInstance() {
        return INSTANCE;
    }

    /** Binds to the printer service; answers whether binding started. */
    public boolean initSunmiPrinterService(Context context) {
        try {
            // True means only that binding started; service stays null until onConnected runs.
            return InnerPrinterManager.getInstance().bindService(context, callback);
        } catch (InnerPrinterException e) {
            Log.e(TAG, "bindService failed", e);
            return false;
        }
    }

    /** Unbinds from the printer service and drops it. */
    public boolean deInitSunmiPrinterService(Context context) {
        try {
            return InnerPrinterManager.getInstance().unBindService(context, callback);
        } catch (InnerPrinterException e) {
            Log.e(TAG, "unBindService failed", e);
            return false;
        } finally {
            // Cleared whether unbinding succeeded, failed or threw, so later print calls do
            // nothing.
            service = null;
        }
    }

    public boolean getServiceStatus() {
        return service != null;
    }

    private interface Job {
        void run(SunmiPrinterService s) throws RemoteException;
    }

    // Runs the job only while the service is connected.
    private void run(Job job) {
        // Read once into a local, so a disconnect between the null check and the call cannot turn
        // s null.
        SunmiPrinterService s = service;
        if (s == null) {
            return;
        }
        try {
            job.run(s);
        } catch (RemoteException e) {
            Log.e(TAG, "printer call failed", e);
        }
    }

    /**
     * Sends only the codes whose flag is set: bold true, underline false and on true sends BOLD_ON
     * alone.
     */
    private static void style(SunmiPrinterService s, boolean bold, boolean underline, boolean on)
            throws RemoteException {
        if (bold) {
            s.sendRAWData(on ? BOLD_ON : BOLD_OFF, null);
        }
        if (underline) {
            s.sendRAWData(on ? UNDERLINE_ON : UNDERLINE_OFF, null);
        }
    }

    public void initPrinter() {
        run(s -> s.printerInit(null));
    }

    /** 0 left, 1 center, 2 right. */
    public void setAlign(int align) {
        run(s -> s.setAlignment(align, null));
    }

    /** Feeds lineCount blank lines. */
    public void printLine(int lineCount) {
        run(s -> s.lineWrap(lineCount, null));
    }

    public void printText(String content, boolean bold, boolean underline) {
        run(s -> {
            // The same flags switch the style off after the text, so it does not carry over to
            // later prints.
            style(s, bold, underline, true);
            s.printText(content, null);
            style(s, bold, underline, false);
        });
    }

    public void printTextWithFont(String content, float size, boolean bold, boolean underline) {
        run(s -> {
            style(s, bold, underline, true);
            s.printTextWithFont(content, null, size, null);
            style(s, bold, underline, false);
        });
    }

    public void printBitmap(Bitmap bitmap) {
        // Checked before run, so a missing bitmap is logged whether or not the service is
        // connected.
        if (bitmap == null) {
            Log.w(TAG, "printBitmap: no bitmap");
            return;
        }
        run(s -> s.printBitmap(bitmap, null));
    }

    /**
     * texts, widths and aligns hold one entry per column, matched by index.
     */
    public void printTable(String[] texts, int[] widths, int[] aligns) {
        run(s -> s.printColumnsString(texts, widths, aligns, null));
    }

    public void printTableWithFont(String[] texts, int[] widths, int[] aligns, boolean bold, float size) {
        run(s -> {
            style(s, bold, false, true);
            s.setFontSize(size, null);
            s.printColumnsString(texts, widths, aligns, null);
            // The font size stays set on the printer, so it is put back to the default before bold
            // is switched off.
            s.setFontSize(DEFAULT_FONT_SIZE, null);
            style(s, bold, false, false);
        });
    }

    public void printDividing() {
        run(s -> s.printText(DIVIDER, null));
    }

    public void feedPaper() {
        // Feeds three blank lines, the same as printLine(3).
        run(s -> s.lineWrap(3, null));
    }

    /** The printer's state as text. */
    public String showPrinterStatus(Context context) {
        SunmiPrinterService s = service;
        if (s == null) {
            return "Printer service is disconnected";
        }
        int code;
        try {
            // The code is mapped to text below: 4 gives "Out of paper", and a code not listed,
            // such as 10, gives "Unknown printer state: 10".
            code = s.updatePrinterState();
        } catch (RemoteException e) {
            Log.e(TAG, "updatePrinterState failed", e);
            return "Printer state is unavailable";
        }
        switch (code) {
            case 1: return "Printer is running normally";
            case 2: return "Printer is preparing";
            case 3: return "Abnormal communication";
            case 4: return "Out of paper";
            case 5: return "Printer is overheated";
            case 6: return "Printer cover is open";
            case 7: return "Cutter is abnormal";
            case 8: return "Cutter recovered";
            case 9: return "No black mark detected";
            case 505: return "No printer detected";
            case 507: return "Printer firmware update failed";
            default: return "Unknown printer state: " + code;
        }
    }
}
