/*
 * Feeds H.264 frames into a MediaCodec decoder that renders straight onto a given Surface. start
 * builds and starts the codec, and its callbacks run on the main looper. There, free input indexes
 * collect in freeInputs, and output buffers are released to the surface as they arrive. process
 * takes one free index per frame, and release empties the queue and tears the codec down.
 * freeInputs is the state shared between the callbacks and process.
 */
package video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import callback.DecoderCallback;

/**
 * Decodes an H.264 stream onto a surface. The codec runs in asynchronous mode on the main looper:
 * process queues a frame into a free input buffer, and each decoded frame is rendered as it comes.
 */
public class VideoDecoder {
    private final Logger logger = LoggerFactory.getLogger(VideoDecoder.class);
    private final Consumer<Throwable> errorHandler;
    private final DecoderCallback callback;
    /**
     * Indexes of input buffers the codec has handed over and process has not yet filled, oldest
     * first.
     */
    private final ArrayDeque<Integer> freeInputs = new ArrayDeque<>();
    private MediaCodec codec;
    /**
     * Counts frames queued since this object was made; start and release never reset it, so
     * timestamps keep rising across sessions.
     */
    private long frameCount;

    public VideoDecoder(Consumer<Throwable> errorHandler, DecoderCallback callback) {
        this.errorHandler = errorHandler;
        this.callback = callback;
    }

    /**
     * Sets up the decoder with the base64-encoded SPS and PPS as its codec-specific data, then
     * answers through the callback.
     */
    public void start(Surface surface, String sps, String pps, int width, int height) throws IOException {
        if (surface == null) {
            callback.onFailure(new IllegalStateException("No surface to draw the stream on"));
            return;
        }

        // Created before the try so the catch can release it; an IOException from creation goes to
        // the caller, not to the callback.
        codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setByteBuffer("csd-0", ByteBuffer.wrap(Base64.decode(sps, Base64.DEFAULT)));
            format.setByteBuffer("csd-1", ByteBuffer.wrap(Base64.decode(pps, Base64.DEFAULT)));

            codec.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec mc, int index) {
                    freeInputs.add(index);
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec mc, int index, MediaCodec.BufferInfo info) {
                    // Passing true renders the buffer to the configured surface as it is returned.
                    mc.releaseOutputBuffer(index, true);
                }

                @Override
                public void onError(MediaCodec mc, MediaCodec.CodecException error) {
                    errorHandler.accept(error);
                }

                @Override
                public void onOutputFormatChanged(MediaCodec mc, MediaFormat newFormat) {
                    logger.debug("Output format: " + newFormat);
                }
            }, new Handler(Looper.getMainLooper()));
            // The callback is set before configure, as asynchronous mode requires; start then
            // begins handing out input buffers.
            codec.configure(format, surface, null, 0);
            codec.start();
        } catch (RuntimeException error) {
            // A failed configure or start leaves codec null, so a later release returns early.
            codec.release();
            codec = null;
            callback.onFailure(error);
            return;
        }

        callback.onSuccess();
    }

    /** Queues one frame; a frame that finds no free input buffer is dropped. */
    public void process(byte[] bytes) {
        // poll gives null on an empty deque instead of throwing.
        Integer index = freeInputs.poll();
        if (index == null) {
            logger.debug("No free input buffer, frame dropped");
            return;
        }

        ByteBuffer buffer = codec.getInputBuffer(index);
        buffer.clear();
        // The frame is then stamped in microseconds by its count: frame 45 gets 45 * 1_000_000 /
        // 30 = 1_500_000, that is 1.5 s.
        buffer.put(bytes);
        // Frames are timed by their count, at 30 a second.
        codec.queueInputBuffer(index, 0, bytes.length, frameCount++ * 1_000_000L / 30, 0);
    }

    /** A session whose start failed has no codec to release. */
    public void release() {
        // Clearing first also makes a process call after release find no index and drop its frame,
        // so it never touches the released codec.
        freeInputs.clear();
        if (codec == null) {
            return;
        }
        codec.stop();
        codec.release();
        codec = null;
    }
}
