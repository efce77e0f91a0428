/*
 * An observable that follows the provider service's provider collection and maps each successful
 * value to the single provider matching the given provider and sub-provider ids. A found provider
 * becomes a success state; a missing one becomes an error state carrying
 * ERROR_VOD_PROVIDER_NOT_FOUND with null data. The ids are fixed at construction, and the source
 * observable is taken from the service.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHMappedStateDataObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class VodProviderForIdObservable extends SCRATCHMappedStateDataObservable<VodProviderCollection, VodProvider>
{

    /**
     * A single shared error instance with code 0, reused by every not-found result.
     */
    public final static SCRATCHOperationError ERROR_VOD_PROVIDER_NOT_FOUND = new SCRATCHError(0, 
            "VodProvider not found");

    private final VodProvidersService vodProviderService;

    private final String subProviderId;

    private final String providerId;

    public VodProviderForIdObservable(VodProvidersService vodProviderService, String providerId, String subProviderId)
    {
        // Only the service is checked for null; both ids are stored as given.
        this.vodProviderService = Validate.notNull(vodProviderService);
        this.providerId = providerId;
        this.subProviderId = subProviderId;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> getSourceObservable()
    {
        return vodProviderService.vodProviderCollection();
    }

    @Override
    public SCRATCHStateData<VodProvider> applyForSuccess(VodProviderCollection value)
    {
        // The lookup needs both ids together; a provider that matches only one of them is not
        // returned here.
        final VodProvider vodProvider = value.findById(providerId, subProviderId);
        if (vodProvider != null)
        {
            return SCRATCHStateData.createSuccess(vodProvider);
        }
        else
        {
            return SCRATCHStateData.createWithErrors(TiCollectionsUtils.<SCRATCHOperationError>listOf(ERROR_VOD_PROVIDER_NOT_FOUND), null);
        }
    }
}
