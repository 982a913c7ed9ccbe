package com.lorronor.alidodoepos;

import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Starts the launcher MainActivity under Robolectric and plays the Dart side of its engine. */
public class DartSide {
    public static final Object NO_REPLY = "(no reply)";
    public static final Object NOT_IMPLEMENTED = "(not implemented)";

    /** A call that a plugin sent to Dart. */
    public record Sent(String channel, MethodCall call) {
    }

    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    public final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());
    /** The reply to the last call sent, which may come after send returns. */
    public Object[] reply;

    public DartSide() {
        activity.getFlutterEngine().getDartExecutor().setDartReceiver((channel, call) -> sent.add(new Sent(channel, call)));
    }

    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Sends a call from Dart, then runs the main looper and lets the threads it started finish. */
    public Object call(String channel, String method, Object arguments) {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Object reply = send(channel, method, arguments);
        settle(before);
        return reply;
    }

    /** Sends a call from Dart and runs the main looper once; answers the reply. */
    public Object send(String channel, String method, Object arguments) {
        Object[] reply = this.reply = new Object[]{NO_REPLY};
        DartExecutor executor = activity.getFlutterEngine().getDartExecutor();
        executor.dartCall(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode + ": " + errorMessage;
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    /**
     * Calls each row's method, its first item, with the row's keys and values and with common's;
     * each call must be answered.
     */
    public void callAll(String channel, Object[][] rows, Object... common) {
        for (Object[] row : rows) {
            Map<String, Object> arguments = args(Arrays.copyOfRange(row, 1, row.length));
            arguments.putAll(args(common));
            assertNotSame(row[0] + " got no reply", NO_REPLY, call(channel, (String) row[0], arguments));
        }
    }

    /** The messages logged under tag while calls ran. */
    public static List<String> logged(String tag, Runnable calls) {
        int before = ShadowLog.getLogsForTag(tag).size();
        calls.run();
        List<String> messages = new ArrayList<>();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        for (ShadowLog.LogItem item : logs.subList(before, logs.size())) messages.add(item.msg);
        return messages;
    }

    /** The calls sent to Dart on channel under method. */
    public List<MethodCall> sent(String channel, String method) {
        List<MethodCall> calls = new ArrayList<>();
        synchronized (sent) {
            for (Sent s : sent) {
                if (s.channel().equals(channel) && s.call().method.equals(method)) calls.add(s.call());
            }
        }
        return calls;
    }

    /**
     * Waits, 20 s at most, until every thread started since before has ended or waits with no
     * timeout, running the main looper meanwhile.
     */
    public static void settle(Set<Thread> before) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                Thread.State state = t.getState();
                busy |= !before.contains(t) && state != Thread.State.WAITING && state != Thread.State.TERMINATED;
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (!busy || System.currentTimeMillis() > deadline) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
