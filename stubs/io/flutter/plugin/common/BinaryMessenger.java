// Stand-in for Flutter's BinaryMessenger: Flutter's engine is not served here.
package io.flutter.plugin.common;

/**
 * Passes message objects as they are; the real one passes encoded bytes.
 */
public interface BinaryMessenger {
    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }

    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
