/*
 * Turns a channel into a dynamic item. The constructor copies the channel's artwork URI, call
 * letters and name once. artworkUrl later asks the current artwork service to size that URI with a
 * single aspect-fit filter.
 */
package ca.evtara.fiberemote.core.osp.models;

import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

public class OnScreenPurchaseChannelDynamicItemImpl implements OnScreenPurchaseChannelDynamicItem {

    private final String artworkUri;
    private final String placeholderText;
    private final String accessibleDescription;

    /**
     * Takes a snapshot of the channel, so later values from osc are not seen. The call letters
     * become the placeholder text and the channel name becomes the accessible description.
     */
    public OnScreenPurchaseChannelDynamicItemImpl(OnScreenPurchaseChannel osc) {
        this.artworkUri = osc.artworkUri();
        this.placeholderText = osc.callLetters();
        this.accessibleDescription = osc.channelName();
    }
    
    public String artworkUrl(int width, int height) {
        if (artworkUri != null) {
            return fetchAndCreateArtworkUrl(artworkUri, width, height);
        } else {
            // A channel without an artwork URI yields null, so callers must handle a missing
            // image.
            return null;
        }
    }

    private String fetchAndCreateArtworkUrl(String artworkUri, int width, int height) {
        return getArtworkService().getArtworkUrl(artworkUri, width, height, TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FIT));
    }

    private ArtworkService getArtworkService() {
        // Looked up on every call, so the service comes from whichever factory is current at that
        // moment.
        return EnvironmentFactory.currentServiceFactory.provideArtworkService();
    }

    public String accessibleDescription() {
        return this.accessibleDescription;
    }

    public String placeholderText() {
        return this.placeholderText;
    }
}
