/*
 * Mutable value object for the session info, filled in through its Builder. The builder writes
 * into a single instance, and build returns that same instance because applyDefaults returns this,
 * so setters called after build still change it. equals and hashCode cover all four fields and
 * treat null safely. The repository's distinctUntilChanged relies on this to skip unchanged
 * sessions.
 */
package ca.evtara.fiberemote.core.continueenjoying.impl;

public class ContinueEnjoyingSessionInfoImpl implements ContinueEnjoyingSessionInfo {

    /**
     * Package-private fields with public setters; toString reads these fields directly rather than
     * through the accessors.
     */
    String tvAccountId;
    String tvService;
    String availableTvPlatforms;
    String vodProviderMap;

    /* package-private */
    ContinueEnjoyingSessionInfoImpl() {
    }

    /**
     * Requires the exact same class, so another implementation of the interface holding equal
     * values is never equal. Each field is compared through its accessor, with two nulls counting
     * as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContinueEnjoyingSessionInfo that = (ContinueEnjoyingSessionInfo) o;

        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null)
            return false;
        if (tvService() != null ? !tvService().equals(that.tvService()) : that.tvService() != null)
            return false;
        if (availableTvPlatforms() != null ? !availableTvPlatforms().equals(that.availableTvPlatforms()) : that.availableTvPlatforms() != null)
            return false;
        if (vodProviderMap() != null ? !vodProviderMap().equals(that.vodProviderMap()) : that.vodProviderMap() != null)
            return false;

        return true;
    }

    /**
     * Combines the four field hashes with multiplier 31, counting null as 0, so it stays
     * consistent with equals. For example, tvAccountId "a" (hash 97) with the other fields null
     * gives 97 × 31³ = 2,889,727.
     */
    @Override
    public int hashCode() {
        int result = tvAccountId() != null ? tvAccountId().hashCode() : 0;
        result = 31 * result + (tvService() != null ? tvService().hashCode() : 0);
        result = 31 * result + (availableTvPlatforms() != null ? availableTvPlatforms().hashCode() : 0);
        result = 31 * result + (vodProviderMap() != null ? vodProviderMap().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ContinueEnjoyingSessionInfo{" +
                "tvAccountId=" + tvAccountId +
                ", tvService=" + tvService +
                ", availableTvPlatforms=" + availableTvPlatforms +
                ", vodProviderMap=" + vodProviderMap +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged, so build hands out the builder's own instance.
     */
    public ContinueEnjoyingSessionInfoImpl applyDefaults() {
        return this;
    }

    @Override
    public String availableTvPlatforms() {
        return availableTvPlatforms;
    }

    public void setAvailableTvPlatforms(String availableTvPlatforms) {
        this.availableTvPlatforms = availableTvPlatforms;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    public void setTvService(String tvService) {
        this.tvService = tvService;
    }

    public void setVodProviderMap(String vodProviderMap) {
        this.vodProviderMap = vodProviderMap;
    }

    @Override
    public String tvAccountId() {
        return tvAccountId;
    }

    @Override
    public String tvService() {
        return tvService;
    }

    @Override
    public String vodProviderMap() {
        return vodProviderMap;
    }

    /**
     * Each builder owns exactly one instance. Calling build twice on one builder returns the same
     * object, and later setter calls change it.
     */
    public static class Builder {
        private final ContinueEnjoyingSessionInfoImpl instance = new ContinueEnjoyingSessionInfoImpl();

        public Builder tvAccountId(String tvAccountId) {
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public Builder tvService(String tvService) {
            instance.setTvService(tvService);
            return this;
        }

        public Builder availableTvPlatforms(String availableTvPlatforms) {
            instance.setAvailableTvPlatforms(availableTvPlatforms);
            return this;
        }

        public Builder vodProviderMap(String vodProviderMap) {
            instance.setVodProviderMap(vodProviderMap);
            return this;
        }

        public ContinueEnjoyingSessionInfoImpl build() {
            return instance.applyDefaults();
        }
    }


}
