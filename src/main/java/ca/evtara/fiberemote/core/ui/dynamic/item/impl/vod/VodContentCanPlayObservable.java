/*
 * Maps a stream of VOD provider state data to a stream of Boolean state data. The Boolean tells
 * whether the provider counts as subscribed for one fixed product type, judged by the given
 * subscription strategy.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import com.dralanor.scratch.core.event.SCRATCHMappedStateDataObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class VodContentCanPlayObservable extends SCRATCHMappedStateDataObservable<VodProvider, Boolean>
{
    private final ProductType productType;
    private final VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy;

    public VodContentCanPlayObservable(final SCRATCHObservable<SCRATCHStateData<VodProvider>> observableSource, final ProductType productType,
                                       final VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy)
    {
        super(observableSource);
        this.productType = productType;
        this.vodProviderSubscriptionStrategy = vodProviderSubscriptionStrategy;
    }

    /**
     * Called with a successful provider value; the strategy's verdict is wrapped as a new success
     * state, so a subscribed provider yields success(true).
     */
    @Override
    public SCRATCHStateData<Boolean> applyForSuccess(final VodProvider vodProvider)
    {
        return SCRATCHStateData.createSuccess(this.vodProviderSubscriptionStrategy.isSubscribed(vodProvider, this.productType));
    }
}
