/*
 * Mutable value class for a push message: setters or the builder fill the three fields, and
 * equality, hashing and text form all use those same fields. The builder writes into one instance
 * and returns it from build, so a builder used again after build changes an object it already
 * handed out.
 */
package ca.evtara.fiberemote.core.notification.push;

import java.util.Map;

/**
 * For documentation, see {@link FirebaseCloudMessagingMessage}.
 *
 */
@SuppressWarnings({"all"})
public class FirebaseCloudMessagingMessageImpl implements FirebaseCloudMessagingMessage {
    Map<String, String> data;
    FirebaseCloudMessagingNotification notification;
    String to;

    @Override
    public Map<String, String> data() {
        return data;
    }

    @Override
    public FirebaseCloudMessagingNotification notification() {
        return notification;
    }

    @Override
    public String to() {
        return to;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void setNotification(FirebaseCloudMessagingNotification notification) {
        this.notification = notification;
    }

    public void setTo(String to) {
        this.to = to;
    }

    // Returns the same object unchanged; both build and the mapper call it last.
    public FirebaseCloudMessagingMessageImpl applyDefaults() {
        return this;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        // An exact class match is required, so another FirebaseCloudMessagingMessage
        // implementation with equal fields is never equal to this one.
        return another != null
                && getClass() == another.getClass()
                && equalTo((FirebaseCloudMessagingMessage) another);
    }

    private boolean equalTo(FirebaseCloudMessagingMessage another) {
        // Each field compares null-safely: two nulls match, while a null against a value does not.
        if (this.data() != null ? !this.data().equals(another.data()) : another.data() != null) return false;
        if (this.notification() != null ? !this.notification().equals(another.notification()) : another.notification() != null)
            return false;
        if (this.to() != null ? !this.to().equals(another.to()) : another.to() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        // Folds data, notification and to in that order with multiplier 31, null counting as 0;
        // e.g. all three null gives 0.
        h = h * 31 + (this.data() != null ? this.data().hashCode() : 0);
        h = h * 31 + (this.notification() != null ? this.notification().hashCode() : 0);
        h = h * 31 + (this.to() != null ? this.to().hashCode() : 0);
        return h;
    }

    @Override
    public String toString() {
        // Prints fields directly, so the notification shows its own toString and a null field
        // prints as null.
        return "FirebaseCloudMessagingMessage{"
                + "data=" + data
                + ", notification=" + notification
                + ", to=" + to
                + "}";
    }

    /**
     * Builds instances of {@link FirebaseCloudMessagingMessage FirebaseCloudMessagingMessage}.
     */
    public static class Builder {
        private final FirebaseCloudMessagingMessageImpl instance = new FirebaseCloudMessagingMessageImpl();

        public Builder data(Map<String, String> value) {
            instance.setData(value);
            return this;
        }

        public Builder notification(FirebaseCloudMessagingNotification value) {
            instance.setNotification(value);
            return this;
        }

        public Builder to(String value) {
            instance.setTo(value);
            return this;
        }

        public FirebaseCloudMessagingMessageImpl build() {
            return instance.applyDefaults();
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
