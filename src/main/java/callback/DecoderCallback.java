/*
 * Receives the outcome of a video session setup, with the cause on failure.
 */
package callback;

/**
 * Tells whether a video session could be set up.
 */
public interface DecoderCallback {
    void onSuccess();

    void onFailure(Throwable error);
}
