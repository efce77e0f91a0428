/*
 * Loads the video-on-demand assets of a single universal asset ID and publishes them as a list
 * that the base class refreshes in the background. On each fetch the current session configuration
 * is turned into a connector request. The response is optionally rewritten into pre-order mock
 * offers, then flattened so that each content-provider asset becomes one PersistedVodAsset. The
 * list is then wrapped as ETag-less data. Pending or failed session configurations produce pending
 * or error state instead of a request. The nested static mappers hold no state of their own beyond
 * what their constructors receive.
 */
package ca.evtara.fiberemote.core.universal.observables;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.epg.operation.UriBuilderHelper;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPerson;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.PersistedPersonImpl;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.universal.connector.VodV4Connector;
import ca.evtara.fiberemote.core.universal.model.ContentProviderSpecificVodAssetDto;
import ca.evtara.fiberemote.core.universal.model.ContentProviderSpecificVodAssetDtoImpl;
import ca.evtara.fiberemote.core.universal.model.SupplierIdDto;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetAndAssociatedAssetsContainerDto;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetAndAssociatedAssetsDto;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetAndAssociatedAssetsDtoImpl;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.model.VodAssetTrailerDto;
import ca.evtara.fiberemote.core.universal.model.VodPersonDto;
import ca.evtara.fiberemote.core.vod.entity.PersistedTrailer;
import ca.evtara.fiberemote.core.vod.entity.PersistedTrailerImpl;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetImpl;
import ca.evtara.fiberemote.core.vod.entity.Review;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummary;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodOfferImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.event.movetoscratch.FonsePromiseHelper;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.kompat.datetime.KompatClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The type arguments say the base class drives fetches with a parental-control configuration and
 * stores a list of persisted assets. This class only supplies the fetch operation.
 */
public class UniversalSingleAssetPersistedVodAssetsObservable extends UniversalBaseObservableWithRefreshInBackground<ParentalControlSettingsConfiguration, List<PersistedVodAsset>>
{

	/**
	 * Initial value handed to the base class: an empty, unmodifiable list with no ETag, so
	 * observers see an empty list before the first fetch resolves.
	 */
	private static final ETagData<List<PersistedVodAsset>> DEFAULT_ETAG_DATA = new NoETagData<List<PersistedVodAsset>>(Collections.<PersistedVodAsset> emptyList());

	/**
	 * Stateless, so one static instance is shared by every fetch of every instance.
	 */
	private static final PersistedVodAssetsAsETagData persistedVodAssetsAsETagData = new PersistedVodAssetsAsETagData();
	
	/**
	 * Source of the supplier and supplier ID sent with every connector request.
	 */
	private final UniversalAssetId universalAssetId;
	private final VodV4Connector vodV4Connector;
	private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration ;
	private final StoreType storeType;
	/**
	 * Read once per session configuration emission, so a change only takes effect on the next
	 * configuration or fetch.
	 */
	private final CoreBoolean isPreOrderMockData;

	public UniversalSingleAssetPersistedVodAssetsObservable(SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> configurationObservable, 
	                                                        SCRATCHAlarmClock alarmClock, 
	                                                        SCRATCHErrorHandlingStrategy errorHandlingStrategy, 
	                                                        SCRATCHDispatchQueue dispatchQueue, 
	                                                        SCRATCHDateProvider dateProvider, 
	                                                        SCRATCHObservable<Boolean> isInBackgroundObservable, 
	                                                        Profiler profiler,
	                                                        UniversalAssetId uaid,
	                                                        VodV4Connector vodV4Connector,
	                                                        SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
	                                                        ConfigurationValue<SCRATCHDuration> refreshTime,
	                                                        StoreType storeType,
	                                                        CoreBoolean isPreOrderMockData) 
	{
		// The literal string is a name given to the base class, and DEFAULT_ETAG_DATA seeds the
		// cached value. refreshTime is passed on, presumably as the background refresh interval.
		super( configurationObservable, alarmClock, errorHandlingStrategy, dispatchQueue, dateProvider, isInBackgroundObservable, profiler, "UniversalSingleAssetVodAssets", DEFAULT_ETAG_DATA, refreshTime );
		
		this.universalAssetId = uaid;
		this.vodV4Connector = vodV4Connector;
		this.sessionConfiguration = sessionConfiguration;
		this.storeType = storeType;
		this.isPreOrderMockData = isPreOrderMockData;
	}

	/**
	 * The parental-control configuration argument is not used in building the request; only the
	 * session configuration and the constructor values shape it.
	 */
	@Override
	protected SCRATCHPromise<ETagData<List<PersistedVodAsset>>> createFetchDataOperation( ParentalControlSettingsConfiguration configuration, SCRATCHSubscriptionManager subscriptionManager)
	{
		// Records when this fetch started, in the lastFetchDate field of the base class, before
		// any request is made.
		lastFetchDate = SCRATCHOptional.ofNullable(dateProvider.now());
		// distinctUntilChanged keeps a re-emitted equal session configuration from restarting the
		// request. switchMap drops the inner request of an older configuration when a newer one
		// arrives. The resulting state stream is turned into a promise by the helper, which is
		// given a ten-second duration. On success the list is wrapped as ETag data.
		return sessionConfiguration.distinctUntilChanged()
					               .switchMap(
					            		   new SessionConfigurationToVodAssetsStateDataMapper(vodV4Connector,
                                                                                              universalAssetId,
                                                                                              storeType, isPreOrderMockData))
					               .convert(FonsePromiseHelper.promiseFromNonPending(SCRATCHDuration.ofSeconds(10L)))
	                               .onSuccessReturn(persistedVodAssetsAsETagData);
	}

	/**
	 * Rewrites every offer of every asset into a pre-order offer when the mock flag is set. The
	 * whole container is rebuilt through builders seeded from the originals, so only the offer
	 * lists differ from the input.
	 */
	private static class OverrideOffersSubtypeMapper implements SCRATCHFunction<UnifiedVodAssetAndAssociatedAssetsContainerDto, UnifiedVodAssetAndAssociatedAssetsContainerDto> {

        private final boolean isPreOrderMockData;

        public OverrideOffersSubtypeMapper(boolean isPreOrderMockData) {
            this.isPreOrderMockData = isPreOrderMockData;
        }

        @Override
        public UnifiedVodAssetAndAssociatedAssetsContainerDto apply(UnifiedVodAssetAndAssociatedAssetsContainerDto wrappedUnifiedVodAssetAndAssociatedAssetsContainerDto) {
            // With the flag off, the same container instance is returned untouched and nothing is
            // rebuilt.
            if (!isPreOrderMockData) return wrappedUnifiedVodAssetAndAssociatedAssetsContainerDto;
            final List<UnifiedVodAssetAndAssociatedAssetsDto> unifiedVodAssetAndAssociatedAssetsDtos = wrappedUnifiedVodAssetAndAssociatedAssetsContainerDto.getUnifiedVodAssetAndAssociatedAssets();
            // Each output list is sized to its input, and order is kept at all three levels:
            // unified assets, provider assets and offers.
            List<UnifiedVodAssetAndAssociatedAssetsDto> modifiedUnifiedVodAssetAndAssociatedAssetsDtos = new ArrayList<>(unifiedVodAssetAndAssociatedAssetsDtos.size());
            for (UnifiedVodAssetAndAssociatedAssetsDto unifiedVodAssetAndAssociatedAssetsDto : unifiedVodAssetAndAssociatedAssetsDtos) {
                final List<ContentProviderSpecificVodAssetDto> assets = unifiedVodAssetAndAssociatedAssetsDto.getAssets();
                List<ContentProviderSpecificVodAssetDto> modifiedAssets = new ArrayList<>(assets.size());
                for (ContentProviderSpecificVodAssetDto contentProviderSpecificVodAssetDto : assets) {
                    final List<VodOffer> offers = contentProviderSpecificVodAssetDto.getOffers();
                    List<VodOffer> preOrderOffers = new ArrayList<>(offers.size());
                    for (int i = 0; i < offers.size(); i++) {
                        // Alternates by position: with three offers, indexes 0 and 2 become
                        // pre-order offers without a release date, and index 1 also gets a release
                        // date.
                        if (i % 2 == 0) {
                            preOrderOffers.add(VodOfferImpl.builder(offers.get(i)).offerSubtype(VodOffer.Subtype.PRE_ORDER).build());
                        } else {
                            // The release date is the system clock's current time, read separately
                            // for each odd-index offer.
                            preOrderOffers.add(VodOfferImpl.builder(offers.get(i)).offerSubtype(VodOffer.Subtype.PRE_ORDER).preorderReleaseDate(KompatClock.System.INSTANCE.now()).build());
                        }
                    }
                    // Copies the provider asset and replaces only its offers with the rewritten
                    // list.
                    modifiedAssets.add(ContentProviderSpecificVodAssetDtoImpl.builder(contentProviderSpecificVodAssetDto).offers(preOrderOffers).build());
                }
                modifiedUnifiedVodAssetAndAssociatedAssetsDtos.add(UnifiedVodAssetAndAssociatedAssetsDtoImpl.builder(unifiedVodAssetAndAssociatedAssetsDto).assets(modifiedAssets).build());
            }
            // Copies the container and swaps in the rebuilt unified assets; any other container
            // fields come from the original.
            return UnifiedVodAssetAndAssociatedAssetsContainerDtoImpl.builder(wrappedUnifiedVodAssetAndAssociatedAssetsContainerDto).unifiedVodAssetAndAssociatedAssets(modifiedUnifiedVodAssetAndAssociatedAssetsDtos).build();
        }
    }

    /**
     * Adapts a finished list into an already-resolved promise of NoETagData. No ETag is attached,
     * so each refresh yields a fresh value rather than a conditional one.
     */
    private static class PersistedVodAssetsAsETagData implements SCRATCHFunction<List<PersistedVodAsset>, SCRATCHPromise<ETagData<List<PersistedVodAsset>>>>
    {

		public PersistedVodAssetsAsETagData()
		{
		}

		@Override
		public SCRATCHPromise<ETagData<List<PersistedVodAsset>>> apply(List<PersistedVodAsset> list)
		{
			// Resolves at once; no asynchronous work happens here.
			return SCRATCHPromise.resolved(new NoETagData<List<PersistedVodAsset>>(list));
		}
	}

	/**
	 * Turns one session-configuration state into a stream of asset-list state. The connector is
	 * only called when the configuration is neither pending nor in error.
	 */
	private static class SessionConfigurationToVodAssetsStateDataMapper implements SCRATCHFunction<SCRATCHStateData<SessionConfiguration>, SCRATCHObservable<SCRATCHStateData<List<PersistedVodAsset>>>>
	{
		private final VodV4Connector vodV4Connector;
		private final UniversalAssetId universalAssetId;
		private final StoreType storeType;
		private final CoreBoolean isPreOrderMockData;

		SessionConfigurationToVodAssetsStateDataMapper(VodV4Connector vodV4Connector, UniversalAssetId universalAssetId, StoreType storeType, CoreBoolean isPreOrderMockData)
		{
			this.vodV4Connector = vodV4Connector;
			this.universalAssetId = universalAssetId;
			this.storeType = storeType;
			this.isPreOrderMockData = isPreOrderMockData;
		}

		@Override
		public SCRATCHObservable<SCRATCHStateData<List<PersistedVodAsset>>> apply(SCRATCHStateData<SessionConfiguration> sessionConfiguration)
		{
			// Pending is checked first, so an in-progress configuration yields pending asset state
			// and makes no request.
			if (sessionConfiguration.isPending())
			{
				return SCRATCHObservables.just(SCRATCHStateData.<List<PersistedVodAsset>> createPending());
			}
			else if (sessionConfiguration.hasErrors())
			{
				// Errors are forwarded together with an empty asset list, so consumers still
				// receive a non-null list.
				return SCRATCHObservables.just(SCRATCHStateData.<List<PersistedVodAsset>> createWithErrors(sessionConfiguration.getErrors(), Collections.<PersistedVodAsset> emptyList()));
			}
			// Only reached when the state is neither pending nor in error, which is why the
			// non-null accessor is used.
			SessionConfiguration data = sessionConfiguration.getNonNullData();
			// The store type key, the asset's supplier and supplier ID, and the merged TV account
			// are passed to the connector. The pre-order feature flag decides the last argument.
			// The mock offer rewrite runs on the raw response before state conversion, and
			// flattening is applied to the successful state data.
			return FonsePromiseHelper.promiseToScratchStateData(vodV4Connector.assets(storeType.getKey(),
                                                                   universalAssetId.getSupplier(),
                                                                   universalAssetId.getSupplierId(),
                                                                   UriBuilderHelper.getMergedTvServicesParameter(data.getMergedTvAccount()),
                                                                   UriBuilderHelper.getMergedVodProviderMapsParameter(data.getMergedTvAccount()),
                                                                   data.isFeatureEnabled(Feature.PRE_ORDER))
			                                 .map(new OverrideOffersSubtypeMapper(isPreOrderMockData.getValue())),
	                                         null)
			              .map(SCRATCHMappers.mapSuccessWith(new FlattenUnifiedVodAssetAsPersistedVodAssets(storeType)));
		}

		/**
		 * Produces one PersistedVodAsset per content-provider asset, across all unified assets. A
		 * unified asset with two provider assets therefore yields two list entries that share its
		 * title and other metadata.
		 */
		private static class FlattenUnifiedVodAssetAsPersistedVodAssets implements SCRATCHFunction<UnifiedVodAssetAndAssociatedAssetsContainerDto, List<PersistedVodAsset>>
		{
			private final StoreType storeType;

			public FlattenUnifiedVodAssetAsPersistedVodAssets(StoreType storeType) {
				this.storeType = storeType;
			}

			@Override
			public List<PersistedVodAsset> apply(UnifiedVodAssetAndAssociatedAssetsContainerDto in)
			{
				List<PersistedVodAsset> out = new ArrayList<PersistedVodAsset>();

				// Outer order follows the unified assets and inner order follows their provider
				// assets, and the output list keeps that order.
				for (UnifiedVodAssetAndAssociatedAssetsDto unifiedVodAsset : in.getUnifiedVodAssetAndAssociatedAssets())
				{
					for (ContentProviderSpecificVodAssetDto contentProviderVodAsset : unifiedVodAsset.getAssets())
					{
						PersistedVodAsset persistedVodAsset = getPersistedVodAssetFromContentProviderSpecificVodAsset(contentProviderVodAsset, unifiedVodAsset);
						out.add(persistedVodAsset);
					}
				}

				// Callers get a read-only view; adding to or removing from it throws.
				return Collections.unmodifiableList(out);
			}

            /**
             * Merges two levels into one entity. Descriptive metadata such as title, description,
             * genres, cast and series data comes from the unified asset. Purchase and playback
             * data such as rights, offers, medias, price and IDs comes from the provider asset.
             */
            private PersistedVodAsset getPersistedVodAssetFromContentProviderSpecificVodAsset(ContentProviderSpecificVodAssetDto contentProviderSpecificVodAssetDto, UnifiedVodAssetAndAssociatedAssetsDto unifiedVodAssetAndAssociatedAssets)
            {
                ReviewSummary reviewSummary = unifiedVodAssetAndAssociatedAssets.getReviewSummary();
                List<Review> reviews = unifiedVodAssetAndAssociatedAssets.getReviews();

                // Summary and reviews are replaced together from the provider asset whenever the
                // unified summary is missing or the unified review list is empty. They are never
                // mixed from both levels. The null check short-circuits before the list is read.
                if (reviewSummary == null || reviews.isEmpty())
                {
                    reviewSummary = contentProviderSpecificVodAssetDto.getReviewSummary();
                    reviews = contentProviderSpecificVodAssetDto.getReviews();
                }

                // Cast and crew are converted once per provider asset, so every asset built from
                // the same unified asset gets equal but separate person lists.
                List<PersistedPerson> persistedPeopleCastOrCrew = getPersistedPeopleCastOrCrew(unifiedVodAssetAndAssociatedAssets.getCastOrCrew());
                // Null when the provider asset has no trailer; see getPersistedTrailer.
                PersistedTrailer persistedTrailer = getPersistedTrailer(contentProviderSpecificVodAssetDto.getTrailer());

                // assetName and episodeTitle are both set from the unified title. isAdult is
                // derived from the store type rather than from the response.
                return PersistedVodAssetImpl.builder()
                                            .playableType(PlayableType.from(contentProviderSpecificVodAssetDto.getProductType()))
                                            .rights(contentProviderSpecificVodAssetDto.getRights())
                                            .assetName(unifiedVodAssetAndAssociatedAssets.getTitle())
                                            .episodeTitle(unifiedVodAssetAndAssociatedAssets.getTitle())
                                            .description(unifiedVodAssetAndAssociatedAssets.getDescription())
                                            .language(unifiedVodAssetAndAssociatedAssets.getLanguage())
                                            .productionYear(unifiedVodAssetAndAssociatedAssets.getProductionYear())
                                            .durationInSeconds(unifiedVodAssetAndAssociatedAssets.getDurationInSeconds())
                                            .isNew(unifiedVodAssetAndAssociatedAssets.isNew())
                                            .genres(unifiedVodAssetAndAssociatedAssets.getGenres())
                                            .ratingIdentifier(unifiedVodAssetAndAssociatedAssets.getRating())
                                            .showType(unifiedVodAssetAndAssociatedAssets.getShowType())
                                            .previousEpisodeAssetId(contentProviderSpecificVodAssetDto.getPreviousEpisodeAssetId())
                                            .nextEpisodeAssetId(contentProviderSpecificVodAssetDto.getNextEpisodeAssetId())
                                            .episodeNumber(unifiedVodAssetAndAssociatedAssets.getEpisodeNumber())
                                            .seasonNumber(unifiedVodAssetAndAssociatedAssets.getSeasonNumber())
                                            .seriesName(unifiedVodAssetAndAssociatedAssets.getSeriesName())
                                            .seriesRootId(unifiedVodAssetAndAssociatedAssets.getSeriesRootId())
                                            .rootId(unifiedVodAssetAndAssociatedAssets.getRootId())
                                            .artworks(unifiedVodAssetAndAssociatedAssets.getArtworks())
                                            .castOrCrew(persistedPeopleCastOrCrew)
                                            .assetId(contentProviderSpecificVodAssetDto.getAssetId())
                                            .seriesId(contentProviderSpecificVodAssetDto.getSeriesId())
                                            .providerId(contentProviderSpecificVodAssetDto.getProviderId())
                                            .subProviderId(contentProviderSpecificVodAssetDto.getSubProviderId())
                                            .productType(contentProviderSpecificVodAssetDto.getProductType())
                                            .priceInCents(contentProviderSpecificVodAssetDto.getPriceInCents())
                                            .medias(contentProviderSpecificVodAssetDto.getMedias())
                                            .offers(contentProviderSpecificVodAssetDto.getOffers())
                                            .rentalPeriodInMinutes(contentProviderSpecificVodAssetDto.getRentalPeriod())
                                            .reviewSummary(reviewSummary)
                                            .reviews(reviews)
                                            .externalAppIds(contentProviderSpecificVodAssetDto.getExternalAppIds())
                                            .purchaseType(contentProviderSpecificVodAssetDto.getPurchaseType())
                                            .mdsId(contentProviderSpecificVodAssetDto.getMdsId())
                                            .programId(unifiedVodAssetAndAssociatedAssets.getProgramId())
                                            .isAdult(storeType == StoreType.ADULT)
                                            .trailer(persistedTrailer)
                                            .provider(contentProviderSpecificVodAssetDto.getProvider())
                                            .build();

            }
		}
	}

    /**
     * Converts each person in order into a PersistedPerson. Its ID is taken from the optional
     * supplier ID object.
     */
    private static List<PersistedPerson> getPersistedPeopleCastOrCrew(List<VodPersonDto> vodPersonDtos)
    {
        // Presized to the input count, since exactly one person is added per input entry.
        List<PersistedPerson> persistedPeopleCastOrCrew = new ArrayList<PersistedPerson>(vodPersonDtos.size());

        for (VodPersonDto vodPerson : vodPersonDtos)
        {
            // A person without a supplier ID object keeps an empty-string ID instead of null.
            String supplierId = "";
            SupplierIdDto supplierIdDto = vodPerson.getSupplierIdDto();

            if (supplierIdDto != null)
            {
                supplierId = supplierIdDto.getSupplierId();
            }

            persistedPeopleCastOrCrew.add(PersistedPersonImpl.builder()
                                                             .artworks(vodPerson.getArtworks())
                                                             .id(supplierId)
                                                             .name(vodPerson.getName())
                                                             .characterName(vodPerson.getCharacterName())
                                                             .role(vodPerson.getRole())
                                                             .build());
        }

        // Read-only view, as with the asset list.
        return Collections.unmodifiableList(persistedPeopleCastOrCrew);
    }

    /**
     * Copies only medias, rights and rating into the trailer entity.
     */
    private static PersistedTrailer getPersistedTrailer(VodAssetTrailerDto vodPersonDto)
    {
        // A null trailer input gives a null trailer in the built asset; no empty trailer is
        // created.
        if (vodPersonDto == null)
        {
            return null;
        }

        return PersistedTrailerImpl.builder()
                                   .medias(vodPersonDto.getMedias())
                                   .rights(vodPersonDto.getRights())
                                   .ratingIdentifier(vodPersonDto.getRating())
                                   .build();
    }
}
