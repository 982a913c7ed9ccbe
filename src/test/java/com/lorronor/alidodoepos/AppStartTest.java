/*
 * Starts the app under Robolectric and checks that each of the four plugins answers
 * getPlatformVersion on its own channel with "Android " followed by the SDK release. It then
 * registers two plugins through the older Registrar interface on a bare messenger and checks their
 * channels the same way.
 */
package com.lorronor.alidodoepos;

import static com.lorronor.alidodoepos.DartSide.args;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;

import com.fy.flutter_sunmi_printer.FlutterSunmiPrinterPlugin;
import com.fy.stripeplugin.StripepluginPlugin;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The expected reply of every getPlatformVersion call below.
     */
    private static final String VERSION = "Android " + Build.VERSION.RELEASE;

    @Test
    public void startRegistersAllFourPlugins() {
        DartSide dart = new DartSide();
        // The autoreply channel is called with a mode argument, the other three with none.
        assertEquals(VERSION, dart.call("autoreply_print_plugin", "getPlatformVersion", args("mode", 0)));
        assertEquals(VERSION, dart.call("flutter_stripe_terminal", "getPlatformVersion", null));
        assertEquals(VERSION, dart.call("flutter_sunmi_printer", "getPlatformVersion", null));
        assertEquals(VERSION, dart.call("stripeplugin", "getPlatformVersion", null));
        // An unknown method is answered with notImplemented, which DartSide reports as
        // NOT_IMPLEMENTED.
        assertEquals(DartSide.NOT_IMPLEMENTED, dart.call("stripeplugin", "nothing", null));
    }

    @Test
    public void olderEmbeddingRegistersTheChannels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare executor serves as the messenger, so the plugins register their channels on it
        // and not on an engine.
        DartExecutor messenger = new DartExecutor();
        List<PluginRegistry.ActivityResultListener> listeners = new ArrayList<>();
        // Hands the plugins the activity and the messenger, and collects the result listeners they
        // add.
        PluginRegistry.Registrar registrar = new PluginRegistry.Registrar() {
            @Override
            public Activity activity() {
                return activity;
            }

            @Override
            public BinaryMessenger messenger() {
                return messenger;
            }

            @Override
            public PluginRegistry.Registrar addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                listeners.add(listener);
                return this;
            }
        };
        FlutterSunmiPrinterPlugin.registerWith(registrar);
        StripepluginPlugin.registerWith(registrar);

        // Each of the two plugins adds exactly one result listener.
        assertEquals(2, listeners.size());
        for (String channel : new String[]{"flutter_sunmi_printer", "stripeplugin"}) {
            Object[] reply = new Object[1];
            // reply[0] is read straight after dartCall, so the answer must arrive before dartCall
            // returns; error and notImplemented leave it null and the assert fails.
            messenger.dartCall(channel, "getPlatformVersion", null, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    reply[0] = result;
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                }

                @Override
                public void notImplemented() {
                }
            });
            assertEquals(VERSION, reply[0]);
        }
    }
}
