// Stand-in for Flutter's FlutterEngine: Flutter's engine is not served here.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

/**
 * Holds the messenger the channels use and the registry of platform view factories.
 */
public class FlutterEngine {
    /**
     * Flutter's engine needs a Context to construct; this one takes none.
     */
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}
