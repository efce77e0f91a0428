/*
 * Mutable PlaybackErrorPlaceholder, filled either through setters or through the nested Builder.
 * The Builder wraps a single instance, forwards each call to the matching setter, and runs
 * applyDefaults on build. Defaults touch only a null support URL map; every other unset property
 * stays null. Equality and hash code cover all ten properties, read through the accessors, and
 * count two nulls as equal. The fields are package-visible, so code in this package can also write
 * them directly without the setters.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyMap;

import java.util.Map;

public class PlaybackErrorPlaceholderImpl implements PlaybackErrorPlaceholder {

    /* package */ String code;

    /* package */ String detailedDescription;

    /* package */ Map<Language, PlaybackErrorMessage> errorMessage;

    /* package */ ErrorMessagesResolverSource errorMessageResolverSource;

    /* package */ Image image;

    /* package */ Playable playable;

    /* package */ RetryButtonAction retryButtonAction;

    /* package */ Map<Language, String> supportUrl;

    /* package */ SupportUrlResolverSource supportUrlResolverSource;

    /* package */ FonseAnalyticsErrorType type;

    /**
     * Demands the exact same runtime class, so a subclass instance never equals a plain one even
     * when every value matches. Properties are read through accessors, so an overriding accessor
     * changes the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // The cast cannot fail, because the getClass check has already matched the classes.
        PlaybackErrorPlaceholder that = (PlaybackErrorPlaceholder) o;

        if (image() != null ? !image().equals(that.image()) : that.image() != null) return false;
        // Maps compare by Map.equals: the same key set, with equal values under each key.
        if (errorMessage() != null ? !errorMessage().equals(that.errorMessage()) : that.errorMessage() != null)
            return false;
        if (errorMessageResolverSource() != null ? !errorMessageResolverSource().equals(that.errorMessageResolverSource()) : that.errorMessageResolverSource() != null)
            return false;
        if (supportUrlResolverSource() != null ? !supportUrlResolverSource().equals(that.supportUrlResolverSource()) : that.supportUrlResolverSource() != null)
            return false;
        if (detailedDescription() != null ? !detailedDescription().equals(that.detailedDescription()) : that.detailedDescription() != null)
            return false;
        if (code() != null ? !code().equals(that.code()) : that.code() != null) return false;
        if (retryButtonAction() != null ? !retryButtonAction().equals(that.retryButtonAction()) : that.retryButtonAction() != null)
            return false;
        if (type() != null ? !type().equals(that.type()) : that.type() != null) return false;
        if (playable() != null ? !playable().equals(that.playable()) : that.playable() != null) return false;
        // The last property decides the result directly; null on both sides counts as equal.
        return supportUrl() != null ? supportUrl().equals(that.supportUrl()) : that.supportUrl() == null;
    }

    /**
     * Mixes the same ten properties as equals, so equal instances hash alike. Every setter changes
     * this value, so keep an instance unchanged while it sits in a hash-based set or serves as a
     * map key.
     */
    @Override
    public int hashCode() {
        // With only image set and the other nine null, each later step multiplies by 31 and adds
        // 0. The result is image.hashCode() times 31 to the ninth power, wrapping on int overflow.
        int result = image() != null ? image().hashCode() : 0;
        result = 31 * result + (errorMessage() != null ? errorMessage().hashCode() : 0);
        result = 31 * result + (errorMessageResolverSource() != null ? errorMessageResolverSource().hashCode() : 0);
        result = 31 * result + (supportUrlResolverSource() != null ? supportUrlResolverSource().hashCode() : 0);
        result = 31 * result + (detailedDescription() != null ? detailedDescription().hashCode() : 0);
        result = 31 * result + (code() != null ? code().hashCode() : 0);
        result = 31 * result + (retryButtonAction() != null ? retryButtonAction().hashCode() : 0);
        result = 31 * result + (type() != null ? type().hashCode() : 0);
        result = 31 * result + (playable() != null ? playable().hashCode() : 0);
        result = 31 * result + (supportUrl() != null ? supportUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the accessors. Null properties print as
        // "null", and maps and objects print through their own toString.
        return "PlaybackErrorPlaceholder{" +
                "image=" + image +
                ", errorMessage=" + errorMessage +
                ", errorMessageResolverSource=" + errorMessageResolverSource +
                ", supportUrlResolverSource=" + supportUrlResolverSource +
                ", detailedDescription=" + detailedDescription +
                ", code=" + code +
                ", retryButtonAction=" + retryButtonAction +
                ", type=" + type +
                ", playable=" + playable +
                ", supportUrl=" + supportUrl +
                '}';
    }

    /**
     * Only the support URL map is defaulted. When it is null, whatever
     * SCRATCHDefaultProviderEmptyMap provides becomes the map; a map already set, even an empty
     * one, is kept. Returns this so the Builder can return it from build.
     */
    public PlaybackErrorPlaceholderImpl applyDefaults() {
        if (supportUrl() == null) {
            // An empty String map passed as the provider's second argument.
            Map<String, String> by = SCRATCHMapBuilder.<String, String>builder().build();
            this.setSupportUrl(new SCRATCHDefaultProviderEmptyMap().provide(Map.class, by));
        }
        return this;
    }

    /**
     * Each call gives a new Builder that owns a fresh instance.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String code() {
        return code;
    }

    @Override
    public String detailedDescription() {
        return detailedDescription;
    }

    @Override
    public Map<Language, PlaybackErrorMessage> errorMessage() {
        return errorMessage;
    }

    @Override
    public ErrorMessagesResolverSource errorMessageResolverSource() {
        return errorMessageResolverSource;
    }

    @Override
    public Image image() {
        return image;
    }

    @Override
    public Playable playable() {
        return playable;
    }

    @Override
    public RetryButtonAction retryButtonAction() {
        return retryButtonAction;
    }

    /**
     * Setters store the argument as given, with no null check and no copy. Setting a null support
     * URL after build leaves it null, because defaults run only in build.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setDetailedDescription(String detailedDescription) {
        this.detailedDescription = detailedDescription;
    }

    public void setErrorMessage(Map<Language, PlaybackErrorMessage> errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorMessageResolverSource(ErrorMessagesResolverSource errorMessageResolverSource) {
        this.errorMessageResolverSource = errorMessageResolverSource;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setPlayable(Playable playable) {
        this.playable = playable;
    }

    public void setRetryButtonAction(RetryButtonAction retryButtonAction) {
        this.retryButtonAction = retryButtonAction;
    }

    public void setSupportUrl(Map<Language, String> supportUrl) {
        this.supportUrl = supportUrl;
    }

    public void setSupportUrlResolverSource(SupportUrlResolverSource supportUrlResolverSource) {
        this.supportUrlResolverSource = supportUrlResolverSource;
    }

    public void setType(FonseAnalyticsErrorType type) {
        this.type = type;
    }

    @Override
    public Map<Language, String> supportUrl() {
        return supportUrl;
    }

    @Override
    public SupportUrlResolverSource supportUrlResolverSource() {
        return supportUrlResolverSource;
    }

    @Override
    public FonseAnalyticsErrorType type() {
        return type;
    }

    /**
     * Creates one instance up front and mutates it on every call. Calling build twice returns the
     * same object, and builder calls made after build change the object already returned.
     */
    public static class Builder {
        private final PlaybackErrorPlaceholderImpl instance;

        public Builder() {
            this.instance = new PlaybackErrorPlaceholderImpl();
        }

        public Builder image(Image image) {
            instance.setImage(image);
            return this;
        }

        public Builder errorMessage(Map<Language, PlaybackErrorMessage> errorMessage) {
            instance.setErrorMessage(errorMessage);
            return this;
        }

        public Builder errorMessageResolverSource(ErrorMessagesResolverSource errorMessageResolverSource) {
            instance.setErrorMessageResolverSource(errorMessageResolverSource);
            return this;
        }

        public Builder supportUrlResolverSource(SupportUrlResolverSource supportUrlResolverSource) {
            instance.setSupportUrlResolverSource(supportUrlResolverSource);
            return this;
        }

        public Builder detailedDescription(String detailedDescription) {
            instance.setDetailedDescription(detailedDescription);
            return this;
        }

        public Builder code(String code) {
            instance.setCode(code);
            return this;
        }

        public Builder retryButtonAction(RetryButtonAction retryButtonAction) {
            instance.setRetryButtonAction(retryButtonAction);
            return this;
        }

        public Builder type(FonseAnalyticsErrorType type) {
            instance.setType(type);
            return this;
        }

        public Builder playable(Playable playable) {
            instance.setPlayable(playable);
            return this;
        }

        public Builder supportUrl(Map<Language, String> supportUrl) {
            instance.setSupportUrl(supportUrl);
            return this;
        }

        /**
         * Runs applyDefaults first, so a builder never given a support URL yields the provider's
         * map instead of null.
         */
        public PlaybackErrorPlaceholderImpl build() {
            return instance.applyDefaults();
        }
    }
}
