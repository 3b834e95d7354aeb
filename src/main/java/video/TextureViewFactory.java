/*
 * Wraps each new TextureView in a platform view and records a Surface over its SurfaceTexture as
 * the one getSurface returns. The field always points at the latest view's surface. Disposing a
 * view clears the field only if no later view has replaced it, and always releases that view's own
 * surface and texture.
 */
package video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import io.flutter.plugin.platform.PlatformView;

/**
 * Creates the platform view around a TextureView and gives the surface of its texture.
 */
public class TextureViewFactory extends CameraDevice {
    private Surface surface;

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        final TextureView view = new TextureView(context);
        // A detached texture, as TextureView.setSurfaceTexture asks for.
        final SurfaceTexture texture = new SurfaceTexture(false);
        view.setSurfaceTexture(texture);
        final Surface viewSurface = new Surface(texture);
        surface = viewSurface;

        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
                // An older view disposed after a newer one was created must not clear the newer
                // view's surface.
                if (surface == viewSurface) {
                    surface = null;
                }
                viewSurface.release();
                texture.release();
            }
        };
    }

    @Override
    public Surface getSurface() {
        return surface;
    }
}
