/*
 * Hosts the Flutter UI in an Android activity and, when FlutterActivity configures its engine,
 * registers the app's Flutter plugins with that engine.
 */
package com.example.flutteralidodoepos

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }



}
