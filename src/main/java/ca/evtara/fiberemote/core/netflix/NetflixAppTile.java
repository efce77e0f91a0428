/*
 * Builds a fixed tile that opens the Netflix app: a localized title, an empty subtitle, a deep
 * link built from preferences and placeholder artwork with no URL. The tile never sends
 * impressions.
 */
package ca.evtara.fiberemote.core.netflix;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

public class NetflixAppTile extends NetflixTileImpl
{

    NetflixAppTile(ApplicationPreferences applicationPreferences)
    {
        setTitle(CoreLocalizedStrings.NETFLIX_APP_TITLE.get());
        setSubtitle("");
        // The path preference, a '?', then the IID preference. For example, path P and IID Q give
        // "P?Q".
        setDeepLink(applicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_DEEP_LINK_PATH) + '?' + applicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_IID_IN_HOME));
        NetflixArtworkTileImpl artworkTileImpl = NetflixArtworkTileImpl.builder().width(400).height(300).url("").build();
        NetflixImageImpl imageImpl = NetflixImageImpl.builder().artworkTile(artworkTileImpl).build();
        setImage(imageImpl);
        setCanSendImpression(false);
    }

}
