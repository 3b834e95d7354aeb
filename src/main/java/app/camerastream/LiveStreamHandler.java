/*
 * Connects a Flutter method channel to a video decoder that draws onto the surface of the camera
 * device passed in at construction. The mutable session field is the state the three operations
 * share: startStream replaces it, processFrame feeds frame bytes to it when one exists, and
 * release clears it. For "init", the reply comes later from the decoder's callbacks, not from
 * startStream itself, while "process" and "release" reply before they return.
 */
package app.camerastream;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import video.CameraDevice;
import video.VideoDecoder;
import callback.DecoderCallback;

/**
 * Answers "init", "process" and "release" calls from the Dart side, keeping at most one decoder
 * session at a time.
 */
public class LiveStreamHandler implements MethodChannel.MethodCallHandler {
    public final Logger logger = LoggerFactory.getLogger(LiveStreamHandler.class);
    public final CameraDevice camera;
    public VideoDecoder session;

    public LiveStreamHandler(CameraDevice viewFactory) {
        camera = viewFactory;
    }

    /**
     * Logs the message at error level and the whole throwable at debug level, then fails the
     * pending call with code "0"; each new decoder's error lambda routes here.
     */
    private void reportError(MethodChannel.Result result, Throwable error) {
        logger.error("Live stream error: " + error.getMessage());
        logger.debug("details: " + error);

        result.error("0", error.getMessage(), error);
    }

    /**
     * Missing or non-integer width and height throw here, and start may throw IOException; both
     * reach the catch in onMethodCall, which answers the call instead.
     */
    public final void startStream(MethodCall call, final MethodChannel.Result result) throws IOException {
        String sps = call.argument("sps");
        String pps = call.argument("pps");
        int width = call.argument("width");
        int height = call.argument("height");

        // A session still running is released before the new one takes its place.
        if (session != null) {
            // If release throws, session keeps the old decoder, because the line clearing it is
            // never reached.
            session.release();
            session = null;
        }

        // The error lambda and the callback both capture this call's result, so the init call is
        // answered by whichever one the decoder invokes.
        session = new VideoDecoder(
                (error) -> reportError(result, error),
                new DecoderCallback() {
                    @Override
                    public void onFailure(Throwable error) {
                        logger.error("Live stream result callback failure " + error.getMessage());
                        logger.debug("details: " + error);

                        result.error("0", error.getMessage(), error);
                    }

                    @Override
                    public void onSuccess() {
                        logger.debug("Live stream result callback success");

                        result.success(true);
                    }
                }
        );

        // The decoder receives the camera's current surface plus the two parameter strings and the
        // frame size taken from the arguments.
        session.start(camera.getSurface(), sps, pps, width, height);
    }

    /**
     * With no session the frame is dropped and the call still reports success; a decoder exception
     * answers with an error, and the return stops a second reply.
     */
    public final void processFrame(MethodCall call, final MethodChannel.Result result) {
        if (session != null) {
            try {
                byte[] bytes = call.argument("bytes");
                session.process(bytes);
            } catch (Exception ex) {
                result.error("0", ex.getMessage(), ex);
                return;
            }
        }

        result.success(true);
    }

    /**
     * Succeeds even when no session exists, so repeated release calls are harmless.
     */
    public final void release(final MethodChannel.Result result) {
        try {
            if (session != null) {
                session.release();
                session = null;
            }

            result.success(true);
        } catch (Exception ex) {
            result.error("0", ex.getMessage(), ex);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "init":
                // Exceptions thrown before the decoder callbacks take over, including argument
                // unboxing, are reported here.
                try {
                    startStream(call, result);
                } catch (Exception ex) {
                    result.error("0", ex.getMessage(), ex);
                }

                break;
            case "process":
                processFrame(call, result);
                break;
            case "release":
                release(result);
                break;
            // Any method name other than the three handled above gets notImplemented.
            default:
                result.notImplemented();
        }
    }
}
