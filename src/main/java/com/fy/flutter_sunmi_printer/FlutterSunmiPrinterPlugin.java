/*
 * Exposes a Sunmi receipt printer to Flutter over the flutter_sunmi_printer channel. onMethodCall
 * matches each method name and converts the channel arguments to Java types: lists become arrays,
 * doubles become floats, and byte arrays become a Bitmap through BitmapUtil. It forwards them to
 * the shared SunmiPrintHelper instance and replies with its return value or null. The activity
 * comes from the activity binding and provides the application context for binding, unbinding and
 * status calls. registerWith sets up the same handler through the older registrar API, and
 * onAttachedToEngine does so through the plugin binding.
 */
package com.fy.flutter_sunmi_printer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.fy.flutter_sunmi_printer.utils.BitmapUtil;
import com.fy.flutter_sunmi_printer.utils.SunmiPrintHelper;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.List;

public class FlutterSunmiPrinterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
    public static String TAG = "FlutterSunmiPrinterPlugin";

    /**
     * Registers through the registrar API, where the handler instance takes its activity from the
     * registrar immediately rather than from an activity binding.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_sunmi_printer");
        FlutterSunmiPrinterPlugin instance = new FlutterSunmiPrinterPlugin();
        instance.activity = registrar.activity();
        registrar.addActivityResultListener(instance);
        channel.setMethodCallHandler(instance);
    }

    private MethodChannel channel;
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_sunmi_printer");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("bindService")) {
            // Passes the application context of the attached activity; activity must be non-null
            // here, as it must be in unBindService and getPrinterStatus.
            result.success(SunmiPrintHelper.getInstance().initSunmiPrinterService(activity.getApplicationContext()));
        } else if (call.method.equals("getServiceStatus")) {
            result.success(SunmiPrintHelper.getInstance().getServiceStatus());
        } else if (call.method.equals("getConnectStatus")) {
            // Replies with the helper's sunmiPrinter field itself rather than the result of a
            // method call.
            result.success(SunmiPrintHelper.getInstance().sunmiPrinter);
        } else if (call.method.equals("unBindService")) {
            result.success(SunmiPrintHelper.getInstance().deInitSunmiPrinterService(activity.getApplicationContext()));
        } else if (call.method.equals("initPrinter")) {
            SunmiPrintHelper.getInstance().initPrinter();
            result.success(null);
        } else if (call.method.equals("setAlign")) {
            // Channel integers arrive as Integer and are unboxed here, so a missing align argument
            // throws NullPointerException.
            int align = call.argument("align");
            SunmiPrintHelper.getInstance().setAlign(align);
            result.success(null);
        } else if (call.method.equals("printLine")) {
            int lineCount = call.argument("lineCount");
            SunmiPrintHelper.getInstance().printLine(lineCount);
            result.success(null);
        } else if (call.method.equals("printText")) {
            String content = call.argument("content");
            boolean isBold = call.argument("isBold");
            boolean isUnderLine = call.argument("isUnderLine");
            SunmiPrintHelper.getInstance().printText(content, isBold, isUnderLine);
            result.success(null);
        } else if (call.method.equals("printTextWithFont")) {
            String content = call.argument("content");
            // Dart doubles arrive as Double and are narrowed to float for the helper; for example,
            // 24.0 becomes 24.0f, and precision beyond float is dropped.
            double size = call.argument("size");
            boolean isBold = call.argument("isBold");
            boolean isUnderLine = call.argument("isUnderLine");
            SunmiPrintHelper.getInstance().printTextWithFont(content, (float) size, isBold, isUnderLine);
            result.success(null);
        } else if (call.method.equals("printImage")) {
            byte[] imgBytes = call.argument("data");
            // The byte array is decoded into a Bitmap by BitmapUtil before it reaches printBitmap.
            Bitmap bitmap = BitmapUtil.decodeByteArray(imgBytes);
            SunmiPrintHelper.getInstance().printBitmap(bitmap);
            result.success(null);

        } else if (call.method.equals("printTable")) {
            // Index i of the text, width and align arrays describes the same column, so the caller
            // should send lists of equal length.
            List<String> textList = call.argument("textList");
            String[] textArray = getStringArray(textList);
            List<Integer> widthList = call.argument("widthList");
            int[] widthArray = getIntArray(widthList);
            List<Integer> alignList = call.argument("alignList");
            int[] alignArray = getIntArray(alignList);
            SunmiPrintHelper.getInstance().printTable(textArray, widthArray, alignArray);
            result.success(null);
        } else if (call.method.equals("printTableWithFont")) {
            List<String> textList = call.argument("textList");
            // Calling size() here means a missing textList or widthList fails at this log line
            // with NullPointerException.
            Log.d(TAG, "textList ==== " + textList.size());
            String[] textArray = getStringArray(textList);
            List<Integer> widthList = call.argument("widthList");
            Log.d(TAG, "widthList ==== " + widthList.size());
            int[] widthArray = getIntArray(widthList);
            List<Integer> alignList = call.argument("alignList");
            int[] alignArray = getIntArray(alignList);
            boolean isBold = call.argument("isBold");
            // Uses the same Double-to-float narrowing as printTextWithFont; the two debug logs
            // show the value before and after the cast.
            double size = call.argument("size");
            Log.d(TAG, "size ~~~~~~~~~`:" + size);
            Log.d(TAG, " float size ~~~~~~~~~`:" + (float) size);
            SunmiPrintHelper.getInstance().printTableWithFont(textArray, widthArray, alignArray, isBold, (float) size);
            result.success(null);
        } else if (call.method.equals("printDividing")) {
            SunmiPrintHelper.getInstance().printDividing();
            result.success(null);
        } else if (call.method.equals("feedPaper")) {
            SunmiPrintHelper.getInstance().feedPaper();
            result.success(null);
        } else if (call.method.equals("getPrinterStatus")) {
            result.success(SunmiPrintHelper.getInstance().showPrinterStatus(activity.getApplicationContext()));
        } else {
            result.notImplemented();
        }
    }

    /**
     * Copies the list into a same-sized array in order; an empty list gives an empty array, and a
     * null list throws NullPointerException.
     */
    private String[] getStringArray(List<String> tmp) {
        String[] array = new String[tmp.size()];
        for (int i = 0; i < tmp.size(); i++) {
            array[i] = tmp.get(i);
        }
        return array;
    }

    private int[] getIntArray(List<Integer> tmp) {
        int[] array = new int[tmp.size()];
        for (int i = 0; i < tmp.size(); i++) {
            // Each Integer is auto-unboxed, so a null element throws NullPointerException; for
            // example, [2, 1, 1] becomes {2, 1, 1}.
            array[i] = tmp.get(i);
        }
        return array;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Replaces any activity set by registerWith with the one from the binding.
        activity = binding.getActivity();
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // After a configuration change, the new activity instance replaces the old one.
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        // Leaves activity null, so later bindService, unBindService or getPrinterStatus calls
        // throw until an activity attaches again.
        activity = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false so activity results pass through unhandled to other listeners.
        return false;
    }
}
