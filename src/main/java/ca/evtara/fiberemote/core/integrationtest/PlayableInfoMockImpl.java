package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable PlayableInfoMock, filled through the setters or Builder. Fields may stay null unless
 * validateNonnull is called.
 */
@SuppressWarnings({"PMD.TooManyMethods"})
public class PlayableInfoMockImpl implements PlayableInfoMock {
    java.lang.String title;
    java.lang.String channelInformation;
    ImageFlow logo;

    PlayableInfoMockImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a subclass or another PlayableInfoMock implementation is
        // never equal, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        PlayableInfoMock objectData = (PlayableInfoMock) o;

        // Null-safe comparison: two null titles count as equal. The same pattern applies to the
        // next two fields.
        if (title() != null ? !title().equals(objectData.title()) : objectData.title() != null)
            return false;
        if (channelInformation() != null ? !channelInformation().equals(objectData.channelInformation()) : objectData.channelInformation() != null)
            return false;
        if (logo() != null ? !logo().equals(objectData.logo()) : objectData.logo() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals so equal objects hash alike. A null field
        // contributes 0, so an all-null instance hashes to 0.
        int result = title() != null ? title().hashCode() : 0;
        result = 31 * result + (channelInformation() != null ? channelInformation().hashCode() : 0);
        result = 31 * result + (logo() != null ? logo().hashCode() : 0);
        return result;
    }

    @Override
    public java.lang.String toString() {
        // Reads fields directly and prints "null" for unset ones.
        return "PlayableInfoMock{" +
                "title=" + title + ", " +
                "channelInformation=" + channelInformation + ", " +
                "logo=" + logo +
                "}";
    }

    /**
     * Validates that all nonnull fields are non null.
     *
     * @return this object.
     * @throws com.dralanor.scratch.model.SCRATCHModelNullFieldException if some nonnull field was found null.
     */
    public PlayableInfoMock validateNonnull() {
        // Collects every missing name before throwing, so one message lists them all, e.g. "Null
        // nonnull fields: title, logo".
        List<java.lang.String> errors = new ArrayList<java.lang.String>();
        if (this.title() == null) errors.add("title");
        if (this.channelInformation() == null) errors.add("channelInformation");
        if (this.logo() == null) errors.add("logo");
        if (!errors.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(errors, ", "));
        }
        return this;
    }

    /**
     * Creates a new builder.
     *
     * @return the PlayableInfoMock instance builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Apply defaults to unset or nulled elements.
     *
     * @return this instance.
     */
    public PlayableInfoMockImpl applyDefaults() {
        // No defaults exist, so the instance is returned unchanged, nulls included.
        return this;
    }

    /**
     * @return the channelInformation
     */
    @Override
    public java.lang.String channelInformation() {
        return this.channelInformation;
    }

    /**
     * @return the logo
     */
    @Override
    public ImageFlow logo() {
        return this.logo;
    }

    /**
     * @param channelInformation the channelInformation to set
     */
    public void setChannelInformation(final java.lang.String channelInformation) {
        this.channelInformation = channelInformation;
    }

    /**
     * @param logo the logo to set
     */
    public void setLogo(final ImageFlow logo) {
        this.logo = logo;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(final java.lang.String title) {
        this.title = title;
    }

    /**
     * @return the title
     */
    @Override
    public java.lang.String title() {
        return this.title;
    }

    /**
     * PlayableInfoMock builder static inner class.
     */
    public static class Builder {
        /**
         * A single instance backs the builder. Each build() returns that same object, so later
         * setter calls also change objects already built.
         */
        private final PlayableInfoMockImpl instance = new PlayableInfoMockImpl();

        /**
         * Sets the {@code title} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param title the {@code title} to set
         * @return a reference to this Builder
         */
        public Builder title(final java.lang.String title) {
            this.instance.setTitle(title);
            return this;
        }

        /**
         * Sets the {@code channelInformation} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param channelInformation the {@code channelInformation} to set
         * @return a reference to this Builder
         */
        public Builder channelInformation(final java.lang.String channelInformation) {
            this.instance.setChannelInformation(channelInformation);
            return this;
        }

        /**
         * Sets the {@code logo} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param logo the {@code logo} to set
         * @return a reference to this Builder
         */
        public Builder logo(final ImageFlow logo) {
            this.instance.setLogo(logo);
            return this;
        }

        /**
         * Returns a {@code PlayableInfoMock} built from the parameters previously set.
         *
         * @return a {@code PlayableInfoMock} built with parameters of this {@code PlayableInfoMockImpl.Builder}
         */
        public PlayableInfoMockImpl build() {
            // Does not call validateNonnull, so null fields pass through build().
            return this.instance.applyDefaults();
        }
    }
}
