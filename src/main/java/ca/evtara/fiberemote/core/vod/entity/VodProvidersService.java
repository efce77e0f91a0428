/*
 * Extends the per-id provider lookup with observables for the subscribed providers and for the
 * whole provider collection. It also offers a scheduled refresh task and an on-demand refresh
 * whose skipCacheFetching flag comes from the caller.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.scheduler.ScheduledTask;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface VodProvidersService extends VodProviderForIdService
{
    ScheduledTask getRefreshVodProvidersTask();

    SCRATCHObservable<SCRATCHStateData<List<VodProvider>>> subscribedVodProviders();

    SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderCollection();

    SCRATCHPromise<Boolean> refreshVodProviders(boolean skipCacheFetching);
}
