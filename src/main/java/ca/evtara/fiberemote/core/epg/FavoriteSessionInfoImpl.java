/*
 * Mutable value holder for FavoriteSessionInfo, filled through its Builder or its setters. equals
 * and hashCode both use the two fields.
 */
package ca.evtara.fiberemote.core.epg;

public class FavoriteSessionInfoImpl implements FavoriteSessionInfo {
    boolean isSavedChannelFavoritesEnabled;
    String tvAccountId;

    /**
     * Package-private, so code outside this package gets instances through builder().
     */
    FavoriteSessionInfoImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means a different FavoriteSessionInfo implementation with the same
        // values is never equal to this one.
        if (o != null && getClass() == o.getClass()) {
            FavoriteSessionInfo info = (FavoriteSessionInfo) o;
            // Null-safe: two null account ids count as equal.
            if (tvAccountId() != null ? !tvAccountId().equals(info.tvAccountId()) : info.tvAccountId() != null) {
                return false;
            }
            return isSavedChannelFavoritesEnabled() == info.isSavedChannelFavoritesEnabled();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: an account id hash h with the flag true gives h*31+1, and a null id counts as
        // 0, which stays consistent with equals.
        return (tvAccountId() != null ? tvAccountId().hashCode() : 0) * 31 + (isSavedChannelFavoritesEnabled() ? 1 : 0);
    }

    @Override
    public String toString() {
        return "FavoriteSessionInfo{tvAccountId=" + tvAccountId + ", isSavedChannelFavoritesEnabled="
                + isSavedChannelFavoritesEnabled + "}";
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns the same instance unchanged and fills in no defaults.
     */
    public FavoriteSessionInfoImpl applyDefaults() {
        return this;
    }

    @Override
    public boolean isSavedChannelFavoritesEnabled() {
        return isSavedChannelFavoritesEnabled;
    }

    public void setIsSavedChannelFavoritesEnabled(boolean isSavedChannelFavoritesEnabled) {
        this.isSavedChannelFavoritesEnabled = isSavedChannelFavoritesEnabled;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    @Override
    public String tvAccountId() {
        return tvAccountId;
    }

    public static class Builder {
        /**
         * The builder wraps one instance and build() returns that same object, so builder calls
         * made after build() still change the built object.
         */
        private final FavoriteSessionInfoImpl instance = new FavoriteSessionInfoImpl();

        public Builder tvAccountId(String tvAccountId) {
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public Builder isSavedChannelFavoritesEnabled(boolean isSavedChannelFavoritesEnabled) {
            instance.setIsSavedChannelFavoritesEnabled(isSavedChannelFavoritesEnabled);
            return this;
        }

        public FavoriteSessionInfoImpl build() {
            return instance.applyDefaults();
        }
    }
}
