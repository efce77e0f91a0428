/*
 * Mutable implementation of NetflixImage that holds one artwork tile, filled through its setter,
 * its Builder or NetflixImageMapper. Equality and hash code depend only on that tile, and two null
 * tiles count as equal.
 */
package ca.evtara.fiberemote.core.netflix;

public class NetflixImageImpl implements NetflixImage {

    NetflixArtworkTile artworkTile;

    public NetflixImageImpl() {
        // default constructor for JSON mapper
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a different NetflixImage implementation with the same
        // tile never compares equal.
        if (o == null || getClass() != o.getClass()) return false;

        NetflixImage netflixImage = (NetflixImage) o;

        if (getArtworkTile() != null ? !getArtworkTile().equals(netflixImage.getArtworkTile()) : netflixImage.getArtworkTile() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (getArtworkTile() != null ? getArtworkTile().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "NetflixImage{" +
                "artworkTile=" + artworkTile +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * There are no defaults to fill for the tile; it returns this so the builder and the mapper
     * can chain the call.
     */
    public NetflixImageImpl applyDefaults() {
        return this;
    }

    @Override
    public NetflixArtworkTile getArtworkTile() {
        return artworkTile;
    }

    public void setArtworkTile(NetflixArtworkTile artworkTile) {
        this.artworkTile = artworkTile;
    }

    public static class Builder {

        /**
         * The builder writes straight into this one instance, so every build call returns the same
         * object.
         */
        private final NetflixImageImpl instance = new NetflixImageImpl();

        public Builder artworkTile(NetflixArtworkTile artworkTile) {
            instance.setArtworkTile(artworkTile);
            return this;
        }

        public NetflixImageImpl build() {
            return instance.applyDefaults();
        }
    }
}
