/*
 * Serves a fixed list of VOD providers per TV account as a fetch operation. The Factory is given a
 * map from account id to provider list. createNew picks the list for the account's id, or an empty
 * list if there is none, and passes it to a new operation. start then dispatches a success
 * carrying a VodProviderCollection built from that list. No error is ever dispatched.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl.fake;

import ca.evtara.fiberemote.core.operation.SimpleOperationFactory;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodProvidersOperation;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FakeFetchVodProvidersOperationImpl extends SCRATCHShallowOperation<VodProviderCollection> implements FetchVodProvidersOperation {

    private final TvAccount tvAccount;
    private final List<? extends VodProvider> vodProviderList;

    public FakeFetchVodProvidersOperationImpl(TvAccount tvAccount, List<? extends VodProvider> vodProviderList) {
        this.tvAccount = tvAccount;
        this.vodProviderList = vodProviderList;
    }

    /**
     * Static helper called by start; the list is passed to the VodProviderCollection constructor
     * as given.
     */
    public static VodProviderCollection createVodProviderCollectionFromList(final List<? extends VodProvider> vodProviderList) {
        return new VodProviderCollection(vodProviderList);
    }

    @Override
    public void start() {
        // start does no work besides dispatching success with the list fixed at construction;
        // there is no failure path.
        dispatchSuccess(createVodProviderCollectionFromList(vodProviderList));
    }

    /**
     * This shallow operation doesn't support handling custom errors.
     *
     * @param errorHandlingStrategy unused
     */
    @Override
    public void setErrorHandlingStrategy(SCRATCHErrorHandlingStrategy errorHandlingStrategy) {
    }

    public static class Factory
            extends SimpleOperationFactory
            implements FetchVodProvidersOperation.Factory {

        private final Map<String, List<? extends VodProvider>> vodProviderListByTvAccount;

        public Factory(final Map<String, List<? extends VodProvider>> vodProviderListByTvAccount) {
            // A null map is replaced by an empty map so that createNew can call get without a null
            // check; in that case every account receives an empty provider list.
            this.vodProviderListByTvAccount = (vodProviderListByTvAccount == null) ? Collections.<String, List<? extends VodProvider>>emptyMap() : vodProviderListByTvAccount;
        }

        @Override
        public FetchVodProvidersOperation createNew(final TvAccount tvAccount) {
            // Keyed by getTvAccountId(), so tvAccount must be non-null. For example, with a map
            // {"A" -> [p1, p2]}, account "A" gets [p1, p2] and account "B" gets an empty list.
            List<? extends VodProvider> maybeList = vodProviderListByTvAccount.get(tvAccount.getTvAccountId());
            return new FakeFetchVodProvidersOperationImpl(tvAccount, (maybeList == null) ? Collections.<VodProvider>emptyList() : maybeList);
        }
    }
}
