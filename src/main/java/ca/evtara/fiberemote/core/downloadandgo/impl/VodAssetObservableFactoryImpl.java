/*
 * Builds, from an observable of a VOD asset, an observable of that asset wrapped as a Downloadable
 * whose state says whether it can be downloaded. The TV account and the collection of downloaded
 * assets are combined into pairs, and TvAccountAndDownloadAssetsFunction turns each pair into
 * either one pending or error state or a switchMap over the asset observable through
 * VodAssetMapper. VodAssetMapper first looks the asset up among the downloads for the current
 * account and reports a match as available. Otherwise it asks VodProvidersService for the asset's
 * provider, and VodProviderMapper decides availability from the subscription and the download
 * right. Each stage receives the services it needs through its constructor.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.VodAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlUtils;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetImpl;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.function.SCRATCHSwitchMapStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.Collection;

/**
 * The factory holds the shared account and download observables; each call to create builds a new
 * chain around the given asset observable.
 */
public class VodAssetObservableFactoryImpl implements VodAssetObservableFactory
{
    /**
     * Observable of all downloaded VOD assets, searched by asset id and account before any
     * provider lookup is made.
     */
    private final SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> downloadAssets;
    private final DownloadOperationService downloadOperationService;
    private final SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccount;
    private final NetworkStateService networkStateService;
    private final VodProvidersService vodProvidersService;
    private final ParentalControlService parentalControlService;

    public VodAssetObservableFactoryImpl(SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> downloadAssets,
                                         DownloadOperationService downloadOperationService,
                                         SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccount,
                                         NetworkStateService networkStateService,
                                         VodProvidersService vodProvidersService,
                                         ParentalControlService parentalControlService)
    {
        this.downloadAssets = downloadAssets;
        this.downloadOperationService = downloadOperationService;
        this.tvAccount = tvAccount;
        this.networkStateService = networkStateService;
        this.vodProvidersService = vodProvidersService;
        this.parentalControlService = parentalControlService;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> create(final SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAsset)
    {
        // The account and downloads observables are paired so that a change in either rebuilds the
        // inner asset observable through switchMap.
        return new SCRATCHObservableCombinePair<>(tvAccount, downloadAssets)
                .switchMap(new TvAccountAndDownloadAssetsFunction(vodAsset, downloadOperationService, networkStateService, vodProvidersService, parentalControlService));
    }

    /**
     * Turns the latest account and downloads pair into the observable of the Downloadable asset,
     * or into a single pending or error state.
     */
    private static class TvAccountAndDownloadAssetsFunction implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<TvAccount>, SCRATCHStateData<Collection<VodAsset>>>, SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAsset;
        private final DownloadOperationService downloadOperationService;
        private final NetworkStateService networkStateService;
        private final VodProvidersService vodProvidersService;
        private final ParentalControlService parentalControlService;

        public TvAccountAndDownloadAssetsFunction(SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAsset,
                                                  DownloadOperationService downloadOperationService,
                                                  NetworkStateService networkStateService,
                                                  VodProvidersService vodProvidersService,
                                                  ParentalControlService parentalControlService)
        {
            this.vodAsset = vodAsset;
            this.downloadOperationService = downloadOperationService;
            this.networkStateService = networkStateService;
            this.vodProvidersService = vodProvidersService;
            this.parentalControlService = parentalControlService;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<TvAccount>, SCRATCHStateData<Collection<VodAsset>>> pair)
        {
            SCRATCHStateData<TvAccount> tvAccount = pair.first();
            SCRATCHStateData<Collection<VodAsset>> downloadAssets = pair.second();

            // Pending is checked before errors. If the account is pending while the downloads have
            // already failed, the result is pending, not an error.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(tvAccount, downloadAssets))
            {
                return SCRATCHObservables.just(SCRATCHStateData.<Downloadable<VodAsset>>createPending());
            }
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(tvAccount, downloadAssets))
            {
                // The errors of both inputs are merged into one state that carries no data.
                return SCRATCHObservables.just(SCRATCHStateData.<Downloadable<VodAsset>>createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(tvAccount, downloadAssets), null));
            }
            // By this point neither state is pending or in error, so both are expected to carry
            // data. Validate.notNull enforces that before the values are captured by the mapper.
            return vodAsset.switchMap(new VodAssetMapper(Validate.notNull(tvAccount.getData()), Validate.notNull(downloadAssets.getData()), downloadOperationService, vodProvidersService, networkStateService, parentalControlService));
        }
    }

    /**
     * Maps each asset state to a Downloadable, using the account and download list captured when
     * the pair was processed.
     */
    private static class VodAssetMapper extends SCRATCHSwitchMapStateDataMapper<VodAsset, Downloadable<VodAsset>>
    {
        private final TvAccount tvAccount;
        private final Collection<VodAsset> downloadAssets;
        private final DownloadOperationService downloadOperationService;
        private final VodProvidersService vodProvidersService;
        private final NetworkStateService networkStateService;
        private final ParentalControlService parentalControlService;

        public VodAssetMapper(TvAccount tvAccount,
                              Collection<VodAsset> downloadAssets,
                              DownloadOperationService downloadOperationService,
                              VodProvidersService vodProvidersService,
                              NetworkStateService networkStateService,
                              ParentalControlService parentalControlService)
        {
            this.tvAccount = tvAccount;
            this.downloadAssets = downloadAssets;
            this.downloadOperationService = downloadOperationService;
            this.vodProvidersService = vodProvidersService;
            this.networkStateService = networkStateService;
            this.parentalControlService = parentalControlService;
        }

        /**
         * A successful state can still hold a null asset. Here that case is reported as an error
         * with code 0.
         */
        @Override
        protected SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> processSuccess(VodAsset data)
        {
            if (data == null)
            {
                return SCRATCHObservables.just(SCRATCHStateData.<Downloadable<VodAsset>>createWithError(new SCRATCHError(0, "VodAsset in error"), null));
            }

            // A match in the downloads wins over the provider lookup. For example, asset A1
            // already downloaded under the current account is returned as DOWNLOAD_AVAILABLE
            // without asking for its provider.
            Downloadable<VodAsset> downloadableVodAsset = getDownloadableVodAsset(data.getAssetId());

            if (downloadableVodAsset != null)
            {
                return SCRATCHObservables.just(SCRATCHStateData.createSuccess(downloadableVodAsset));
            }

            // With no match in the downloads, availability depends on the asset's provider and
            // sub-provider, which VodProviderMapper looks up asynchronously.
            return vodProvidersService.vodProviderForId(data.getProviderId(), data.getSubProviderId()).map(new VodProviderMapper(data, tvAccount, downloadOperationService, networkStateService, parentalControlService));
        }

        /**
         * An error state that still carries an asset is turned into success when that asset is
         * among the downloads. This keeps a downloaded asset usable even when fetching the asset
         * reported errors.
         */
        @Override
        protected SCRATCHStateData<Downloadable<VodAsset>> processError(SCRATCHStateData<VodAsset> stateData)
        {
            if (stateData.getData() != null)
            {
                Downloadable<VodAsset> downloadableVodAsset = getDownloadableVodAsset(stateData.getData().getAssetId());
                if (downloadableVodAsset != null)
                {
                    return SCRATCHStateData.createSuccess(downloadableVodAsset);
                }
            }
            // With no data or no download match, the error is handled by the base mapper.
            return super.processError(stateData);
        }

        /**
         * Returns the downloaded copy wrapped as DOWNLOAD_AVAILABLE, or null when no download
         * matches the asset id under the current account.
         */
        private Downloadable<VodAsset> getDownloadableVodAsset(String assetId)
        {
            // The unique id combines the asset id with the current account id, so a download made
            // under another account does not match.
            DownloadAssetUniqueId downloadAssetUniqueId = DownloadAssetUniqueIdFactory.createFrom(assetId, tvAccount.getTvAccountId());
            for (VodAsset downloadAsset : downloadAssets) // We search in downloads to check if this asset is downloadable
            {
                if (downloadAsset.downloadAssetUniqueId().equals(downloadAssetUniqueId))
                {
                    // The wrapper holds the downloaded asset from the collection, not the asset
                    // passed in, and takes the first match.
                    return new DownloadableImpl<VodAsset>(downloadAsset, Downloadable.State.DOWNLOAD_AVAILABLE, downloadOperationService);
                }
            }
            return null;
        }
    }

    /**
     * Decides whether an asset that is not yet downloaded can be downloaded, given its provider.
     */
    private static class VodProviderMapper extends SCRATCHStateDataMapper<VodProvider, Downloadable<VodAsset>>
    {
        private final VodAsset vodAsset;
        private final TvAccount tvAccount;
        private final DownloadOperationService downloadOperationService;
        private final NetworkStateService networkStateService;
        private final ParentalControlService parentalControlService;

        public VodProviderMapper(VodAsset vodAsset, TvAccount tvAccount, DownloadOperationService downloadOperationService, NetworkStateService networkStateService, ParentalControlService parentalControlService)
        {
            this.vodAsset = vodAsset;
            this.tvAccount = tvAccount;
            this.downloadOperationService = downloadOperationService;
            this.networkStateService = networkStateService;
            this.parentalControlService = parentalControlService;
        }

        @Override
        protected Downloadable<VodAsset> applyForSuccess(VodProvider data)
        {
            // The right is evaluated against the account's TV service and rights profiles and the
            // current network type, so the result can differ between networks.
            boolean hasDownloadableRight = vodAsset.getRights().hasRight(
                    Right.DOWNLOADABLE,
                    tvAccount.getTvService(),
                    networkStateService.getCurrentNetworkState().getNetworkType(),
                    tvAccount.getRightsProfiles());
            // All three conditions are needed. A null provider, an unsubscribed provider or a
            // missing DOWNLOADABLE right each gives DOWNLOAD_UNAVAILABLE.
            boolean downloadIsAvailable = data != null && data.isSubscribed() && hasDownloadableRight;

            // We need to re-format the ratingIdentifier.
            PersistedVodAsset persistedVodAsset = vodAsset.getPersistedVodAsset();
            // The display string comes from the asset's stored rating identifier, looked up in the
            // current parental control bundle.
            String displayRatingIdentifier = ParentalControlUtils.getDisplayStringForRatingIdentifier(parentalControlService.getParentalControlBundle(), persistedVodAsset.getRatingIdentifier());
            // A new VodAssetImpl is built from the persisted data and the display rating, and it
            // is wrapped instead of the incoming asset.
            VodAsset downloadAsset = new VodAssetImpl(vodAsset.getPersistedVodAsset(), displayRatingIdentifier);

            // The rebuilt asset is returned whether or not it can be downloaded; only the state
            // differs.
            return new DownloadableImpl<VodAsset>(downloadAsset, downloadIsAvailable ? Downloadable.State.DOWNLOAD_AVAILABLE : Downloadable.State.DOWNLOAD_UNAVAILABLE, downloadOperationService);
        }
    }

}
