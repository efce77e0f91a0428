/*
 * Holds the parameters of one playback request behind the read-only PlayRequest accessors: the
 * item to play, an optional resolution override, a starting position, a grant token, an output
 * destination and two Boolean flags. Instances are normally made through the nested Builder. The
 * Builder writes into a single PlayRequestImpl through the setters and finishes by calling
 * applyDefaults. That step fills in the two flags if they were left null, while every other field
 * may stay null. equals, hashCode and toString all cover the same seven fields, so two requests
 * built from the same values compare equal and hash alike.
 */
package ca.evtara.fiberemote.core.media.player;

import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;

import java.util.Map;

public class PlayRequestImpl implements PlayRequest {
    /**
     * Fields are package-private, so code in this package can assign them directly and bypass
     * applyDefaults.
     */
    Playable playable;
    Resolution resolutionOverride;
    SCRATCHDuration startingPosition;
    String grantToken;
    MediaOutputTarget.Type destination;
    /**
     * Stays null until applyDefaults runs; the Builder always runs it in build(), but the bare
     * constructor and the setters do not.
     */
    Boolean shouldExpandPip;
    Boolean isEpgTimeOutsideShortBuffer;

    /**
     * Package-private, so code outside this package reaches instances through builder().
     */
    PlayRequestImpl() {
    }

    @Override
    public Playable playable() {
        return playable;
    }

    @Override
    public Resolution resolutionOverride() {
        return resolutionOverride;
    }

    @Override
    public SCRATCHDuration startingPosition() {
        return startingPosition;
    }

    @Override
    public String grantToken() {
        return grantToken;
    }

    @Override
    public MediaOutputTarget.Type destination() {
        return destination;
    }

    @Override
    public Boolean shouldExpandPip() {
        return shouldExpandPip;
    }

    @Override
    public Boolean isEpgTimeOutsideShortBuffer() {
        return isEpgTimeOutsideShortBuffer;
    }

    public void setPlayable(Playable playable) {
        this.playable = playable;
    }

    public void setResolutionOverride(Resolution resolutionOverride) {
        this.resolutionOverride = resolutionOverride;
    }

    public void setStartingPosition(SCRATCHDuration startingPosition) {
        this.startingPosition = startingPosition;
    }

    public void setGrantToken(String grantToken) {
        this.grantToken = grantToken;
    }

    public void setDestination(MediaOutputTarget.Type destination) {
        this.destination = destination;
    }

    public void setShouldExpandPip(Boolean shouldExpandPip) {
        this.shouldExpandPip = shouldExpandPip;
    }

    public void setIsEpgTimeOutsideShortBuffer(Boolean isEpgTimeOutsideShortBuffer) {
        this.isEpgTimeOutsideShortBuffer = isEpgTimeOutsideShortBuffer;
    }

    /**
     * Changes only a flag that is still null, so an explicit true or false passed to the builder
     * is kept. Each default is asked of a new SCRATCHDefaultProviderBoolean with a map whose
     * "value" entry is true for shouldExpandPip and false for isEpgTimeOutsideShortBuffer. Returns
     * this so build() can hand the same object straight back.
     */
    public PlayRequestImpl applyDefaults() {
        if (this.shouldExpandPip() == null) {
            Map params = SCRATCHMapBuilder.builder().and("value", true).build();
            this.setShouldExpandPip(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, params));
        }
        if (this.isEpgTimeOutsideShortBuffer() == null) {
            Map params = SCRATCHMapBuilder.builder().and("value", false).build();
            this.setIsEpgTimeOutsideShortBuffer(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, params));
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // PlayRequestImpl, even with identical fields, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast is to the interface, and every comparison below goes through the accessors, so
        // an overriding accessor changes what equals compares.
        PlayRequest that = (PlayRequest) o;

        // Each field check counts two nulls as equal, and a null against a non-null as different.
        if (playable() != null ? !playable().equals(that.playable()) : that.playable() != null) return false;
        if (resolutionOverride() != null ? !resolutionOverride().equals(that.resolutionOverride()) : that.resolutionOverride() != null) return false;
        if (startingPosition() != null ? !startingPosition().equals(that.startingPosition()) : that.startingPosition() != null) return false;
        if (grantToken() != null ? !grantToken().equals(that.grantToken()) : that.grantToken() != null) return false;
        if (destination() != null ? !destination().equals(that.destination()) : that.destination() != null) return false;
        if (shouldExpandPip() != null ? !shouldExpandPip().equals(that.shouldExpandPip()) : that.shouldExpandPip() != null) return false;
        return isEpgTimeOutsideShortBuffer() != null ? isEpgTimeOutsideShortBuffer().equals(that.isEpgTimeOutsideShortBuffer()) : that.isEpgTimeOutsideShortBuffer() == null;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields in the same order as equals, so equal requests share a hash.
        // A null field contributes 0, so a request with every field null hashes to 0. With only
        // isEpgTimeOutsideShortBuffer set to true, the earlier terms stay 0 and the result is
        // Boolean.TRUE's hash, 1231.
        int result = playable() != null ? playable().hashCode() : 0;
        result = 31 * result + (resolutionOverride() != null ? resolutionOverride().hashCode() : 0);
        result = 31 * result + (startingPosition() != null ? startingPosition().hashCode() : 0);
        result = 31 * result + (grantToken() != null ? grantToken().hashCode() : 0);
        result = 31 * result + (destination() != null ? destination().hashCode() : 0);
        result = 31 * result + (shouldExpandPip() != null ? shouldExpandPip().hashCode() : 0);
        result = 31 * result + (isEpgTimeOutsideShortBuffer() != null ? isEpgTimeOutsideShortBuffer().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, unlike equals and hashCode, so an overridden accessor does
        // not change this text.
        return "PlayRequest{" +
                "playable=" + playable +
                ", resolutionOverride=" + resolutionOverride +
                ", startingPosition=" + startingPosition +
                ", grantToken=" + grantToken +
                ", destination=" + destination +
                ", shouldExpandPip=" + shouldExpandPip +
                ", isEpgTimeOutsideShortBuffer=" + isEpgTimeOutsideShortBuffer +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every setter writes into the one instance created in the constructor, and build() returns
     * that same instance rather than a copy. Calling build() twice yields the same object, and
     * builder calls made after build() alter the request already handed out.
     */
    public static class Builder {
        private final PlayRequestImpl instance;

        public Builder() {
            instance = new PlayRequestImpl();
        }

        public Builder playable(Playable playable) {
            this.instance.setPlayable(playable);
            return this;
        }

        public Builder resolutionOverride(Resolution resolutionOverride) {
            this.instance.setResolutionOverride(resolutionOverride);
            return this;
        }

        public Builder startingPosition(SCRATCHDuration startingPosition) {
            this.instance.setStartingPosition(startingPosition);
            return this;
        }

        public Builder grantToken(String grantToken) {
            this.instance.setGrantToken(grantToken);
            return this;
        }

        public Builder destination(MediaOutputTarget.Type destination) {
            this.instance.setDestination(destination);
            return this;
        }

        public Builder shouldExpandPip(Boolean shouldExpandPip) {
            this.instance.setShouldExpandPip(shouldExpandPip);
            return this;
        }

        public Builder isEpgTimeOutsideShortBuffer(Boolean isEpgTimeOutsideShortBuffer) {
            this.instance.setIsEpgTimeOutsideShortBuffer(isEpgTimeOutsideShortBuffer);
            return this;
        }

        public PlayRequestImpl build() {
            // Defaults are applied only here, so passing null for either flag ends up as that
            // flag's default.
            return this.instance.applyDefaults();
        }

    }
}
