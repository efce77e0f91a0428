/*
 * Exposes the TV account id and the saved-favorites enabled flag.
 */
package ca.evtara.fiberemote.core.epg;

public interface FavoriteSessionInfo {
    boolean isSavedChannelFavoritesEnabled();
    String tvAccountId();
}
