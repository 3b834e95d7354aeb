// Stand-in for Flutter's DartExecutor: Flutter's engine is not served here.
package io.flutter.embedding.engine.dart;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The messenger between the host and the Dart side. Messages pass as objects, with no codec; a
 * message to a channel without a handler is answered with null, as Flutter does.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** The channels that have a handler now. */
    public Set<String> getChannels() {
        return handlers.keySet();
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        // Hands the message to the handler set on this side, as a message from Dart would reach
        // it; Flutter's send goes to the Dart side instead.
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            callback.reply(null);
        } else {
            handler.onMessage(message, callback);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
