// Stand-in for Flutter's PlatformViewRegistry: Flutter's engine is not served here.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each factory under its view type, from which the engine creates the views Dart asks for.
 */
public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public PlatformViewFactory getFactory(String viewTypeId) {
        return factories.get(viewTypeId);
    }
}
