/*
 * Mutable value carrying a feedback's image and text. The nested Builder fills one instance
 * through the setters. Equality and hashing use both fields, and either field may be null.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv;

public class FeedbackImpl implements TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback {

    /**
     * Package-private and mutable, so code in this package or the builder can change a feedback
     * after it has been built.
     */
    Image image;
    String text;

    FeedbackImpl() {
    }

    @Override
    public Image image() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public String text() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class comparison means an instance of any other class is never equal, even if
        // it implements Feedback with the same values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Fields are read through the interface accessors rather than directly, so the comparison
        // goes through text() and image().
        TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback that = (TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback) o;
        if (text() != null ? !text().equals(that.text()) : that.text() != null) {
            return false;
        }
        if (image() != null ? !image().equals(that.image()) : that.image() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0, so a feedback with both fields null hashes to 0. With only an
        // image, the result is 31 * 0 + image hash.
        int result = text() != null ? text().hashCode() : 0;
        result = 31 * result + (image() != null ? image().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Feedback{text=" + text + ", image=" + image + "}";
    }

    public static FeedbackImpl.Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The builder owns a single instance, so build() called twice returns the same object, and
         * setter calls after build change what was already returned.
         */
        private final FeedbackImpl instance = new FeedbackImpl();

        public Builder text(String text) {
            instance.setText(text);
            return this;
        }

        public Builder image(Image image) {
            instance.setImage(image);
            return this;
        }

        public FeedbackImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Returns this instance untouched: no default is filled in, so unset fields stay null.
     */
    public FeedbackImpl applyDefaults() {
        return this;
    }
}
