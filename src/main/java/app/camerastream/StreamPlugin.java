/*
 * Picks a platform view factory according to whether device policy disables screen capture,
 * registers it as "surface_view", and then binds a method channel to a LiveStreamHandler built on
 * that same factory. Because setupChannel reads the viewFactory field that registerPlatformView
 * sets, registerPlatformView must run first or the handler receives null.
 */
package app.camerastream;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import video.BlockedViewFactory;
import video.CameraDevice;
import video.TextureViewFactory;

public class StreamPlugin {
    public final Logger logger = LoggerFactory.getLogger(StreamPlugin.class);
    public final FlutterEngine engine;
    public final Context context;
    public CameraDevice viewFactory;

    public StreamPlugin(FlutterEngine flutterEngine, Context ctx) {
        engine = flutterEngine;
        context = ctx;
    }

    public final Boolean isScreenCaptureBlocked() {
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

        // Passing null asks whether screen capture is disabled for the device at all, not for one
        // specific admin.
        boolean disabled = manager.getScreenCaptureDisabled(null);
        if (disabled) {
            logger.info("Screen capture blocked by the device Policy Manager");
        }

        return disabled;
    }

    public void registerPlatformView() {
        // A blocked factory is used when capture is disabled, a texture-backed one otherwise.
        viewFactory = isScreenCaptureBlocked() ?
                new BlockedViewFactory()
                : new TextureViewFactory();

        engine.getPlatformViewsController()
                .getRegistry()
                .registerViewFactory("surface_view", viewFactory);
    }

    public void setupChannel() {
        // The handler captures the viewFactory value as it stands when this call runs.
        new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "com.zalvidor.camera.smartcontrol/live_stream")
                .setMethodCallHandler(new LiveStreamHandler(viewFactory));
    }
}
