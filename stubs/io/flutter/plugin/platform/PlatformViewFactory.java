// Stand-in for Flutter's PlatformViewFactory: Flutter's engine is not served here.
package io.flutter.plugin.platform;

import android.content.Context;

/**
 * Unlike Flutter's, has no create-args codec.
 */
public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
