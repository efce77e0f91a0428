/*
 * Declares an operation that yields a VodProviderCollection, and a factory that builds one for
 * each TvAccount passed to createNew.
 */
package ca.evtara.fiberemote.core.vod.fetch;

import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface FetchVodProvidersOperation extends SCRATCHOperation<VodProviderCollection>
{
    interface Factory
    {
        FetchVodProvidersOperation createNew(TvAccount account);
    }
}
