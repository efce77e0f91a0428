/*
 * Banner panel for a VOD provider that adds a provider id, a subscription flag and a logo URL
 * lookup to BannerPanelImpl; the two public fields are set directly by whoever builds the panel
 * and the getters return them unchanged.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VodProviderBannerPanel;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class VodProviderBannerPanelImpl extends BannerPanelImpl implements VodProviderBannerPanel
{
    public String providerId;
    public boolean isSubscribedField;

    public VodProviderBannerPanelImpl(String title, String description, SCRATCHObservable<Boolean> isVisibleObservable, SCRATCHObservable<Boolean> dataRefreshing)
    {
        super(title, description, isVisibleObservable, dataRefreshing);
    }

    @Override
    public String getChannelLogoUrlForSize(int height, int width)
    {
        // Asks the artwork service for the LOGO artwork among the inherited artworks, using the
        // ASPECT_FIT content mode; height is passed before width, in the same order this method
        // receives them.
        return getArtworkService().getArtworkUrl(artworks, FonseArtworkPreferences.LOGO, ArtworkService.ContentMode.ASPECT_FIT, null, height, width, null);
    }

    @Override
    public String getProviderId()
    {
        return providerId;
    }

    @Override
    public boolean isSubscribed()
    {
        return isSubscribedField;
    }
}
