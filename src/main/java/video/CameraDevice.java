package video;

import android.view.Surface;

import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * The "surface_view" platform view factory, which gives the surface the live stream draws on.
 */
public abstract class CameraDevice extends PlatformViewFactory {
    /** The surface of the view last created, or null when there is none to draw on. */
    public abstract Surface getSurface();
}
