/*
 * Mutable value class holding a notification's title and body, filled by setters or a builder,
 * with equality, hashing and text form over both fields. Build returns the builder's single
 * instance, so later builder calls still modify it.
 */
package ca.evtara.fiberemote.core.notification.push;

/**
 * For documentation, see {@link FirebaseCloudMessagingNotification}.
 *
 */
@SuppressWarnings({"all"})
public class FirebaseCloudMessagingNotificationImpl implements FirebaseCloudMessagingNotification {
    String body;
    String title;

    @Override
    public String title() {
        return title;
    }

    @Override
    public String body() {
        return body;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    // No defaults exist; returns this so build and the mapper can end with it.
    public FirebaseCloudMessagingNotificationImpl applyDefaults() {
        return this;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        // Requires the exact same class, so other implementations never compare equal.
        return another != null
                && getClass() == another.getClass()
                && equalTo((FirebaseCloudMessagingNotification) another);
    }

    private boolean equalTo(FirebaseCloudMessagingNotification another) {
        // Null-safe per field: two nulls match, null against a value does not.
        if (this.title() != null ? !this.title().equals(another.title()) : another.title() != null) return false;
        if (this.body() != null ? !this.body().equals(another.body()) : another.body() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        // Title then body, each folded with multiplier 31 and 0 for null; e.g. null title and null
        // body hash to 0.
        h = h * 31 + (this.title() != null ? this.title().hashCode() : 0);
        h = h * 31 + (this.body() != null ? this.body().hashCode() : 0);
        return h;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so nulls appear as null.
        return "FirebaseCloudMessagingNotification{"
                + "title=" + title
                + ", body=" + body
                + "}";
    }

    /**
     * Builds instances of {@link FirebaseCloudMessagingNotification FirebaseCloudMessagingNotification}.
     */
    public static class Builder {
        private final FirebaseCloudMessagingNotificationImpl instance = new FirebaseCloudMessagingNotificationImpl();

        public Builder title(String value) {
            instance.setTitle(value);
            return this;
        }

        public Builder body(String value) {
            instance.setBody(value);
            return this;
        }

        public FirebaseCloudMessagingNotificationImpl build() {
            return instance.applyDefaults();
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
