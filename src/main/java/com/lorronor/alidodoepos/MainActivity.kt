/*
 * Android activity that runs the Flutter engine and attaches the plugins known to
 * GeneratedPluginRegistrant, so that Dart code can reach their platform channels.
 */
package com.lorronor.alidodoepos

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }
}
