// Stand-in for Caysn's AutoReplyPrint JNA binding (not served by any registry; the printer is a
// device). INSTANCE loads no native library: it is the one virtual printer of VirtualPrinter.
package com.caysn.autoreplyprint;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;

public interface AutoReplyPrint extends Library {
    AutoReplyPrint INSTANCE = VirtualPrinter.create();

    interface CP_OnBluetoothDeviceDiscovered_Callback extends Callback {
        void CP_OnBluetoothDeviceDiscovered(String device_name, String device_address, Pointer private_data);
    }

    class CP_Port_EnumUsb_Helper {
        /**
         * Always lists the one virtual name here, while the real helper lists whichever USB
         * printers are attached.
         */
        public static String[] EnumUsb() {
            return new String[]{VirtualPrinter.USB_NAME};
        }
    }

    void CP_Port_EnumBtDevice(int timeout_ms, IntByReference cancel, CP_OnBluetoothDeviceDiscovered_Callback on_discovered, Pointer private_data);

    void CP_Port_EnumBleDevice(int timeout_ms, IntByReference cancel, CP_OnBluetoothDeviceDiscovered_Callback on_discovered, Pointer private_data);

    Pointer CP_Port_OpenUsb(String name, int autoreplyMode);

    Pointer CP_Port_OpenBtSpp(String address, int autoreplyMode);

    boolean CP_Port_Close(Pointer handle);

    boolean CP_Port_IsOpened(Pointer handle);

    boolean CP_Port_IsConnectionValid(Pointer handle);

    boolean CP_Pos_QueryPrintResult(Pointer handle, int timeout_ms);

    boolean CP_Printer_ClearPrinterBuffer(Pointer handle);

    boolean CP_Pos_ResetPrinter(Pointer handle);

    boolean CP_Pos_SetMultiByteMode(Pointer handle);

    boolean CP_Pos_SetMultiByteEncoding(Pointer handle, int codePage);

    boolean CP_Pos_FeedLine(Pointer handle, int numLines);

    boolean CP_Pos_FeedDot(Pointer handle, int numDots);

    boolean CP_Pos_PrintMultipleHorizontalLinesAtOneRow(Pointer handle, int lineCount, int[] lineStartPosition, int[] lineEndPosition);

    boolean CP_Pos_SetAlignment(Pointer handle, int alignment);

    boolean CP_Pos_PrintTextInUTF8(Pointer handle, WString str);

    boolean CP_Pos_PrintHorizontalLineSpecifyThickness(Pointer handle, int lineStartPosition, int lineEndPosition, int lineThickness);

    boolean CP_Pos_SetTextBold(Pointer handle, int enable);

    boolean CP_Pos_SetTextScale(Pointer handle, int widthScale, int heightScale);

    boolean CP_Pos_SetTextUnderline(Pointer handle, int underline);

    boolean CP_Pos_SetHorizontalAbsolutePrintPosition(Pointer handle, int position);

    boolean CP_Pos_SetPrintAreaLeftMargin(Pointer handle, int leftMargin);

    boolean CP_Pos_PrintQRCodeUseImageCmd(Pointer handle, String str, int errorCorrectionLevel, int qrcodeVersion, int moduleWidth, int compressionMethod);

    boolean CP_Pos_PrintRasterImageFromData(Pointer handle, int dstw, int dsth, byte[] data, int dataSize, int binaryzationMethod, int compressionMethod);

    boolean CP_Pos_Beep(Pointer handle, int times, int periodMs);

    boolean CP_Pos_FeedAndHalfCutPaper(Pointer handle);

    boolean CP_Page_SelectPageMode(Pointer handle);

    boolean CP_Page_SelectPageModeEx(Pointer handle, int horizontalMotionUnit, int verticalMotionUnit, int x, int y, int width, int height);

    boolean CP_Page_ExitPageMode(Pointer handle);

    boolean CP_Page_PrintPage(Pointer handle);

    boolean CP_Page_DrawTextInUTF8(Pointer handle, int x, int y, WString str);

    boolean CP_Page_DrawBox(Pointer handle, int x, int y, int width, int height, int borderWidth, int borderColor);

    boolean CP_Page_DrawQRCode(Pointer handle, int x, int y, int version, int ecLevel, String str);

    boolean CP_Page_DrawBarcode(Pointer handle, int x, int y, int barcodeType, String str);

    boolean CP_Page_DrawRasterImageFromData(Pointer handle, int x, int y, int dstw, int dsth, byte[] data, int dataSize, int binaryzationMethod);

    boolean CP_Label_PageBegin(Pointer handle, int x, int y, int width, int height, int rotation);

    boolean CP_Label_PagePrint(Pointer handle, int copies);

    boolean CP_Label_DrawTextInGBK(Pointer handle, int x, int y, int font, int style, WString str);

    boolean CP_Label_DrawBox(Pointer handle, int x, int y, int width, int height, int borderWidth, int borderColor);

    boolean CP_Label_DrawBarcode(Pointer handle, int x, int y, int barcodeType, int textPosition, int height, int unitWidth, int rotation, String str);

    boolean CP_Label_FeedLabel(Pointer handle);
}
