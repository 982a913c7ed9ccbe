// Stand-in for the Flutter engine's BinaryMessenger: the link between a channel name on the Dart
// side and its handler here. Messages pass as MethodCall objects, with no byte encoding.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a call to the Dart side of channel. */
    void send(String channel, MethodCall call);

    /** Routes Dart's calls on channel to handler, or to none when handler is null. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
