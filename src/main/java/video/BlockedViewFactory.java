/*
 * Supplies the surface_view platform view used while capture is blocked. Each create returns a
 * platform view that wraps only a black View, and getSurface always answers null, so a decoder
 * start given this surface reports failure.
 */
package video;

import android.content.Context;
import android.graphics.Color;
import android.view.Surface;
import android.view.View;

import io.flutter.plugin.platform.PlatformView;

/**
 * Used while screen capture is disabled: a plain black view that shows nothing of the stream, and
 * no surface to draw on.
 */
public class BlockedViewFactory extends CameraDevice {
    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        final View view = new View(context);
        view.setBackgroundColor(Color.BLACK);

        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
            }
        };
    }

    @Override
    public Surface getSurface() {
        return null;
    }
}
