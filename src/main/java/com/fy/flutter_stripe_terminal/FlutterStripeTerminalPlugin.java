/*
 * Bridges the Flutter channel named flutter_stripe_terminal to the shared PluginUtils instance,
 * which does the terminal work. Each incoming call is matched by method name, and its arguments
 * are read from the call. They are then passed to PluginUtils together with the current activity
 * and the channel, and the call is answered through its Result. Engine attachment creates the
 * channel and activity attachment supplies the activity, so calls that use the activity need one
 * to be attached first.
 */
package com.fy.flutter_stripe_terminal;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.stripe.stripeterminal.external.models.Reader;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;

public class FlutterStripeTerminalPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
  /**
   * The MethodChannel that will the communication between Flutter and native Android
   *
   * This local reference serves to register the plugin with the Flutter Engine and unregister it
   * when the Flutter Engine is detached from the Activity
   */
  public MethodChannel channel;
  /**
   * Set on attach or reattach and cleared on detach; branches that dereference it, such as
   * getGpsEnabled, need it non-null.
   */
  private Activity activity;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_stripe_terminal");
    channel.setMethodCallHandler(this);

  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Branches compare method names in order and the first match answers; unknown names get
    // notImplemented, so the Dart side sees a missing-method error.
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("initialize")) {
        String token = call.argument("token");
        Log.i("fstp", "call.method.equals(initialize)");
        result.success(PluginUtils.getInstance().initialize(activity,channel,token));
    } else if(call.method.equals("getGpsEnabled")){
      String type = call.argument("type");
      result.success(PluginUtils.getInstance().getGpsEnabled(activity.getApplicationContext(),type));
    } else if(call.method.equals("bluetoothScan")){
      // The isSimulated argument must be present, since unboxing a missing Boolean into a
      // primitive throws NullPointerException.
      boolean isSimulated = call.argument("isSimulated");
      PluginUtils.getInstance().discoverReaders(activity,channel,isSimulated);
      // Replies null as soon as discoverReaders returns; the reply itself carries no reader data.
      result.success(null);
    } else if(call.method.equals("connectingReader")){
      String readerStr = call.argument("readerStr");
      String locationId = call.argument("locationId");
      String testCardNum = call.argument("testCardNum");

      PluginUtils.getInstance().connectBluetoothReader(activity,channel,readerStr, locationId,testCardNum);
      result.success(null);

    } else if(call.method.equals("disconnectReader")){
      PluginUtils.getInstance().disconnectReader(activity,channel,null);
      result.success(null);
    }
    else if(call.method.equals("startPayment")){
      String secret = call.argument("secret");
      PluginUtils.getInstance().startPayment(activity,channel,secret);
      result.success(null);
    }
    else if(call.method.equals("getConnectedReader")){
      Reader connectedReader = PluginUtils.getInstance().getConnectedReader();
      if(connectedReader == null) {
        // An empty string rather than null marks that no reader is connected; otherwise the reply
        // is the reader's map serialized to a JSON string by Gson.
        result.success("");
      } else {
        HashMap<String, Object> mapData = PluginUtils.getInstance().getMapData(connectedReader);
        result.success(new Gson().toJson(mapData));
      }

    }
    else if(call.method.equals("setToken")){
      String token = call.argument("token");
      PluginUtils.getInstance().setToken(activity, channel, token);
      result.success(null);
    }
    else if(call.method.equals("getIsInitialized")){
      result.success(PluginUtils.getInstance().getIsInitialized());
    }
    else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Only the handler is removed; the channel field keeps its reference until the next attach
    // replaces it.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activity = binding.getActivity();
    binding.addActivityResultListener(this);
  }

  /**
   * Leaves activity pointing at the old activity until onReattachedToActivityForConfigChanges
   * replaces it.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
      activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
      activity = null;
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // Returning false tells Flutter this listener did not handle the result, so other listeners
    // still receive it.
    return false;
  }
}
