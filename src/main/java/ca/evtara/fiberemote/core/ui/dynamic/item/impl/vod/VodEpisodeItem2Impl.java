/*
 * Mutable value holder for an asset and a provider count, filled through a nested builder. It
 * compares and hashes by value over both fields.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.vod.entity.VodAsset;

public class VodEpisodeItem2Impl implements VodEpisodeItem2 {
    VodAsset vodAsset;
    int providersCount;

    /**
     * Package-private, so code outside this package creates instances through builder().
     */
    VodEpisodeItem2Impl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same runtime class, so a subclass instance is never equal to this
        // one. Null assets are compared null-safely.
        if (o != null && getClass() == o.getClass()) {
            VodEpisodeItem2 that = (VodEpisodeItem2) o;
            if (getVodAsset() != null ? !getVodAsset().equals(that.getVodAsset()) : that.getVodAsset() != null) {
                return false;
            }
            return getProvidersCount() == that.getProvidersCount();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null asset with a count of 3 hashes to 0 * 31 + 3 = 3.
        return (getVodAsset() != null ? getVodAsset().hashCode() : 0) * 31 + getProvidersCount();
    }

    @Override
    public String toString() {
        return "VodEpisodeItem2{vodAsset=" + vodAsset + ", providersCount=" + providersCount + "}";
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The builder fills this single instance in place. build returns that same object, so
         * setter calls made on the builder after build still change the item already returned.
         */
        private final VodEpisodeItem2Impl instance = new VodEpisodeItem2Impl();

        public Builder vodAsset(VodAsset vodAsset) {
            instance.setVodAsset(vodAsset);
            return this;
        }

        public Builder providersCount(int providersCount) {
            instance.setProvidersCount(providersCount);
            return this;
        }


        public VodEpisodeItem2Impl build() {

            return instance.applyDefaults();
        }
    }

    /**
     * Returns this unchanged; nothing is given a default value.
     */
    public VodEpisodeItem2Impl applyDefaults() {

        return this;
    }

    @Override
    public int getProvidersCount() {
        return providersCount;
    }

    public void setProvidersCount(int providersCount) {
        this.providersCount = providersCount;
    }

    @Override
    public VodAsset getVodAsset() {
        return vodAsset;
    }

    public void setVodAsset(VodAsset vodAsset) {
        this.vodAsset = vodAsset;
    }
}
