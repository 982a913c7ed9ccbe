// Stand-in for the Flutter engine's PlatformViewFactory. Creation arguments arrive as the
// standard codec hands them to Java, with no byte encoding.
package io.flutter.plugin.platform;

import android.content.Context;

public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
