/*
 * Cold observable that, on each connect, builds one ImageFlow for a VOD provider banner as a chain
 * of fallbacks. The chain starts with a loading placeholder, then the provider artwork URL and the
 * channel logo over a background; each is used only if its URL is not blank. It ends with the
 * title text over a background. The background is the normal provider placeholder when the
 * provider is available and the grey one otherwise. The artwork service comes from the global
 * environment factory, which must be set up before connect runs.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.card.impl.VodProviderCellArtworkManager;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class VodProviderBannerImageFlowObservable extends SCRATCHColdObservable<ImageFlow>
{
    private final String title;
    private final int widthPixels;
    private final int heightPixels;
    private final List<Artwork> artworkList;
    private final boolean isProviderAvailable;
    private final double marginsPercentage;

    VodProviderBannerImageFlowObservable(String title, boolean isProviderAvailable, List<Artwork> artworkList, int widthPixels, int heightPixels, double marginsPercentage)
    {
        this.title = title;
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
        this.artworkList = artworkList;
        this.isProviderAvailable = isProviderAvailable;
        this.marginsPercentage = marginsPercentage;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager)
    {
        ImageFlowUtils.ImageFlowBuilder imageFlowBuilder = new ImageFlowUtils.ImageFlowBuilder();
        // The loading placeholder is the first step; each later step is chained as a fallback
        // after it.
        imageFlowBuilder.onSuccessContinueWith(ImageFlowUtils.createFromApplicationResource(ApplicationResource.PLACEHOLDER_PROVIDER_LOADING));

        // VodProviderCellArtworkManager picks the artwork for the requested size, taking provider
        // availability into account.
        String artworkUrl = new VodProviderCellArtworkManager(artworkList, this.isProviderAvailable).getArtworkInfo(widthPixels, heightPixels, false).getArtworkUrl();
        boolean isProviderArtworkUrlVisible =  SCRATCHStringUtils.isNotBlank(artworkUrl);
        // Blank URLs never become a step, so a missing artwork does not add a broken image to the
        // chain.
        if (isProviderArtworkUrlVisible)
        {
            imageFlowBuilder.continueWithFallback(ImageFlowUtils.fromUrl(artworkUrl));
        }

        String channelArtworkUrl = getChannelLogoUrlForSize(this.widthPixels, this.heightPixels);
        boolean isChannelLogoVisible = SCRATCHStringUtils.isNotBlank(channelArtworkUrl);
        if(isChannelLogoVisible)
        {
            imageFlowBuilder.continueWithFallback(ImageFlowUtils.fromUrlAndBackground(channelArtworkUrl, getProviderBackgroundForSubscriptionState(this.isProviderAvailable)));
        }

        // The text step is added in every case as the last fallback, so the flow always ends with
        // something to draw.
        imageFlowBuilder.continueWithFallback(ImageFlowUtils.fromTextWithBackground(title, getProviderBackgroundForSubscriptionState(this.isProviderAvailable)));

        // Emits exactly one ImageFlow per connect, built from the constructor values.
        notifyEventIfChanged(imageFlowBuilder.build());
    }

    private ApplicationResource getProviderBackgroundForSubscriptionState(boolean isProviderAvailable)
    {
        if (isProviderAvailable)
        {
            return ApplicationResource.PLACEHOLDER_PROVIDER;
        }
        else
        {
            return ApplicationResource.PLACEHOLDER_PROVIDER_GREY;
        }
    }

    private String getChannelLogoUrlForSize(final int widthPixels, final int heightPixels)
    {
        // The padding filter takes the target height and the margins percentage;
        // VodProviderBannerItem passes 0.25 for that percentage.
        ArtworkFilter.PaddingPercentageFilter paddingPercentageFilter = new ArtworkFilter.PaddingPercentageFilter(heightPixels, this.marginsPercentage);
        // Asks for the LOGO artwork preference at the exact target size. The null argument and the
        // single padding filter are passed straight to the artwork service.
        return getArtworkService().getArtworkUrl(artworkList, FonseArtworkPreferences.LOGO, ArtworkService.ContentMode.USE_TARGET_SIZE, null, widthPixels, heightPixels,
                TiCollectionsUtils.listOf((ArtworkFilter)paddingPercentageFilter));
    }

    private ArtworkService getArtworkService()
    {
        // Resolved from the global factory at each call, not injected through the constructor.
        return EnvironmentFactory.currentServiceFactory.provideArtworkService();
    }

}
