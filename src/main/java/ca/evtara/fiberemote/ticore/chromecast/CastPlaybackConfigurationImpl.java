/*
 * Mutable holder for the four playback settings, with package-private fields, setters, a nested
 * builder and value-based equals, hashCode and toString. Three of the values have both setters and
 * builder methods; debugForceInvalidAdEventUrl is set only by assigning the field directly from
 * this package, as the mapper does. applyDefaults returns this unchanged, so the builder and the
 * mapper return exactly what was set.
 */
package ca.evtara.fiberemote.ticore.chromecast;

public class CastPlaybackConfigurationImpl implements CastPlaybackConfiguration {

    /**
     * All four start null; boxed types let each value be null, which stays distinct from 0 or
     * false.
     */
    Integer autoResumeDuration;
    Integer initialBandwidth;
    Integer livePauseIsTimeShiftedToleranceInSeconds;
    Boolean debugForceInvalidAdEventUrl;

    /**
     * Requires the same runtime class, then compares the four values through the accessors, with
     * null equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfiguration that = (ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfiguration) o;

        if (getAutoResumeDuration() != null ? !getAutoResumeDuration().equals(that.getAutoResumeDuration()) : that.getAutoResumeDuration() != null) return false;
        if (getInitialBandwidth() != null ? !getInitialBandwidth().equals(that.getInitialBandwidth()) : that.getInitialBandwidth() != null) return false;
        if (getLivePauseIsTimeShiftedToleranceInSeconds() != null ? !getLivePauseIsTimeShiftedToleranceInSeconds().equals(that.getLivePauseIsTimeShiftedToleranceInSeconds()) : that.getLivePauseIsTimeShiftedToleranceInSeconds() != null) return false;
        if (getDebugForceInvalidAdEventUrl() != null ? !getDebugForceInvalidAdEventUrl().equals(that.getDebugForceInvalidAdEventUrl()) : that.getDebugForceInvalidAdEventUrl() != null) return false;
        return true;
    }

    /**
     * Uses the same order as equals, null as 0 and multiplier 31. Example: setting only
     * autoResumeDuration to 1 gives 1, 31, 961, 29791; setting only debugForceInvalidAdEventUrl to
     * TRUE gives 1231, since Boolean hashes true as 1231.
     */
    @Override
    public int hashCode() {
        int result = getAutoResumeDuration() != null ? getAutoResumeDuration().hashCode() : 0;
        result = 31 * result + (getInitialBandwidth() != null ? getInitialBandwidth().hashCode() : 0);
        result = 31 * result + (getLivePauseIsTimeShiftedToleranceInSeconds() != null ? getLivePauseIsTimeShiftedToleranceInSeconds().hashCode() : 0);
        result = 31 * result + (getDebugForceInvalidAdEventUrl() != null ? getDebugForceInvalidAdEventUrl().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly, so a null value prints as null.
     */
    @Override
    public String toString() {
        return "CastPlaybackConfiguration{" + "autoResumeDuration=" + this.autoResumeDuration + ", initialBandwidth=" + this.initialBandwidth + ", livePauseIsTimeShiftedToleranceInSeconds=" + this.livePauseIsTimeShiftedToleranceInSeconds + ", debugForceInvalidAdEventUrl=" + this.debugForceInvalidAdEventUrl + '}';
    }

    public static ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl.Builder builder() {
        return new ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl.Builder();
    }

    /**
     * No defaults are applied; this is returned as it is.
     */
    public ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl applyDefaults() {
        return this;
    }

    @Override
    public Integer getAutoResumeDuration() {
        return this.autoResumeDuration;
    }

    @Override
    public Boolean getDebugForceInvalidAdEventUrl() {
        return this.debugForceInvalidAdEventUrl;
    }

    @Override
    public Integer getInitialBandwidth() {
        return this.initialBandwidth;
    }

    @Override
    public Integer getLivePauseIsTimeShiftedToleranceInSeconds() {
        return this.livePauseIsTimeShiftedToleranceInSeconds;
    }
    public void setAutoResumeDuration(Integer autoResumeDuration) {
        this.autoResumeDuration = autoResumeDuration;
    }

    public void setInitialBandwidth(Integer initialBandwidth) {
        this.initialBandwidth = initialBandwidth;
    }

    public void setLivePauseIsTimeShiftedToleranceInSeconds(Integer livePauseIsTimeShiftedToleranceInSeconds) {
        this.livePauseIsTimeShiftedToleranceInSeconds = livePauseIsTimeShiftedToleranceInSeconds;
    }

    /**
     * Methods write into one shared instance and return the builder; build returns that same
     * instance every time. The debug flag stays null here because no builder method writes it.
     */
    public static class Builder {
        private final ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl instance = new ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl();

        public ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl.Builder autoResumeDuration(Integer integer) {
            this.instance.setAutoResumeDuration(integer);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl.Builder initialBandwidth(Integer integer) {
            this.instance.setInitialBandwidth(integer);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl.Builder livePauseIsTimeShiftedToleranceInSeconds(Integer integer) {
            this.instance.setLivePauseIsTimeShiftedToleranceInSeconds(integer);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastPlaybackConfigurationImpl build() {
            return this.instance.applyDefaults();
        }
    }
}
