/*
 * Mutable holder for a cast item's title, subtitle and image list, filled either through setters
 * or through the nested Builder. Equality and hashing read the same three fields through their
 * getters, so two objects holding equal values compare equal and hash alike.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import java.util.List;

public class CastMediaMetadataImpl implements CastMediaMetadata {

    /**
     * The setter stores the caller's list reference directly, so later changes to that list show
     * through here and in equals and hashCode.
     */
    List<CastMediaImage> images;
    String subtitle;
    String title;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals this one, even with
        // equal fields.
        if (o == null || getClass() != o.getClass()) return false;

        // Cast to the interface, but the getClass check above already guarantees the same concrete
        // class.
        final CastMediaMetadata that = (CastMediaMetadata) o;

        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
        if (getSubtitle() != null ? !getSubtitle().equals(that.getSubtitle()) : that.getSubtitle() != null) return false;
        if (getImages() != null ? !getImages().equals(that.getImages()) : that.getImages() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier 31, a null field counting as 0; e.g. title
        // "a" (hash 97) with null subtitle and images gives 97 * 31 * 31 = 93217.
        int result = (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getSubtitle() != null ? getSubtitle().hashCode() : 0);
        result = 31 * result + (getImages() != null ? getImages().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a null field prints as the text null.
        return "CastMediaMetadata{" +
                "title=" + title +
                ", subtitle=" + subtitle +
                ", images=" + images +
                '}';
    }

    public static class Builder {

        /**
         * Every setter call writes into this one instance and build returns it rather than a copy,
         * so calling the builder again after build still changes the built object.
         */
        private final CastMediaMetadataImpl instance = new CastMediaMetadataImpl();

        public Builder() {
            // Empty
        }

        /**
         * Defines the title of the media.
         */
        public Builder title(final String value) {
            instance.setTitle(value);
            return this;
        }

        /**
         * Defines the subtitle of the media.
         */
        public Builder subtitle(final String value) {
            instance.setSubtitle(value);
            return this;
        }

        /**
         * Defines the images of the media.
         */
        public Builder images(final List<CastMediaImage> value) {
            instance.setImages(value);
            return this;
        }

        public CastMediaMetadataImpl build() {
            return instance.applyDefaults();
        }
    }

    public static Builder builder() {
        return new Builder();
    }


    /**
     * Returns this unchanged; both build and the mapper call it as their last step.
     */
    public CastMediaMetadataImpl applyDefaults() {
        return this;
    }

    /**
     * Defines the images of the media.
     */
    public List<CastMediaImage> getImages() {
        return images;
    }

    /**
     * Defines the subtitle of the media.
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Defines the title of the media.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Defines the images of the media.
     */
    public void setImages(final List<CastMediaImage> value) {
        this.images = value;
    }

    /**
     * Defines the subtitle of the media.
     */
    public void setSubtitle(final String value) {
        this.subtitle = value;
    }

    /**
     * Defines the title of the media.
     */
    public void setTitle(final String value) {
        this.title = value;
    }
}
