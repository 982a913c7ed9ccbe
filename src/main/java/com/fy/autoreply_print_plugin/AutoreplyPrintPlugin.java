/*
 * Connects the Flutter method channel "autoreply_print_plugin" to printer factories and to a cash
 * drawer pin. onAttachedToEngine registers this object as the handler, and onMethodCall reads an
 * integer "mode" from each call and dispatches on the method name. setPrintMode must run first for
 * a given mode, because every printer call looks up its factory in factoryMap by that mode; an
 * unknown mode gets null and throws NullPointerException. The activity lifecycle callbacks keep
 * the activity field current, and it is handed to enumBt, enumBle and queryPrintResult. The cash
 * drawer calls skip the factories and drive the pin through Gpio on a shared timer.
 */
package com.fy.autoreply_print_plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AutoreplyPrintPlugin
 */
public class AutoreplyPrintPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware ,
        PluginRegistry.ActivityResultListener {

    private static final String TAG = "AutoreplyPrintPlugin";

    /**
     * Set in onAttachedToEngine and passed to enumBt and enumBle.
     */
    private MethodChannel channel;
    /**
     * Null until onAttachedToActivity and null again after onDetachedFromActivity. Between a
     * detach and a reattach for a configuration change it still holds the previous activity.
     */
    private Activity activity;
    // GPIO pin driving the cash drawer
    private static final int IO_CASH = 1226;
    /**
     * Created lazily by the first openCashbox and reused for every later pulse.
     */
    private Timer cashTimer;
    /**
     * The most recently scheduled task that drives the pin low, kept so that a new pulse can
     * cancel it.
     */
    private TimerTask cashReset;


    /**
     * Keyed by the raw mode integer from setPrintMode, so any integer can be a key. The first
     * factory stored under a key stays there, and no branch removes one.
     */
    private final HashMap<Integer, PrinterFactory> factoryMap = new HashMap<>();

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel =
                new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "autoreply_print_plugin");

        channel.setMethodCallHandler(this);

        setChannel(channel);
    }

    private void setChannel(MethodChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        // Every call must carry an integer "mode", even getPlatformVersion; if it is absent,
        // call.argument returns null and unboxing it to int throws a NullPointerException before any
        // branch runs.
        int mode = call.argument("mode");
        // Each branch answers result once, and a method name with no case falls through to
        // notImplemented.
        switch (call.method) {
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;


            case "setPrintMode":
                // Pos is the fallback, so a mode other than 0, 1 or 2 still gets a factory. For
                // example, mode 5 stores a Pos factory under key 5.
                PrintMode printerMode = PrintMode.Pos;
                switch (mode) {
                    case 0:
                        printerMode = PrintMode.Pos;
                        break;
                    case 1:
                        printerMode = PrintMode.Page;
                        break;
                    case 2:
                        printerMode = PrintMode.Label;
                        break;
                }

                // A new factory is built on every call, but it is only stored when the key is
                // absent. Repeating setPrintMode for a mode therefore leaves the existing factory
                // in use, and the new one is dropped.
                PrinterFactory printerFactory = PrinterFactory.createFactory(printerMode);
                if (!factoryMap.containsKey(mode)){
                    factoryMap.put(mode, printerFactory);
                }

                result.success(true);
                break;

            case "enumUsb":
                // Answers with whatever enumUsb returns, passed to Flutter unchanged.
                result.success(factoryMap.get(mode).enumUsb());
                break;

            case "enumBt":
                // The factory gets the current activity and the channel, which carries the devices
                // found; the call itself answers null. activity is null while no activity is attached.
                factoryMap.get(mode).enumBt(this.activity, this.channel);
                result.success(null);
                break;

            case "enumBle":
                factoryMap.get(mode).enumBle(this.activity, this.channel);
                result.success(null);
                break;

            case "openUsb":
                // The port name comes from the "portName" argument; the Bluetooth branch reads
                // "address" instead.
                String usbPortName = call.argument("portName");
                System.out.println(mode);
                System.out.println(factoryMap.get(mode));
                // The close callback does nothing, so a port closing is not reported back through
                // the channel.
                boolean usbOpenRet = factoryMap.get(mode).openUsb(usbPortName,new portCloseCallback() {
                    @Override
                    public void dispatch() {

                    }
                });
                result.success(usbOpenRet);
                break;

            case "openBt":
                String btPortName = call.argument("address");
                // Must be present as a boolean, since unboxing a missing value throws. It is
                // passed through as the last argument to openBt.
                boolean isSave = call.argument("isSave");
                System.out.println(mode);
                System.out.println(factoryMap.get(mode));
                boolean btOpenRet = factoryMap.get(mode).openBt(btPortName,new portCloseCallback() {
                    @Override
                    public void dispatch() {

                    }
                },isSave);
                result.success(btOpenRet);
                break;

            case "closePort":
                System.out.println("closePort closePort closePort closePort .");
                boolean closeRet = factoryMap.get(mode).closePort();
                result.success(closeRet);
                break;

            case "queryPrintResult":
                // Receives the current activity, which is null when no activity is attached.
                factoryMap.get(mode).queryPrintResult(this.activity);
                result.success(null);
                break;

            case "isOpened":
                result.success(factoryMap.get(mode).isOpened());
                break;

            case "isConnectionValid":
                result.success(factoryMap.get(mode).isConnectionValid());
                break;

            case "setAlignment":
                // Integer arguments in these branches are unboxed straight to int, so each named
                // key must be present. With the standard codec, a Dart int that does not fit in 32
                // bits arrives as Long, and the implicit cast to Integer then throws
                // ClassCastException.
                int alignment = call.argument("alignment");
                factoryMap.get(mode).setAlignment(alignment);
                result.success(null);
                break;

            case "feedDot":
                int dot = call.argument("count");
                factoryMap.get(mode).feedDot(dot);
                result.success(null);
                break;

            case "feedLine":
                int line = call.argument("count");
                factoryMap.get(mode).feedLine(line);
                result.success(null);
                break;

            case "setLeftMargin":
                int margin = call.argument("margin");
                factoryMap.get(mode).setPrintAreaLeftMargin(margin);
                result.success(null);
                break;

            case "feedLabel":
                factoryMap.get(mode).feedLabel();
                result.success(null);
                break;

            case "setTextBold":
                int bold = call.argument("value");
                factoryMap.get(mode).setTextBold(bold);
                result.success(null);
                break;

            case "setTextScale":
                int widthScale = call.argument("widthScale");
                int heightScale = call.argument("heightScale");
                factoryMap.get(mode).setTextScale(widthScale, heightScale);
                result.success(null);
                break;


            case "printTextUnderline":
                int nUnderline = call.argument("nUnderline");
                factoryMap.get(mode).printTextUnderline(nUnderline);
                result.success(null);
                break;

            // The five values pass to pageBegin in the order x, y, width, height, rotation.
            case "pageBegin":
                int page_x = call.argument("x");
                int page_y = call.argument("y");
                int page_width = call.argument("width");
                int page_height = call.argument("height");
                int page_rotation = call.argument("rotation");
                factoryMap.get(mode).pageBegin(page_x, page_y, page_width, page_height, page_rotation);
                result.success(null);
                break;

            case "pagePrint":
                // The "count" argument is what pagePrint receives.
                int pagePrintMode = call.argument("count");
                factoryMap.get(mode).pagePrint(pagePrintMode);
                result.success(null);
                break;


            case "printText":
                String text = call.argument("text");
                // Answers with the boolean from printTextInUTF8W, so Flutter can see whether the
                // text was accepted.
                boolean printTextRet = factoryMap.get(mode).printTextInUTF8W(text);
                result.success(printTextRet);
                break;

            case "initCashbox":
                // openCashbox only writes the pin value and never sets its mode, so this branch is
                // the one that configures the pin as an output.
                Gpio.init(IO_CASH);
                Gpio.setMode(IO_CASH, Gpio.MODE_OUTPUT);
                result.success(null);
                break;

            case "openCashbox":
                // A reset still pending from an earlier pulse is cancelled, so it cannot end this
                // pulse early.
                if (cashReset != null) cashReset.cancel();
                // Pulse the cash drawer pin high for one second
                Gpio.setValue(IO_CASH, Gpio.LEVEL_HIGH);
                // Drives the pin low once the delay runs out. With two openCashbox calls half a
                // second apart, the first task is cancelled and the pin stays high until one
                // second after the second call.
                cashReset = new TimerTask() {
                    @Override
                    public void run() {
                        Gpio.setValue(IO_CASH, Gpio.LEVEL_LOW);
                    }
                };
                // One timer thread serves every pulse.
                if (cashTimer == null) cashTimer = new Timer();
                // A delay of 1000 ms gives the one-second pulse; the task runs on the timer's
                // thread, not on the caller's.
                cashTimer.schedule(cashReset, 1000);
                result.success(null);
                break;

            case "drawBox":
                // The six values pass to drawBox in the order x, y, width, height, border width,
                // border color.
                int boxX = call.argument("x");
                int boxY = call.argument("y");

                int boxW = call.argument("width");
                int boxH = call.argument("height");

                int boxBorderWidth = call.argument("borderwidth");
                int boxBorderColor = call.argument("bordercolor");

                factoryMap.get(mode).drawBox(boxX, boxY, boxW, boxH, boxBorderWidth, boxBorderColor);
                result.success(null);
                break;

            case "drawText":
                // drawText takes position, font and style before the text, while drawTextUtf8
                // below takes the text first, then x and y.
                int x = call.argument("x");
                int y = call.argument("y");
                int font = call.argument("font");
                int style = call.argument("style");
                String drawText = call.argument("text");
                factoryMap.get(mode).drawText(x, y, font, style, drawText);
                result.success(null);
                break;

            case "drawTextUtf8":
                String drawTextUtf8 = call.argument("text");
                int drawTextUtf8X = call.argument("x");
                int drawTextUtf8Y = call.argument("y");

                factoryMap.get(mode).drawTextUtf8(drawTextUtf8, drawTextUtf8X, drawTextUtf8Y);
                result.success(null);
                break;

            case "printQRCode":
                // The arguments are passed in the order version, level, content, width,
                // compression method.
                int pqrVersion = call.argument("version");
                int pqrLevel = call.argument("level");
                String pqrQRCodeC = call.argument("value");
                int pqrWidth = call.argument("width");
                int pqrCompressMethod = call.argument("compressMethod");

                factoryMap.get(mode).printQRCode(pqrVersion, pqrLevel, pqrQRCodeC, pqrWidth, pqrCompressMethod);
                result.success(null);
                break;

            case "printHorizontalLine":
                int pLineStart = call.argument("start");
                int pLineEnd = call.argument("end");
                int pLineHeight = call.argument("thickness");

                factoryMap.get(mode).printHorizontalLine(pLineStart, pLineEnd, pLineHeight);
                result.success(null);
                break;


            case "printMultipleLines":
                int pNLineRow = call.argument("count");
                // Both lists are copied into int arrays with no check that their lengths match
                // each other or "count". For example, count 2 with start [0, 100] and end [50,
                // 200] gives the arrays {0, 100} and {50, 200}. A null list throws at size().
                List<Integer> pNLineStart1 = call.argument("start");
                int[] lineStarts = new int[pNLineStart1.size()];
                for (int i = 0; i < pNLineStart1.size(); i++)
                    lineStarts[i] = pNLineStart1.get(i).intValue();
                List<Integer> pNLineEnd1 = call.argument("end");
                int[] lineEnds = new int[pNLineEnd1.size()];
                for (int i = 0; i < pNLineEnd1.size(); i++)
                    lineEnds[i] = pNLineEnd1.get(i).intValue();

                factoryMap.get(mode).printMultipleHorizontalLinesAtOneRow(pNLineRow, lineStarts, lineEnds);

                result.success(null);
                break;

            case "clearPrintBuffer":
                factoryMap.get(mode).clearPrintBuffer();
                result.success(null);
                break;
            case "printPage":
                factoryMap.get(mode).printPage();
                result.success(null);
                break;

            case "setMultiByteEncoding":
                int encode = call.argument("code");
                factoryMap.get(mode).setMultiByteEncoding(encode);
                result.success(null);
                break;

            case "setMultiByteMode":
                factoryMap.get(mode).setMultiByteMode();
                result.success(null);
                break;
            case "drawBarcode":
                int bX = call.argument("x");
                int bY = call.argument("y");
                int bCodeSystem = call.argument("barcodeType");
                int bTextPosition = call.argument("textPrintPosition");
                int bH = call.argument("height");
                int bUnitWidth = call.argument("unitwidth");
                int bRot = call.argument("rotation");
                String bContent = call.argument("text");

                factoryMap.get(mode).drawBarcode(bX, bY, bCodeSystem, bTextPosition, bH, bUnitWidth, bRot, bContent);
                result.success(null);
                break;


            case "printAssetImage":
                // With the standard codec, a Dart Uint8List arrives as byte[]. Width and height
                // come from "dstw" and "dsth", and they go before the data in the call.
                byte[] imageData = call.argument("data");

                int imageWidth = call.argument("dstw");
                int imageHeight = call.argument("dsth");

                int imageBMode = call.argument("binaryzationMethod");
                int imageAMode = call.argument("compressMethod");

                factoryMap.get(mode).printAssetImage(imageWidth, imageHeight, imageData, imageBMode, imageAMode);
                result.success(null);
                break;
            case "setAbsolutePosition":
                // The "position" value goes to setHorizontalAbsolutePrintPosition unchanged.
                int absoluteDistance = call.argument("position");
                factoryMap.get(mode).setHorizontalAbsolutePrintPosition(absoluteDistance);
                result.success(null);
                break;
            case "selectPageMode":
                factoryMap.get(mode).selectPageMode();
                result.success(null);
                break;

            case "selectPageModeEx":
                // The paper width and height go to selectPageModeEx, unlike selectPageMode, which
                // takes no size.
                int exW = call.argument("paperWidth");
                int exH = call.argument("paperHeight");
                factoryMap.get(mode).selectPageModeEx(exW, exH);
                result.success(null);
                break;

            case "exitPageMode":
                factoryMap.get(mode).exitPageMode();
                result.success(null);
                break;

            case "beep":
                // Passes the count of beeps and the "ms" value to beep, in that order.
                int nTimes = call.argument("count");
                int nPeriod = call.argument("ms");
                factoryMap.get(mode).beep(nTimes,nPeriod);
                result.success(null);
                break;

            case "resetPrinter":
                factoryMap.get(mode).resetPrinter();
                result.success(null);
                break;

            case "feedAndHalfCutPaper":
                // Answers with the boolean from feedAndHalfCutPaper.
                boolean feedAndHalfCutPaperRet = factoryMap.get(mode).feedAndHalfCutPaper();
                result.success(feedAndHalfCutPaperRet);
                break;

            default:
                // Reached only when the mode argument was present, because the unboxing before the
                // switch runs for every call.
                result.notImplemented();
        }

    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Log.i(TAG, "onDetachedFromEngine - onDetachedFromEngine - onDetachedFromEngine");
        // Clearing the handler stops further dispatch, but factoryMap and any open ports are left
        // as they are.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {

        this.activity = binding.getActivity();
        // This listener is added only here, not in onReattachedToActivityForConfigChanges.
        binding.addActivityResultListener(this);

        Log.i(TAG, "onAttachedToActivity:::" + (this.activity == null));

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        Log.i(TAG, "onDetachedFromActivityForConfigChanges !!!!!!!!!");
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Replaces the activity after a configuration change, so later enumeration calls get the
        // new one.
        this.activity = binding.getActivity();
        Log.i(TAG, "onReattachedToActivityForConfigChanges:" + (this.activity == null));
    }

    @Override
    public void onDetachedFromActivity() {
        // Clearing the field means later enumBt, enumBle and queryPrintResult calls receive null.
        this.activity = null;
        Log.i(TAG, "onDetachedFromActivity - onDetachedFromActivity");

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult ~~~~~~~~~~~~");

        // Returning false leaves every activity result to the other listeners.
        return false;
    }
}
