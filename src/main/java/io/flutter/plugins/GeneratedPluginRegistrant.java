/*
 * Adds a new instance of each of the four plugins to the engine's plugin registry, which attaches
 * them to that engine so that their channels can answer Dart calls.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file. Registers the app's plugins with the engine.
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new com.fy.autoreply_print_plugin.AutoreplyPrintPlugin());
    flutterEngine.getPlugins().add(new com.fy.flutter_stripe_terminal.FlutterStripeTerminalPlugin());
    flutterEngine.getPlugins().add(new com.fy.flutter_sunmi_printer.FlutterSunmiPrinterPlugin());
    flutterEngine.getPlugins().add(new com.fy.stripeplugin.StripepluginPlugin());
  }
}
