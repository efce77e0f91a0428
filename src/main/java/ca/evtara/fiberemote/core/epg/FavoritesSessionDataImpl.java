/*
 * Mutable holder for FavoritesSessionData, built through its Builder. It compares and hashes by
 * session info and by favorites list, and it keeps the list it is given by reference.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.favorite.operation.ChannelFavorite;

import java.util.List;

public class FavoritesSessionDataImpl implements FavoritesSessionData {
    /**
     * Assigned as passed, never copied, so later changes to the caller's list show through this
     * object and change its hashCode.
     */
    List<ChannelFavorite> channelFavorite;
    FavoriteSessionInfo favoriteSessionInfo;

    FavoritesSessionDataImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means another FavoritesSessionData implementation with equal
        // contents is not equal to this one.
        if (o != null && getClass() == o.getClass()) {
            FavoritesSessionData data = (FavoritesSessionData) o;
            if (favoriteSessionInfo() != null ? !favoriteSessionInfo().equals(data.favoriteSessionInfo())
                    : data.favoriteSessionInfo() != null) {
                return false;
            }
            // Compares the lists element by element in order through List.equals, which relies on
            // ChannelFavorite.equals.
            if (channelFavorite() != null ? !channelFavorite().equals(data.channelFavorite())
                    : data.channelFavorite() != null) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: an info hash a and a list hash b give a*31+b, and either one counts as 0 when
        // null.
        return (favoriteSessionInfo() != null ? favoriteSessionInfo().hashCode() : 0) * 31
                + (channelFavorite() != null ? channelFavorite().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FavoritesSessionData{favoriteSessionInfo=" + favoriteSessionInfo + ", channelFavorite="
                + channelFavorite + "}";
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this unchanged and sets no defaults.
     */
    public FavoritesSessionDataImpl applyDefaults() {
        return this;
    }

    @Override
    public List<ChannelFavorite> channelFavorite() {
        return channelFavorite;
    }

    @Override
    public FavoriteSessionInfo favoriteSessionInfo() {
        return favoriteSessionInfo;
    }

    public void setChannelFavorite(List<ChannelFavorite> channelFavorite) {
        this.channelFavorite = channelFavorite;
    }

    public void setFavoriteSessionInfo(FavoriteSessionInfo favoriteSessionInfo) {
        this.favoriteSessionInfo = favoriteSessionInfo;
    }

    public static class Builder {
        /**
         * A single shared instance: build() hands out this same object, so setters called through
         * the builder afterwards change it.
         */
        private final FavoritesSessionDataImpl instance = new FavoritesSessionDataImpl();

        public Builder favoriteSessionInfo(FavoriteSessionInfo favoriteSessionInfo) {
            instance.setFavoriteSessionInfo(favoriteSessionInfo);
            return this;
        }

        public Builder channelFavorite(List<ChannelFavorite> channelFavorite) {
            instance.setChannelFavorite(channelFavorite);
            return this;
        }

        public FavoritesSessionDataImpl build() {
            return instance.applyDefaults();
        }
    }
}
