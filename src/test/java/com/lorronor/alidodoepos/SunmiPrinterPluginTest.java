/*
 * Exercises the Sunmi printer plugin on the flutter_sunmi_printer channel, checking what reaches
 * the printer by capturing the SunmiPrinter log lines written while calls run. Printing takes
 * effect only after bindService: unbound, the same receipt logs nothing and getPrinterStatus
 * reports the service disconnected. Each test unbinds afterwards.
 */
package com.lorronor.alidodoepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SunmiPrinterPluginTest {
    private static final String CHANNEL = "flutter_sunmi_printer";

    private final DartSide dart = new DartSide();

    @After
    public void unbind() {
        dart.call(CHANNEL, "unBindService", null);
    }

    /** What the printer printed while the calls of rows ran: method, then keys and values. */
    private List<String> printed(Object[][] rows) {
        // DartSide.logged gathers the lines logged under that tag while the callback runs, so
        // lines from bindService or other calls made outside it are left out.
        return DartSide.logged("SunmiPrinter", () -> dart.callAll(CHANNEL, rows));
    }

    /**
     * One call of each printing method, in order; printsAReceipt maps them: the true bold and
     * underline flags each bracket their text with a raw sequence before and after, printLine 2
     * wraps two lines, printDividing prints a 32-dash line and feedPaper wraps three.
     */
    private static final Object[][] RECEIPT = {
            {"initPrinter"}, {"setAlign", "align", 1},
            {"printText", "content", "Receipt", "isBold", true, "isUnderLine", false},
            {"printTextWithFont", "content", "Total", "size", 30.0, "isBold", false, "isUnderLine", true},
            {"printLine", "lineCount", 2}, {"printDividing"},
            {"printTable", "textList", List.of("Tea", "2.00"), "widthList", List.of(2, 1), "alignList", List.of(0, 2)},
            {"printTableWithFont", "textList", List.of("Sum", "2.00"), "widthList", List.of(2, 1), "alignList", List.of(0, 2), "isBold", false, "size", 20.0},
            {"feedPaper"}};

    @Test
    public void bindsAndUnbindsTheService() {
        // getConnectStatus is something other than 2 before binding, 2 once bound and 3 after
        // unbinding, while getServiceStatus follows the binding itself.
        assertEquals(false, dart.call(CHANNEL, "getServiceStatus", null));
        assertNotEquals(2, dart.call(CHANNEL, "getConnectStatus", null));
        assertEquals(true, dart.call(CHANNEL, "bindService", null));
        assertEquals(true, dart.call(CHANNEL, "getServiceStatus", null));
        assertEquals(2, dart.call(CHANNEL, "getConnectStatus", null));
        assertEquals(true, dart.call(CHANNEL, "unBindService", null));
        assertEquals(false, dart.call(CHANNEL, "getServiceStatus", null));
        assertEquals(3, dart.call(CHANNEL, "getConnectStatus", null));
    }

    @Test
    public void printsAReceipt() {
        dart.call(CHANNEL, "bindService", null);
        // A false isBold or isUnderLine adds no raw sequence, and printTableWithFont sets 20.0
        // only around its columns before returning to 24.0.
        assertEquals(List.of("init", "align 1", "raw 1B 45 01", "text Receipt", "raw 1B 45 00",
                "raw 1B 2D 01", "text(30.0) Total", "raw 1B 2D 00", "lineWrap 2",
                "text --------------------------------\n",
                "columns [Tea, 2.00] widths [2, 1] aligns [0, 2]",
                "fontSize 20.0", "columns [Sum, 2.00] widths [2, 1] aligns [0, 2]", "fontSize 24.0",
                "lineWrap 3"), printed(RECEIPT));
    }

    @Test
    public void printsNothingBeforeBinding() {
        assertEquals(List.of(), printed(RECEIPT));
        assertEquals("Printer service is disconnected", dart.call(CHANNEL, "getPrinterStatus", null));
    }

    @Test
    public void printsAnImageAtItsSize() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 10 PNG is encoded in memory with ImageIO; the plugin prints it as a 20x10
        // bitmap, keeping its size.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        dart.call(CHANNEL, "bindService", null);
        assertEquals(List.of("bitmap 20x10"), printed(new Object[][]{{"printImage", "data", png.toByteArray()}}));
    }

    @Test
    public void reportsThePrinterState() {
        dart.call(CHANNEL, "bindService", null);
        // Once the service is bound, the status reads as running normally.
        assertEquals("Printer is running normally", dart.call(CHANNEL, "getPrinterStatus", null));
    }
}
