// Stand-in for Google Play services Nearby Messages, written from the project's calls (NearbyManager).
// A message's content bytes with an empty (private) namespace and an empty type.
package com.google.android.gms.nearby.messages;

import java.util.Arrays;
import java.util.Objects;

/**
 * A message shared with nearby devices. Equal when namespace, type and content are equal.
 */
public class Message {

    private final String namespace;
    private final String type;
    private final byte[] content;

    /** Creates a message with the given content, the private namespace and the default type. */
    public Message(byte[] content) {
        this.content = Objects.requireNonNull(content, "content").clone();
        this.namespace = "";
        this.type = "";
    }

    /** The raw content bytes (a copy). */
    public byte[] getContent() {
        return content.clone();
    }

    /** The namespace; empty for the app's private namespace. */
    public String getNamespace() {
        return namespace;
    }

    /** The type describing the content; empty by default. */
    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Message)) {
            return false;
        }
        Message that = (Message) other;
        return namespace.equals(that.namespace)
                && type.equals(that.type)
                && Arrays.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, type) * 31 + Arrays.hashCode(content);
    }

    @Override
    public String toString() {
        return "Message{namespace=" + namespace + ", type=" + type + ", content="
                + content.length + " bytes}";
    }
}
