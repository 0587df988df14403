// Stand-in for Google Play services Nearby Messages, written from the project's calls (NearbyManager).
// One static in-process medium: published messages are delivered to every subscribed listener,
// including ones that subscribe later; unpublishing makes them lost. Delivery is synchronous.
package com.google.android.gms.nearby.messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Publishes and subscribes to messages. All instances share one process-wide medium, and
 * publications are not tied to the client that made them. Strategy TTLs are not enforced, so
 * nothing expires.
 */
public class MessagesClient {

    /** Published messages; an equal message published twice appears twice. */
    private static final List<Message> published = new ArrayList<>();
    /** Subscribed listeners, matched by identity. */
    private static final List<MessageListener> subscribers = new ArrayList<>();
    private static final List<StatusCallback> statusCallbacks = new ArrayList<>();

    /** Creates a client; {@link com.google.android.gms.nearby.Nearby} hands these out. */
    public MessagesClient() {
    }

    /**
     * Publishes a message. If no equal message was already published, every subscribed
     * listener gets onFound.
     */
    public void publish(Message message, PublishOptions options) {
        Objects.requireNonNull(message, "message");
        List<MessageListener> targets;
        synchronized (MessagesClient.class) {
            boolean isNew = !published.contains(message);
            published.add(message);
            targets = isNew ? new ArrayList<>(subscribers) : Collections.emptyList();
        }
        for (MessageListener listener : targets) {
            listener.onFound(message);
        }
    }

    /**
     * Withdraws one publication of an equal message. When no equal message remains published,
     * every subscribed listener gets onLost. Does nothing if the message is not published.
     */
    public void unpublish(Message message) {
        List<MessageListener> targets;
        synchronized (MessagesClient.class) {
            boolean removed = published.remove(message);
            boolean gone = removed && !published.contains(message);
            targets = gone ? new ArrayList<>(subscribers) : Collections.emptyList();
        }
        for (MessageListener listener : targets) {
            listener.onLost(message);
        }
    }

    /**
     * Subscribes a listener, which at once gets onFound for each message already published.
     * Subscribing a listener that is already subscribed does nothing.
     */
    public void subscribe(MessageListener listener, SubscribeOptions options) {
        Objects.requireNonNull(listener, "listener");
        List<Message> found = new ArrayList<>();
        synchronized (MessagesClient.class) {
            if (containsIdentity(subscribers, listener)) {
                return;
            }
            subscribers.add(listener);
            for (Message message : published) {
                if (!found.contains(message)) {
                    found.add(message);
                }
            }
        }
        for (Message message : found) {
            listener.onFound(message);
        }
    }

    /** Stops delivery to the listener; does nothing if it is not subscribed. */
    public void unsubscribe(MessageListener listener) {
        synchronized (MessagesClient.class) {
            for (int i = 0; i < subscribers.size(); i++) {
                if (subscribers.get(i) == listener) {
                    subscribers.remove(i);
                    return;
                }
            }
        }
    }

    /** Registers a status callback; it is kept, and this stand-in never calls it. */
    public void registerStatusCallback(StatusCallback callback) {
        Objects.requireNonNull(callback, "callback");
        synchronized (MessagesClient.class) {
            statusCallbacks.add(callback);
        }
    }

    /** Test-only: the status callbacks registered so far, oldest first. */
    public static synchronized List<StatusCallback> getRegisteredStatusCallbacks() {
        return Collections.unmodifiableList(new ArrayList<>(statusCallbacks));
    }

    private static boolean containsIdentity(List<MessageListener> list, MessageListener listener) {
        for (MessageListener each : list) {
            if (each == listener) {
                return true;
            }
        }
        return false;
    }
}
