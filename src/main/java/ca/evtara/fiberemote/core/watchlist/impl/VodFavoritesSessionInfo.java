/*
 * Identifies a favorites fetch by TV account and whether pre-order is enabled.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

public interface VodFavoritesSessionInfo
{
    boolean isPreOrderFeatureEnabled();
    String tvAccountId();
}
