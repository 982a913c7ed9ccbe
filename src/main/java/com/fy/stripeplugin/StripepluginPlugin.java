/*
 * Connects Dart to the Stripe payment screens. On the "stripeplugin" channel, start launches
 * CheckoutActivity for a result, and the plugin, as an activity result listener, turns that result
 * into an onFinish call back to Dart. It also registers the "plugins.stripe/payment" view factory,
 * whose views are added as listeners on activityBinding. The activity comes from the binding in
 * the current embedding, or from the registrar in registerWith. start launches from it, so an
 * activity must be attached first.
 */
package com.fy.stripeplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class StripepluginPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
  private MethodChannel channel;

  private Activity activity;

  private ActivityPluginBinding activityBinding;

  /**
   * Marks results as coming from the CheckoutActivity that start launched.
   */
  private static final int PAY_RESULT_CODE = 637;

  private long color;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "stripeplugin");
    channel.setMethodCallHandler(this);
    // The card view gets the results of its own confirmPayment through the attached activity.
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("plugins.stripe/payment", new PlatformViewFactory() {
      @Override
      @SuppressWarnings("unchecked")
      public PlatformView create(Context context, int viewId, Object args) {
        StripePaymentView view = new StripePaymentView(context, flutterPluginBinding.getBinaryMessenger(), viewId, (Map<String, Object>) args);
        // This relies on activityBinding having been set by onAttachedToActivity or
        // onReattachedToActivityForConfigChanges.
        activityBinding.addActivityResultListener(view);
        return view;
      }
    });
  }

  private void setChannel(MethodChannel channel) {
    this.channel = channel;
  }

  // Registration for projects using the pre-1.12 Android embedding.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // This path builds the same channel from the registrar's messenger. It registers no view
    // factory and leaves activityBinding unset.
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "stripeplugin");

    StripepluginPlugin plugin = new StripepluginPlugin();
    plugin.activity = registrar.activity();
    registrar.addActivityResultListener(plugin);

    channel.setMethodCallHandler(plugin);

    plugin.setChannel(channel);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("start")) {
      String publishableKey = call.argument("publishableKey");
      String clientSecret = call.argument("clientSecret");
      // Unboxing into long and boolean needs primaryColor and compact to be sent. A colour of 0
      // keeps CheckoutActivity's default styling.
      long color = call.argument("primaryColor");
      boolean compact = call.argument("compact");
      String title = call.argument("title");
      // A missing or empty title or button text falls back to "Pay".
      if(title == null || title.length() == 0)
        title = "Pay";
      String desc = call.argument("desc");
      if(desc == null || desc.length()==0)
        desc = "Pay";

      Intent i = new Intent(activity, CheckoutActivity.class);
      i.putExtra("publishableKey", publishableKey);
      i.putExtra("clientSecret", clientSecret);
      i.putExtra("extra_primary_color", color);
      i.putExtra("title", title);
      i.putExtra("compact", compact);
      i.putExtra("desc", desc);

      // The outcome reaches Dart later through "onFinish"; this call answers null.
      activity.startActivityForResult(i, PAY_RESULT_CODE);
      result.success(null);
    }  else {
      result.notImplemented();
    }
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // Reattaching after a config change adds the result listener to the new binding too.
    binding.addActivityResultListener(this);
    activityBinding = binding;
    activity = binding.getActivity();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    // Repeats the attach steps so that activity and activityBinding point at the recreated
    // activity.
    binding.addActivityResultListener(this);
    activityBinding = binding;
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }

  @Override
  public boolean onActivityResult(int requestCode, int result, @Nullable Intent data) {
    // Only results from the launched screen carrying one of its two codes are consumed. A back
    // press gives RESULT_CANCELED (0), returns false and sends no onFinish.
    if(requestCode == PAY_RESULT_CODE && (result == CheckoutActivity.PAY_RESULT_SUCCESS
            || result == CheckoutActivity.PAY_RESULT_FAILED)) {
      // Dart receives "" on success and the "message" extra, which may be null, on failure.
      String message = "";
      if(result == CheckoutActivity.PAY_RESULT_FAILED)
        message = data.getStringExtra("message");
      channel.invokeMethod("onFinish", message);
      return true;
    } else
      return false;
  }
}
