/*
 * Supplies channel logo image flows for a VOD provider at requested sizes by handing the provider
 * stream and its artworks to LogoImageFlowObservableFactory. For the TVOD product type, the
 * provider stream is swapped at construction for a fixed error state, so no provider logo is
 * produced.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.LogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHError;

public class VodProviderChannelLogoImageFlowObservableFactory implements ChannelLogoImageFlowObservableFactory
{
    private final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable;
    private final ArtworkService artworkService;

    public VodProviderChannelLogoImageFlowObservableFactory(SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable, ProductType productType, ArtworkService artworkService)
    {
        this.vodProviderObservable = replaceSourceNoLogo(productType, vodProviderObservable);
        this.artworkService = artworkService;
    }

    /**
     * For TVOD, returns a single error state data with code 1 and null data in place of the real
     * source. Every other product type keeps the given source unchanged.
     */
    private static SCRATCHObservable<SCRATCHStateData<VodProvider>> replaceSourceNoLogo(ProductType productType, SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable)
    {
        if (productType == ProductType.TVOD)
        {
            return SCRATCHObservables.just(SCRATCHStateData.createWithError(new SCRATCHError(1, "TVOD providers do not have artworks"), null));
        }

        return vodProviderObservable;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> createForSize(int widthPixels, int heightPixels)
    {
        // Each call builds a new observable for the given size. It reads artworks through
        // VodProvider::getArtworks and passes the empty-string mapper as the last argument.
        return LogoImageFlowObservableFactory.from(vodProviderObservable, artworkService, widthPixels, heightPixels, VodProvider::getArtworks, SCRATCHMappers.asEmptyString());
    }
}
