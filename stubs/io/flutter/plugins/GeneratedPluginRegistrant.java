// Stand-in for Flutter's generated GeneratedPluginRegistrant: Flutter's tool writes it from the
// app's plugin list, which is not here, so this one registers no plugin.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
