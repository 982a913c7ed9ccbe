/*
 * Drives the autoreply print plugin through its Dart channel against VirtualPrinter and checks
 * what reaches the printer. Every call carries a mode: the tests use 0 for receipts, 1 for pages
 * and 2 for labels, and call setPrintMode and then open a port before printing. runAll collects
 * the commands VirtualPrinter logs while a table of calls runs, cut down to their names, so each
 * test compares the exact order of commands. The last tests check that nothing is sent without a
 * port or in the wrong mode, that the cash drawer pin is pulsed through sysfs files, and that the
 * print result is toasted.
 */
package com.lorronor.alidodoepos;

import static com.lorronor.alidodoepos.DartSide.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caysn.autoreplyprint.VirtualPrinter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AutoreplyPrintPluginTest {
    private static final String CHANNEL = "autoreply_print_plugin";
    /**
     * Three bytes passed as image data to printAssetImage; the tests check only that the command
     * is sent.
     */
    private static final byte[] IMAGE = {1, 2, 3};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new test object for each test, so each test starts its own MainActivity and
     * plugin state.
     */
    private final DartSide dart = new DartSide();

    /**
     * mode is put after the other keys, so it replaces any mode given in keysAndValues.
     */
    private Object call(int mode, String method, Object... keysAndValues) {
        Map<String, Object> arguments = args(keysAndValues);
        arguments.put("mode", mode);
        return dart.call(CHANNEL, method, arguments);
    }

    private void openUsb(int mode) {
        // setPrintMode must answer true before the port is opened in the same mode.
        assertEquals(true, call(mode, "setPrintMode"));
        assertEquals(true, call(mode, "openUsb", "portName", VirtualPrinter.USB_NAME));
    }

    /** The commands that reached the printer while the rows' calls ran in mode, by name. */
    private List<String> runAll(int mode, Object[][] rows) {
        List<String> names = new ArrayList<>();
        // Only messages logged during the calls are kept, and each name ends at its first '[', so
        // "CP_Pos_Beep[1]" becomes "CP_Pos_Beep"; a message with no '[' gives indexOf -1 and makes
        // substring throw.
        for (String message : DartSide.logged(VirtualPrinter.TAG, () -> dart.callAll(CHANNEL, rows, "mode", mode))) {
            names.add(message.substring(0, message.indexOf('[')));
        }
        return names;
    }

    /**
     * One row per call: the method name, then key and value pairs. POS[11] and POS[12], the QR
     * code and the image, are reused by printsAPage, and POS[1], POS[4] and POS[10] are reused by
     * the wrong-mode test.
     */
    private static final Object[][] POS = {
            {"printText", "text", "Total 9.90"}, {"setAlignment", "alignment", 1}, {"setTextBold", "value", 1},
            {"setTextScale", "widthScale", 2, "heightScale", 2}, {"printTextUnderline", "nUnderline", 1},
            {"feedLine", "count", 2}, {"feedDot", "count", 8}, {"setLeftMargin", "margin", 4},
            {"setAbsolutePosition", "position", 10}, {"printHorizontalLine", "start", 0, "end", 300, "thickness", 2},
            {"printMultipleLines", "count", 2, "start", List.of(10, 200), "end", List.of(100, 300)},
            {"printQRCode", "version", 0, "level", 1, "value", "https://pay", "width", 4, "compressMethod", 0},
            {"printAssetImage", "data", IMAGE, "dstw", 8, "dsth", 3, "binaryzationMethod", 0, "compressMethod", 0},
            {"setMultiByteEncoding", "code", 1}, {"setMultiByteMode"}, {"beep", "count", 1, "ms", 100},
            {"resetPrinter"}, {"clearPrintBuffer"}, {"feedAndHalfCutPaper"}};

    @Test
    public void findsThePrinterOnEachScan() {
        call(0, "setPrintMode");
        // USB scanning answers the names directly, while the Bluetooth scans answer null and
        // report the device afterwards as calls sent to Dart.
        assertEquals(List.of(VirtualPrinter.USB_NAME), call(0, "enumUsb"));
        assertNull(call(0, "enumBt"));
        assertNull(call(0, "enumBle"));
        Map<String, Object> device = Map.of("deviceName", VirtualPrinter.NAME, "deviceAddress", VirtualPrinter.BT_ADDRESS);
        assertEquals(device, dart.sent(CHANNEL, "onBluetoothFinish").get(0).arguments);
        assertEquals(device, dart.sent(CHANNEL, "onBluetoothPosFinish").get(0).arguments);
    }

    @Test
    public void opensReportsAndClosesPorts() {
        call(0, "setPrintMode");
        // An unknown USB name fails to open, and with no port open both isOpened and closePort
        // answer false.
        assertEquals(false, call(0, "openUsb", "portName", "VID:0x0000,PID:0x0000"));
        assertEquals(false, call(0, "isOpened"));
        assertEquals(false, call(0, "closePort"));
        assertEquals(true, call(0, "openBt", "address", VirtualPrinter.BT_ADDRESS, "isSave", true));
        assertEquals(true, call(0, "isOpened"));
        assertEquals(true, call(0, "isConnectionValid"));
        assertEquals(true, call(0, "closePort"));
        assertEquals(false, call(0, "isConnectionValid"));
        // The second close finds no port and answers false.
        assertEquals(false, call(0, "closePort"));
    }

    @Test
    public void printsAReceipt() {
        openUsb(0);
        // Each of the nineteen rows gives exactly one command, in row order.
        assertEquals(List.of("CP_Pos_PrintTextInUTF8", "CP_Pos_SetAlignment", "CP_Pos_SetTextBold",
                "CP_Pos_SetTextScale", "CP_Pos_SetTextUnderline", "CP_Pos_FeedLine", "CP_Pos_FeedDot",
                "CP_Pos_SetPrintAreaLeftMargin", "CP_Pos_SetHorizontalAbsolutePrintPosition",
                "CP_Pos_PrintHorizontalLineSpecifyThickness", "CP_Pos_PrintMultipleHorizontalLinesAtOneRow",
                "CP_Pos_PrintQRCodeUseImageCmd", "CP_Pos_PrintRasterImageFromData", "CP_Pos_SetMultiByteEncoding",
                "CP_Pos_SetMultiByteMode", "CP_Pos_Beep", "CP_Pos_ResetPrinter", "CP_Printer_ClearPrinterBuffer",
                "CP_Pos_FeedAndHalfCutPaper"), runAll(0, POS));
        // Calls made with a port open in the matching mode answer true.
        assertEquals(true, call(0, "printText", "text", "x"));
        assertEquals(true, call(0, "feedAndHalfCutPaper"));
    }

    @Test
    public void printsAPage() {
        openUsb(1);
        // In page mode printText becomes a second CP_Page_DrawTextInUTF8, and the reused QR and
        // image rows give page commands.
        assertEquals(List.of("CP_Page_SelectPageMode", "CP_Page_SelectPageModeEx", "CP_Page_DrawTextInUTF8",
                "CP_Page_DrawTextInUTF8", "CP_Page_DrawBox", "CP_Page_DrawBarcode", "CP_Page_DrawQRCode",
                "CP_Page_DrawRasterImageFromData", "CP_Page_PrintPage", "CP_Page_ExitPageMode"), runAll(1, new Object[][]{
                {"selectPageMode"}, {"selectPageModeEx", "paperWidth", 384, "paperHeight", 400},
                {"drawTextUtf8", "text", "Title", "x", 10, "y", 20}, {"printText", "text", "Line"},
                {"drawBox", "x", 0, "y", 0, "width", 100, "height", 50, "borderwidth", 2, "bordercolor", 0},
                {"drawBarcode", "x", 0, "y", 60, "barcodeType", 4, "textPrintPosition", 2, "height", 60, "unitwidth", 2, "rotation", 0, "text", "123456"},
                POS[11], POS[12], {"printPage"}, {"exitPageMode"}}));
    }

    @Test
    public void printsALabel() {
        openUsb(2);
        // Label mode gives one command per row, with drawText sent as GBK text.
        assertEquals(List.of("CP_Label_PageBegin", "CP_Label_DrawTextInGBK", "CP_Label_DrawBox",
                "CP_Label_DrawBarcode", "CP_Label_PagePrint", "CP_Label_FeedLabel"), runAll(2, new Object[][]{
                {"pageBegin", "x", 0, "y", 0, "width", 384, "height", 240, "rotation", 0},
                {"drawText", "x", 10, "y", 10, "font", 24, "style", 0, "text", "Label"},
                {"drawBox", "x", 0, "y", 0, "width", 300, "height", 200, "borderwidth", 2, "bordercolor", 0},
                {"drawBarcode", "x", 0, "y", 60, "barcodeType", 4, "textPrintPosition", 2, "height", 60, "unitwidth", 2, "rotation", 0, "text", "123456"},
                {"pagePrint", "count", 1}, {"feedLabel"}}));
    }

    @Test
    public void sendsNothingWithNoPortOrInTheWrongMode() {
        call(0, "setPrintMode");
        // setPrintMode alone opens no port, so the whole table sends nothing and printing answers
        // false.
        assertEquals(List.of(), runAll(0, POS));
        assertEquals(false, call(0, "printText", "text", "x"));
        assertEquals(false, call(0, "feedAndHalfCutPaper"));
        openUsb(2);
        // With a port open in label mode, receipt and page calls still send nothing.
        assertEquals(List.of(), runAll(2, new Object[][]{POS[1], POS[4], POS[10], {"printPage"}}));
        assertEquals(false, call(2, "printText", "text", "x"));
    }

    @Test
    public void pulsesTheCashDrawerPin() throws Exception {
        // The gpio1226 folder is made here, because writing to export in a plain folder only
        // creates a file named export.
        File pin = folder.newFolder("gpio1226");
        System.setProperty("gpio.sysfs", folder.getRoot().getPath());
        try {
            assertNull(call(0, "initCashbox"));
            // initCashbox exports pin 1226 and sets it to output.
            assertEquals("1226", Files.readString(new File(folder.getRoot(), "export").toPath()));
            assertEquals("out", Files.readString(new File(pin, "direction").toPath()));
            // send rather than call, so the test does not wait for the pulse to end and sees the
            // pin high at once.
            assertNull(dart.send(CHANNEL, "openCashbox", args("mode", 0)));
            assertEquals("1", Files.readString(new File(pin, "value").toPath()));
            // Pulses start at 0 and at about 600 ms; the check at about 1300 ms falls after the
            // first pulse's second has passed, and the one at about 2100 ms falls after the second
            // pulse's second has passed.
            Thread.sleep(600);
            dart.send(CHANNEL, "openCashbox", args("mode", 0));
            Thread.sleep(700);
            // A second pulse lasts its full second.
            assertEquals("1", Files.readString(new File(pin, "value").toPath()));
            Thread.sleep(800);
            assertEquals("0", Files.readString(new File(pin, "value").toPath()));
        } finally {
            // Cleared even when an assert fails, so later tests use the default sysfs folder.
            System.clearProperty("gpio.sysfs");
        }
    }

    @Test
    public void toastsThePrintResult() {
        call(0, "setPrintMode");
        // queryPrintResult answers null and reports by toast: failure with no port open, success
        // once one is open.
        assertNull(call(0, "queryPrintResult"));
        assertEquals("Print failed", ShadowToast.getTextOfLatestToast());
        openUsb(0);
        call(0, "queryPrintResult");
        assertEquals("Print Success", ShadowToast.getTextOfLatestToast());
        // At least the two toasts above were shown.
        assertTrue(ShadowToast.shownToastCount() >= 2);
    }
}
