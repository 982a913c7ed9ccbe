/*
 * Drives a printer through the AutoReplyPrint native library over one connection, with a PrintMode
 * that picks the Pos, Page or Label command family. openBt or openUsb stores the native port
 * handle in hwnd, and most command methods return without a native call while that handle is NULL.
 * Many of them also send nothing unless mode matches. closePort releases the handle and then runs
 * the close callback saved by the last open. Bluetooth and BLE discovery run on background threads
 * and post each found device to the Flutter channel on the UI thread, and flags keep a second scan
 * of the same kind from starting.
 */
package com.fy.autoreply_print_plugin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.caysn.autoreplyprint.AutoReplyPrint;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PrinterFactory {
    /**
     * Fixed at construction; each method checks it to decide which command family, if any, to
     * send.
     */
    private final PrintMode mode;
    /**
     * Handle from the last open call, replaced by each later open; NULL means no port, and
     * closePort resets it to NULL.
     */
    private Pointer hwnd = Pointer.NULL;
    /**
     * Callback from the most recent open call, run by closePort after the port is closed.
     */
    private portCloseCallback closedEvent;
    /**
     * True from the start of enumBt until its worker's library call returns, so a call made during
     * a scan returns at once.
     */
    boolean inBtEnum=false;
    /**
     * Same guard for enumBle, kept apart from inBtEnum so a classic and a BLE scan can overlap.
     */
    boolean inBleEnum=false;

    PrinterFactory(PrintMode mode) {
        this.mode = mode;
    }

    /**
     * Each call builds a new instance with its own handle and scan flags.
     */
    public static PrinterFactory createFactory(PrintMode mode) {
        return new PrinterFactory(mode);
    }

    /**
     * Returns at once and scans classic Bluetooth on a new thread; each device reaches Dart as
     * "onBluetoothFinish" with deviceName and deviceAddress, null values sent as empty strings,
     * and no event marks the end of the scan.
     */
    public void enumBt(final Activity activity,final MethodChannel channel) {
        Log.d("inBtEnum","*****"+inBtEnum);
        if(inBtEnum){
            return;
        }else{
            inBtEnum=true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("enumBt","--------------------------------");
                IntByReference btCount = new IntByReference(0);
                // The library invokes this once per discovered device; Flutter channel calls
                // belong on the platform thread, so the map is built and sent through
                // runOnUiThread.
                AutoReplyPrint.CP_OnBluetoothDeviceDiscovered_Callback onBluetoothDeviceDiscovered=new AutoReplyPrint.CP_OnBluetoothDeviceDiscovered_Callback(){
                    @Override
                    public void CP_OnBluetoothDeviceDiscovered(final String device_name,final String device_address,Pointer user_data) {
                        Log.d("Discovered","device_name："+device_name+",device_address="+device_address);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("runOnUiThread","device_name："+device_name+",device_address="+device_address);
                                Map map = new HashMap();
                                map.put("deviceName", device_name == null ? "" : device_name);
                                map.put("deviceAddress", device_address == null ? "" : device_address);
                                channel.invokeMethod("onBluetoothFinish", map);
                            }
                        });
                    }
                };
                // Blocks this worker until the library's enumeration returns, and only then is the
                // guard flag cleared.
                AutoReplyPrint.INSTANCE.CP_Port_EnumBtDevice(12000,btCount,onBluetoothDeviceDiscovered,null);
                inBtEnum=false;
            }
        }).start();
    }

    /**
     * Same flow as enumBt but for BLE devices, reported to Dart under "onBluetoothPosFinish".
     */
    public void enumBle(final Activity activity,final MethodChannel channel) {
        Log.d("inBleEnum","~~~~~~~~~"+inBleEnum);
        if(inBleEnum){
            return;
        }else{
            inBleEnum=true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("enumBt","--------------------------------");
                IntByReference btCount = new IntByReference(0);
                AutoReplyPrint.CP_OnBluetoothDeviceDiscovered_Callback onBluetoothDeviceDiscovered=new AutoReplyPrint.CP_OnBluetoothDeviceDiscovered_Callback(){
                    @Override
                    public void CP_OnBluetoothDeviceDiscovered(final String device_name,final String device_address,Pointer user_data) {
                        Log.d("Discovered","device_name："+device_name+",device_address="+device_address);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map map = new HashMap();
                                map.put("deviceName", device_name == null ? "" : device_name);
                                map.put("deviceAddress", device_address == null ? "" : device_address);
                                channel.invokeMethod("onBluetoothPosFinish", map);
                            }
                        });
                    }
                };
                AutoReplyPrint.INSTANCE.CP_Port_EnumBleDevice(12000,btCount,onBluetoothDeviceDiscovered,null);
                inBleEnum=false;
            }
        }).start();
    }


    /**
     * isSecure true passes 0 and false passes 1 to the library; the callback is stored even when
     * the open fails, and the result is whether a non-NULL handle came back.
     */
    public boolean openBt(String address, portCloseCallback closedEvent,boolean isSecure) {
        hwnd = AutoReplyPrint.INSTANCE.CP_Port_OpenBtSpp(address, isSecure ? 0 : 1);
        this.closedEvent = closedEvent;
        return hwnd != Pointer.NULL;
    }

    public List<String> enumUsb() {
        // Wraps the helper's array in a fixed-size list backed by that array.
        return Arrays.asList(AutoReplyPrint.CP_Port_EnumUsb_Helper.EnumUsb());
    }

    /**
     * Same handle and callback handling as openBt, opening the named USB device with a flag of 0.
     */
    public boolean openUsb(String name,portCloseCallback closedEvent) {
        hwnd = AutoReplyPrint.INSTANCE.CP_Port_OpenUsb(name,0);
        this.closedEvent = closedEvent;
        return hwnd != Pointer.NULL;
    }

    /**
     * With no open port this returns false and does not run the callback; the handle is cleared
     * before dispatch, so a callback that calls isOpened sees false.
     */
    public boolean closePort() {
        if (hwnd == Pointer.NULL) return false;
        AutoReplyPrint.INSTANCE.CP_Port_Close(hwnd);
        hwnd = Pointer.NULL;
        if(closedEvent!=null){
            closedEvent.dispatch();
        }
        return true;
    }

    public void resetPrinter() {
        if (hwnd == Pointer.NULL) return;
        Log.d("PrintFactory","resetPrinter ---"+ mode);

        AutoReplyPrint.INSTANCE.CP_Pos_ResetPrinter(hwnd);
    }

    public void setMultiByteMode() {
        if (hwnd == Pointer.NULL) return;
        Log.d("PrintFactory","setMultiByteMode ---"+ mode);

        AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteMode(hwnd);
    }

    public void clearPrintBuffer() {
        if (hwnd == Pointer.NULL) return;

        AutoReplyPrint.INSTANCE.CP_Printer_ClearPrinterBuffer(hwnd);
    }

    public void setMultiByteEncoding(int code_page) {
        AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteEncoding(hwnd, code_page);
    }

    public void feedLine(int lineCount) {
        if (hwnd == Pointer.NULL) return;

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(hwnd, lineCount);
    }

    public void feedDot(int dotCount) {
        if (hwnd == Pointer.NULL) return;

        AutoReplyPrint.INSTANCE.CP_Pos_FeedDot(hwnd, dotCount);
    }

    public void feedLabel() {
        if (hwnd == Pointer.NULL) return;

        AutoReplyPrint.INSTANCE.CP_Label_FeedLabel(hwnd);
    }

    /**
     * Only Pos mode sends the command; Page and Label return silently.
     */
    public void printMultipleHorizontalLinesAtOneRow(int lineCount, int[] lineStarts, int[] lineEnds) {
        if (hwnd == Pointer.NULL) return;

        if (mode == PrintMode.Pos)
            AutoReplyPrint.INSTANCE.CP_Pos_PrintMultipleHorizontalLinesAtOneRow(hwnd, lineCount, lineStarts, lineEnds);
    }
    public void setAlignment(int align) {
        if (hwnd == Pointer.NULL) return;

        if (mode == PrintMode.Pos)
            AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(hwnd, align);
    }
    /**
     * Pos prints at the current position, Page draws at 0,0, and Label sends nothing; the result
     * is false in Label mode or with no port, otherwise the library's result.
     */
    public boolean printTextInUTF8W(String text) {
    if (hwnd == Pointer.NULL) return false;
    boolean res=false;
    if (mode == PrintMode.Pos) {
        res=AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInUTF8(hwnd, new WString(text));
        Log.d("PrintFactory","printTextInUTF8W --- text:"+text+". res = "+res);
    }
    else if (mode == PrintMode.Page) {
        res= AutoReplyPrint.INSTANCE.CP_Page_DrawTextInUTF8(hwnd, 0, 0, new WString(text));
    }
    return res;
}

    /**
     * Page mode only; the text is placed at the given x and y rather than the 0,0 used by
     * printTextInUTF8W.
     */
    public void drawTextUtf8(String text,int x,int y) {
        if (hwnd == Pointer.NULL) return;

        if (mode == PrintMode.Page) {
            Log.d("PrintFactory","drawTextUtf8 --- text:"+text+",x = "+x+",y="+y);
            AutoReplyPrint.INSTANCE.CP_Page_DrawTextInUTF8(hwnd, x, y, new WString(text));
        }
    }

    public void printHorizontalLine(int start, int end, int thickness) {
        if (hwnd == Pointer.NULL) return;

        if (mode == PrintMode.Pos)
            AutoReplyPrint.INSTANCE.CP_Pos_PrintHorizontalLineSpecifyThickness(hwnd, start, end, thickness);
    }

    /**
     * Skipped only in Label mode, so Page mode also receives this Pos command.
     */
    public void setTextBold(int enable) {
        if (hwnd == Pointer.NULL) return;

        if (mode != PrintMode.Label) AutoReplyPrint.INSTANCE.CP_Pos_SetTextBold(hwnd, enable);
    }

    /**
     * Like setTextBold, sent in Pos and Page modes and skipped in Label mode.
     */
    public void setTextScale(int widthTimes, int heightTimes) {
        if (hwnd == Pointer.NULL) return;

        if (mode != PrintMode.Label) {
            Log.d("PrintFactory","setTextScale --- widthScale:"+widthTimes+",heightScale = "+heightTimes);

            AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(hwnd, widthTimes, heightTimes);
        }
    }

    /**
     * No mode check: this Pos command goes out in every mode.
     */
    public void setHorizontalAbsolutePrintPosition(int horizontalOffsetInDot) {
        if (hwnd == Pointer.NULL) return;

        AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(hwnd, horizontalOffsetInDot);
    }

    public void setPrintAreaLeftMargin(int marginNumberUnit) {
        if (hwnd == Pointer.NULL) return;

        if (mode == PrintMode.Pos) AutoReplyPrint.INSTANCE.CP_Pos_SetPrintAreaLeftMargin(hwnd, marginNumberUnit);
    }

    /**
     * In Page mode width and compressMethod are ignored and the code is drawn at 0,0.
     */
    public void printQRCode(int version, int level, String qrCodeContent, int width, int compressMethod) {
        if (hwnd == Pointer.NULL) return;

        // The library's argument order differs from this method's: content, version, width, level,
        // compressMethod.
        if (mode == PrintMode.Pos)
            AutoReplyPrint.INSTANCE.CP_Pos_PrintQRCodeUseImageCmd(hwnd, qrCodeContent, version, width, level, compressMethod);
        else if (mode == PrintMode.Page) {
            AutoReplyPrint.INSTANCE.CP_Page_DrawQRCode(hwnd, 0, 0, version, level, qrCodeContent);
        }
    }

    /**
     * imageData.length is passed as the data size, so a null array throws NullPointerException in
     * Pos or Page mode; Label mode sends nothing.
     */
    public void printAssetImage(int width, int height,byte[] imageData,int binaryzationMethod,int compressMethod) {
        if (hwnd == Pointer.NULL) return;
        if (mode == PrintMode.Pos) {
            AutoReplyPrint.INSTANCE.CP_Pos_PrintRasterImageFromData(hwnd, width, height, imageData, imageData.length,binaryzationMethod,compressMethod);
        }
        else if (mode == PrintMode.Page) {
            // Page mode passes 0,0 first, then width and height, and does not pass compressMethod.
            AutoReplyPrint.INSTANCE.CP_Page_DrawRasterImageFromData(hwnd,0, 0, width, height, imageData, imageData.length,binaryzationMethod);
        }
    }

    public void printTextUnderline(int underline) {
        if (hwnd == Pointer.NULL) return;
        if (mode == PrintMode.Pos) AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(hwnd,underline);
    }

    public void beep(int times,int period) {
        if (hwnd == Pointer.NULL) return;
        boolean bulResult=AutoReplyPrint.INSTANCE.CP_Pos_Beep(hwnd, times, period);
        Log.d("PrinterFactory", "蜂鸣器鸣叫：" + bulResult);
    }

    /**
     * Returns the library's result, or false without a native call when no port is open.
     */
    public boolean feedAndHalfCutPaper() {
        if (hwnd == Pointer.NULL) return false;
        boolean bulResult=AutoReplyPrint.INSTANCE.CP_Pos_FeedAndHalfCutPaper(hwnd);
        Log.d("PrinterFactory", "切纸状态：" + bulResult);
        return bulResult;
    }
    /**
     * Label mode only; drawBox, drawText and drawBarcode in Label mode go to the page begun here,
     * and pagePrint prints it with the given count.
     */
    public void pageBegin(int offsetX,int offsetY,int pageWidth,int pageHeight,int pageDirection) {
        if (hwnd == Pointer.NULL) return;
        if (mode == PrintMode.Label) {
            AutoReplyPrint.INSTANCE.CP_Label_PageBegin(hwnd,offsetX,offsetY,pageWidth,pageHeight,pageDirection);
        }
    }

    public void pagePrint(int printPageCount) {
        if (hwnd == Pointer.NULL) return;
        if (mode == PrintMode.Label) {
            AutoReplyPrint.INSTANCE.CP_Label_PagePrint(hwnd,printPageCount);
        }
    }

    /**
     * Label and Page modes use their own box calls with the same arguments; Pos mode sends
     * nothing.
     */
    public void drawBox(int x,int y,int width,int height,int borderWidth,int borderColor) {
        if (hwnd == Pointer.NULL) return;
        if (mode == PrintMode.Label) {
            AutoReplyPrint.INSTANCE.CP_Label_DrawBox(hwnd,x,y,width,height,borderWidth,borderColor);
        }else if (mode == PrintMode.Page) {
            AutoReplyPrint.INSTANCE.CP_Page_DrawBox(hwnd, x,y,width,height,borderWidth,borderColor);
        }
    }

    /**
     * Label mode only; the library's result is logged and not returned.
     */
    public void drawText(int x,int y,int font,int style,String content) {
        if (hwnd == Pointer.NULL) return;
        if (mode == PrintMode.Label) {
            boolean l=AutoReplyPrint.INSTANCE.CP_Label_DrawTextInGBK(hwnd,x, y,font,style,new WString(content));
            Log.i("Bluetooth tag - " ,"drawText: "+l);
        }
    }

    public void drawBarcode(int x, int y, int codeType, int readableTextPosition, int codeHeight, int codeWidth, int direction, String code) {
        if (hwnd == Pointer.NULL) return;
        // Pos mode matches no case and sends nothing; the Page call uses only x, y, codeType and
        // code, dropping readableTextPosition, codeHeight, codeWidth and direction.
        switch (mode) {
            case Page:
                AutoReplyPrint.INSTANCE.CP_Page_DrawBarcode(hwnd, x, y, codeType, code);
                break;
            case Label:
                AutoReplyPrint.INSTANCE.CP_Label_DrawBarcode(hwnd, x, y, codeType, readableTextPosition, codeHeight, codeWidth, direction, code);
                break;
        }
    }

    /**
     * Page mode only; printPage and exitPageMode are also Page-only and guarded the same way.
     */
    public void selectPageMode() {
        if (hwnd == Pointer.NULL) return;
        if (mode == PrintMode.Page) {
            AutoReplyPrint.INSTANCE.CP_Page_SelectPageMode(hwnd);
        }
    }

    public void exitPageMode() {
        if (hwnd == Pointer.NULL) return;
        if (mode == PrintMode.Page) {
            AutoReplyPrint.INSTANCE.CP_Page_ExitPageMode(hwnd);
        }
    }

    public void printPage() {
        if (hwnd == Pointer.NULL) return;
        if (mode == PrintMode.Page) {
            AutoReplyPrint.INSTANCE.CP_Page_PrintPage(hwnd);
        }
    }

    public void selectPageModeEx(int canvasWidth,int canvasHeight) {
        if (hwnd == Pointer.NULL) return;
        if (mode == PrintMode.Page) {
            // Only the canvas size comes from the caller; the other four arguments are always 200,
            // 200, 0 and 0.
            AutoReplyPrint.INSTANCE.CP_Page_SelectPageModeEx(hwnd,200,200,0,0,canvasWidth,canvasHeight);
        }
    }

    /**
     * Asks the library only when a handle exists; otherwise false.
     */
    public boolean isConnectionValid() {
        if (hwnd == Pointer.NULL) return false;
        return AutoReplyPrint.INSTANCE.CP_Port_IsConnectionValid(hwnd);
    }

    /**
     * Unlike isConnectionValid, this logs the outcome in both branches.
     */
    public boolean isOpened(){
        if (hwnd == Pointer.NULL) {
            Log.d("PrinterFactory", "isOpened : false");
            return false;
        }
        boolean res=AutoReplyPrint.INSTANCE.CP_Port_IsOpened(hwnd);
        Log.d("PrinterFactory","isOpened res : "+res);
        return res;
    }

    /**
     * Pos mode only: blocks the calling thread on the library query, passing 30000, then shows
     * "Print failed" or "Print Success" as a toast; other modes show nothing.
     */
    public void queryPrintResult(final Activity activity){
        if(mode == PrintMode.Pos){
            boolean res=AutoReplyPrint.INSTANCE.CP_Pos_QueryPrintResult(hwnd, 30000);
            Log.i("PrinterFactory ", "queryPrintResult: "+res);
            if (!res){
                showMessageOnUiThread(activity,"Print failed");
            }else{
                showMessageOnUiThread(activity,"Print Success");
            }
        }
    }
/**
 * 提示
 */
    public static void showMessageOnUiThread(final Activity activity,final String msg) {
        // Skips the toast once the activity is finishing; otherwise the toast is posted to the UI
        // thread, so this may be called from any thread.
        if(!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private static final int RequestCode_RequestAllPermissions = 1;

}
