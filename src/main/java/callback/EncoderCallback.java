package callback;

/**
 * Tells whether a video session could be set up.
 */
public interface EncoderCallback {
    void onSuccess();

    void onFailure(Throwable error);
}
