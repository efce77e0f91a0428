/*
 * The base contract shared by the search result items here: rated, serializable content with
 * artworks, a target route and a playable flag.
 */
package ca.evtara.fiberemote.core.search.resultitem;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;

import java.io.Serializable;
import java.util.List;

public interface SearchResultItem extends RatedContent, Serializable
{
    List<Artwork> getArtworks();

    String getTargetRoute(boolean limitedInformation);

    void hideAdultContentFields(ParentalControlLockConfiguration parentalControlLockConfiguration);

    /**
     * The playable flag is both read and set through this contract, so it can change after the
     * item is built.
     */
    boolean isContentPlayable();

    void setContentPlayable(boolean contentPlayable);
}
