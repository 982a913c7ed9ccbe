// Stand-in for the Flutter engine's DartExecutor. Dart is the host's part: a caller plays it,
// sending calls to a channel's handler with dartCall and hearing what plugins send through its
// DartReceiver.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side, as it hears calls that plugins send. */
    public interface DartReceiver {
        void receive(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartReceiver receiver;

    public void setDartReceiver(DartReceiver receiver) {
        this.receiver = receiver;
    }

    /** A call from Dart on channel; with no handler there, the reply is notImplemented. */
    public void dartCall(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        DartReceiver current = receiver;
        if (current != null) {
            current.receive(channel, call);
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
