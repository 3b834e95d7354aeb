// Stand-in for Flutter's BasicMessageChannel: Flutter's engine is not served here.
package io.flutter.plugin.common;

/**
 * The channel pigeon's host APIs use; messages pass as objects, with no codec.
 */
public final class BasicMessageChannel<T> {
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }

    private final BinaryMessenger messenger;
    private final String name;

    /**
     * Unlike Flutter's, takes no MessageCodec argument and offers no send method.
     */
    public BasicMessageChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public void setMessageHandler(MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMessage((T) message, value -> reply.reply(value)));
    }
}
