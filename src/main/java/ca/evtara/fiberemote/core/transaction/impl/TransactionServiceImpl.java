/*
 * Tracks which VOD assets a TV account has rented or bought, and makes new purchases. A rentals
 * source that refreshes in the background is given a non-null list, optionally has its end dates
 * shortened by a preference duration, and is hidden behind feature and adult-lock flags. The
 * result becomes the shared rentedVodAssets stream. The constructor derives two more streams from
 * it once: the sorted, decorated rentals and a map from asset id to end date. Per-asset queries
 * build new observables on those streams, and alarms armed at each end date turn an asset's rented
 * flag false on time. A purchase waits for the account id and a preset-error preference, then
 * calls the connector.
 */
package ca.evtara.fiberemote.core.transaction.impl;

import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.integrationtest.MockRepository;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.transaction.RentalsSessionInfo;
import ca.evtara.fiberemote.core.transaction.RentalsSessionInfoImpl;
import ca.evtara.fiberemote.core.transaction.TransactionConnector;
import ca.evtara.fiberemote.core.transaction.TransactionPurchaseAssetParameters;
import ca.evtara.fiberemote.core.transaction.TransactionPurchaseAssetParametersImpl;
import ca.evtara.fiberemote.core.transaction.TransactionResponse;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.transaction.TransactionStatus;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAssetImpl;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetDecorator;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.ticore.DateUtils;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class TransactionServiceImpl implements TransactionService
{
    /**
     * Bounds how long purchaseAsset waits for the account id and the purchase-error preference to
     * both emit before it gives up.
     */
    private final static SCRATCHDuration TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(10);
    /**
     * Error code 0, carried by NO_RENTALS whenever rentals are hidden from the caller.
     */
    private final static SCRATCHOperationError CANNOT_SHOW_CONTENT_ERROR = new SCRATCHError(0, "Cannot show content. Feature.RENTALS is disabled or adult session is locked");
    /**
     * Emitted in place of the real rentals while canShow is false. It carries an empty list rather
     * than null, so mappers that read the data still get a list.
     */
    private final static SCRATCHStateData<List<RentedVodAsset>> NO_RENTALS = SCRATCHStateData.createWithError(CANNOT_SHOW_CONTENT_ERROR, Collections.<RentedVodAsset>emptyList());
    private final AsVodAssetIdMapper asVodAssetId = new AsVodAssetIdMapper();

    /**
     * The master account id with pending and error states flattened to an empty string, so
     * purchases always have a String to send.
     */
    private final SCRATCHObservable<String> tvAccountId;
    private final TransactionConnector transactionConnector;
    /**
     * Returned by writeReplace, so Java serialization writes this object in place of the service.
     */
    private final SerializableStandIn<TransactionService> standIn;
    /**
     * The upstream rentals source. The constructor builds every rentals stream on it, and
     * refresh() asks it to drop its data and reload.
     */
    private final RentalsObservableWithBackgroundRefresh rentalsObservableWithBackgroundRefresh;
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHAlarmClock alarmClock;
    /**
     * Preference text that, when non-empty, makes purchaseAsset reject with this message instead
     * of contacting the connector.
     */
    private final SCRATCHObservable<String> fakeTvodPurchaseError;
    /**
     * Consulted before the real data by rentedVodAsset and by the rented check; a non-null answer
     * from it is returned as is.
     */
    private final MockRepository.RentedVodAssetMockRepository mockRepository;

    /**
     * Root stream for every query: a non-null list with any shortened end dates applied, replaced
     * by NO_RENTALS while content cannot be shown.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<RentedVodAsset>>> rentedVodAssets;
    /**
     * The same rentals, ordered by rental start date, widened to VodAsset and passed through the
     * asset decorator.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> rentals;
    /**
     * Asset id to rental end date, built from rentedVodAssets, so shortened end dates and hiding
     * apply here too. An id mapped to null still counts as rented.
     */
    private final SCRATCHObservable<SCRATCHStateData<Map<String, KompatInstant>>> rentedVodAssetExpirationDateMap;

    /**
     * Receives already-built observables and wires the three derived streams once. Each pipeline
     * ends in share(), so the per-asset queries made later subscribe to these fields instead of
     * rebuilding the chains.
     */
    private TransactionServiceImpl(SCRATCHObservable<String> tvAccountId,
                                   TransactionConnector transactionConnector,
                                   SerializableStandIn<TransactionService> standIn,
                                   RentalsObservableWithBackgroundRefresh rentalsObservableWithBackgroundRefresh,
                                   SCRATCHDateProvider dateProvider,
                                   SCRATCHAlarmClock alarmClock,
                                   SCRATCHObservable<Boolean> vodRentalsEnabled,
                                   SCRATCHObservable<SCRATCHDuration> fakeRentalExpirationFromRentalStartDate,
                                   VodAssetDecorator vodAssetDecorator,
                                   SCRATCHObservable<String> fakeTvodPurchaseError,
                                   SCRATCHObservable<Boolean> canShowContent,
                                   MockRepository.RentedVodAssetMockRepository mockRepository)
    {
        this.tvAccountId = tvAccountId;
        this.transactionConnector = transactionConnector;
        this.standIn = standIn;
        this.rentalsObservableWithBackgroundRefresh = rentalsObservableWithBackgroundRefresh;
        this.dateProvider = dateProvider;
        this.alarmClock = alarmClock;
        this.fakeTvodPurchaseError = fakeTvodPurchaseError;
        this.mockRepository = mockRepository;
        // Rentals are shown only when both flags are true: content is allowed (the adult session
        // is unlocked, or the store is not adult) and VOD_RENTALS is enabled.
        SCRATCHObservable<Boolean> canShow = new SCRATCHObservableCombinePair<>(canShowContent, vodRentalsEnabled).map(Mappers.<Boolean>areBothTrue());
        // The null guard runs first so the end-date mapper never loops over null. Hiding runs
        // last, so while canShow is false NO_RENTALS replaces the data whatever the fake-expiry
        // setting is.
        this.rentedVodAssets = rentalsObservableWithBackgroundRefresh.map(new AssertNonnullOrDefault(Collections.<RentedVodAsset>emptyList()))
                .compose(new FakeRentalExpirationTransformer(fakeRentalExpirationFromRentalStartDate, dateProvider))
                .compose(SCRATCHTransformers.onlyWhenWithFallback(canShow, NO_RENTALS))
                .share();

        // Sorting applies only to success data. PersistedVodAssetMapper then widens the element
        // type so the decorator can take the list.
        this.rentals = this.rentedVodAssets.compose(Transformers.stateDataWithSuccessMapper(new SortedByRentalStartDate()))
                .map(new PersistedVodAssetMapper())
                .compose(decorateVodAssets(vodAssetDecorator))
                .share();

        // Derived from the same gated stream, so while rentals are hidden the rented checks see
        // its error state rather than stale ids.
        this.rentedVodAssetExpirationDateMap = this.rentedVodAssets.map(new AsVodAssetIdsMapper())
                .share();
    }

    /**
     * Builds the service for the standard store.
     */
    public static TransactionService newInstance(SerializableStandIn<TransactionService> standIn, ApplicationServiceFactory applicationServiceFactory, Profiler profiler)
    {
        return newInternalInstance(standIn, applicationServiceFactory, profiler, StoreType.STANDARD);
    }

    /**
     * Builds the service for the adult store, whose rentals are shown only while the adult session
     * is unlocked.
     */
    public static TransactionService newAdultInstance(SerializableStandIn<TransactionService> standIn, ApplicationServiceFactory applicationServiceFactory, Profiler profiler)
    {
        return newInternalInstance(standIn, applicationServiceFactory, profiler, StoreType.ADULT);
    }

    /**
     * Pulls every dependency from the factory. Two feature flags are used: VOD_GET_RENTALS goes
     * into the session info that drives fetching, while VOD_RENTALS goes to the constructor and
     * decides whether the fetched rentals are shown.
     */
    private static TransactionService newInternalInstance(SerializableStandIn<TransactionService> standIn, ApplicationServiceFactory applicationServiceFactory, Profiler profiler, StoreType storeType)
    {
        SCRATCHObservable<SCRATCHStateData<String>> masterTvAccountIdState = applicationServiceFactory.provideMasterTvAccountId();
        // Pending or failed account-id states become an empty string. The raw state is still
        // passed to asSessionInfo, so fetching can wait on or report it.
        SCRATCHObservable<String> tvAccountId = masterTvAccountIdState.map(SCRATCHMappers.successValueOrDefault(""));

        // This flag reaches the refresher through asSessionInfo as vodGetRentalsFeatureIsEnabled.
        SCRATCHObservable<Boolean> vodRentalsEnabled = applicationServiceFactory.provideSessionConfiguration()
                .map(SCRATCHMappers.<FeaturesConfiguration>upCast())
                .compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.VOD_GET_RENTALS));
        TransactionConnector transactionConnector = applicationServiceFactory.provideTransactionConnector();

        // The refresh interval comes from an application preference read in seconds. Local storage
        // is chosen per store type, so standard and adult rentals are stored apart.
        RentalsObservableWithBackgroundRefresh rentalsWithBackgroundRefresh = new RentalsObservableWithBackgroundRefresh(
                asSessionInfo(masterTvAccountIdState, vodRentalsEnabled),
                applicationServiceFactory.provideAlarmClock(),
                applicationServiceFactory.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                transactionConnector,
                DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.VOD_TRANSACTION_RENTALS_REFRESH_INTERVAL_SECONDS, applicationServiceFactory.provideApplicationPreferences()),
                0.2f,
                applicationServiceFactory.provideDispatchQueue(),
                applicationServiceFactory.provideDateProvider(),
                applicationServiceFactory.provideAllowNetworkOperation(),
                RentalsLocalStorageImpl.newInstance(applicationServiceFactory, storeType),
                profiler,
                storeType,
                applicationServiceFactory.provideApplicationPreferences());

        // For the adult store this follows the adult-session lock; otherwise it is constantly
        // true.
        SCRATCHObservable<Boolean> canShowContent = getCanShowContent(storeType, applicationServiceFactory.provideParentalControlService());

        // The fake-expiry duration preference is read in seconds; a zero duration leaves end dates
        // untouched (see FakeRentalExpirationMapper).
        return new TransactionServiceImpl(tvAccountId,
                transactionConnector,
                standIn,
                rentalsWithBackgroundRefresh,
                applicationServiceFactory.provideDateProvider(),
                applicationServiceFactory.provideAlarmClock(),
                applicationServiceFactory.provideSessionConfiguration().map(SCRATCHMappers.<FeaturesConfiguration>upCast()).compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.VOD_RENTALS)),
                DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.VOD_TRANSACTION_RENTALS_FAKE_EXPIRATION_IN_SECONDS_FROM_RENTAL_START_DATE, applicationServiceFactory.provideApplicationPreferences()).observeValue(),
                applicationServiceFactory.provideVodAssetDecorator(),
                applicationServiceFactory.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.TVOD_PURCHASE_FAKE_ERROR),
                canShowContent,
                applicationServiceFactory.provideMockRepository());
    }

    /**
     * For ADULT, content can be shown exactly when the adult session is not locked. Every other
     * store type falls to the default branch and always shows content.
     */
    private static SCRATCHObservable<Boolean> getCanShowContent(StoreType storeType, ParentalControlService applicationServiceFactory)
    {
        switch (storeType)
        {
            case ADULT:
                return applicationServiceFactory.isAdultSessionLockedObservable().map(Mappers.isFalse());

            default:
                return SCRATCHObservables.justTrue();
        }
    }

    /**
     * Turns the account-id state plus the feature flag into the session info the refresher needs.
     * Repeated identical pairs are dropped before mapping, so the mapper only sees changes.
     */
    private static SCRATCHObservable<SCRATCHStateData<RentalsSessionInfo>> asSessionInfo(SCRATCHObservable<SCRATCHStateData<String>> tvAccountId, SCRATCHObservable<Boolean> mobileSessionConfigurationObservable)
    {
        return new SCRATCHObservableCombinePair<>(tvAccountId, mobileSessionConfigurationObservable)
                .distinctUntilChanged().map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<String>, Boolean>, SCRATCHStateData<RentalsSessionInfo>>()
                {
                    @Override
                    public SCRATCHStateData<RentalsSessionInfo> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<String>, Boolean> pair)
                    {
                        // Pending is checked before errors, so a pending account id yields pending
                        // even if it also carries errors.
                        if (pair.first().isPending())
                        {
                            return SCRATCHStateData.createPending();
                        }
                        if (pair.first().hasErrors())
                        {
                            // Errors are passed on unchanged, with null data.
                            return SCRATCHStateData.createWithErrors(pair.first().getErrors(), null);
                        }

                        // A success state with null data fails the notNull check here instead of
                        // building session info without an account id.
                        return SCRATCHStateData.createSuccess((RentalsSessionInfo) RentalsSessionInfoImpl.builder()
                                .tvAccountId(Validate.notNull(pair.first().getData()))
                                .vodGetRentalsFeatureIsEnabled(pair.second())
                                .build());
                    }
                });
    }

    /**
     * Applies the decorator to the whole stream rather than per item, and suppresses consecutive
     * equal outputs.
     */
    private static SCRATCHObservableTransformer<SCRATCHStateData<List<PersistedVodAsset>>, SCRATCHStateData<List<VodAsset>>> decorateVodAssets(final VodAssetDecorator vodAssetDecorator)
    {
        return new SCRATCHObservableTransformer<SCRATCHStateData<List<PersistedVodAsset>>, SCRATCHStateData<List<VodAsset>>>()
        {
            @Override
            public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> apply(SCRATCHObservable<SCRATCHStateData<List<PersistedVodAsset>>> value)
            {
                return vodAssetDecorator.decorate(value).distinctUntilChanged();
            }
        };
    }

    /**
     * Sends one purchase for the asset; offerId may be null, in which case the builder is left
     * without an offer.
     */
    @Override
    public SCRATCHPromise<TransactionResponse> purchaseAsset(String assetId, String offerId)
    {
        TransactionPurchaseAssetParametersImpl.Builder builder = TransactionPurchaseAssetParametersImpl.builder();

        builder.assetId(assetId);
        if (offerId != null)
        {
            builder.offerId(offerId);
        }
        TransactionPurchaseAssetParametersImpl parameters = builder.build();

        // Waits until both the account id and the error preference have a value, within
        // TIMEOUT_DURATION. The first combined value becomes a promise, and PurchaseAsset turns it
        // into the connector call.
        return SCRATCHObservableCombineLatest.builder()
                .append(tvAccountId).append(fakeTvodPurchaseError)
                .buildEx()
                .timeout(TIMEOUT_DURATION, getClass().getName())
                .convert(SCRATCHPromise.fromFirst())
                .onSuccessReturn(new PurchaseAsset(parameters, transactionConnector, tvAccountId, fakeTvodPurchaseError));
    }

    /**
     * Uses the mock repository's observable when it returns one. Otherwise it looks for the asset
     * in the gated rentals list; an asset missing from the list gives a success state with null
     * data.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAsset(String vodAssetId)
    {
        SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> mockRentedVodAsset = mockRepository.rentedVodAsset(vodAssetId);
        if (mockRentedVodAsset != null)
        {
            return mockRentedVodAsset;
        }

        return rentedVodAssets.map(new GetRentedVodAssetByIdMapper(vodAssetId))
                .distinctUntilChanged();
    }

    /**
     * This observable will notify that a VOD asset is rented as soon as the rental is purchased. It will also notify
     * that a rented VOD asset is not rented anymore when the rental period expires (at the expiration date).
     */
    private SCRATCHObservable<SCRATCHStateData<Boolean>> isRentedInternal(SCRATCHObservable<SCRATCHStateData<String>> vodAssetIdStateData)
    {
        // A new cold observable per call, so each subscription gets its own alarm state, and only
        // changed rented flags are emitted.
        return new IsVodAssetIdRentedObservable(
                vodAssetIdStateData,
                rentedVodAssetExpirationDateMap,
                dateProvider,
                alarmClock,
                mockRepository)
                .distinctUntilChanged();
    }

    /**
     * Combines the rented flag and the rented asset for one id. Both observables are also given to
     * the mapper, because LatestValues is read by the same observable instances that were
     * appended.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<TransactionStatus>> transactionStatus(String vodAssetId)
    {
        SCRATCHObservable<SCRATCHStateData<Boolean>> isRented = isRented(vodAssetId);
        SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> vodAsset = rentedVodAsset(vodAssetId);
        return SCRATCHObservableCombineLatest.builder()
                .append(isRented)
                .append(vodAsset)
                .buildEx()
                .switchMap(new AsTransactionStatusFromVodAsset(isRented, vodAsset));
    }

    /**
     * Wraps the id in a constant success state so the shared rented check can be used for a single
     * known id.
     */
    @Override
    @Deprecated
    public SCRATCHObservable<SCRATCHStateData<Boolean>> isRented(String vodAssetId)
    {
        return isRentedInternal(SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodAssetId)));
    }

    /**
     * Keeps the rentals whose program id equals the universal id, then checks each kept asset's
     * rented flag and reduces them to one status.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<TransactionStatus>> transactionStatus(UniversalAssetId universalAssetId)
    {
        return rentedVodAssets.map(SCRATCHMappers.mapSuccessWith(new AsTvodAssetsFromUniversalAssetId(universalAssetId)))
                .switchMap(new AsTransactionStatusFromVodAssets(this)).distinctUntilChanged();
    }

    /**
     * Prefers the program id when the asset has one, and falls back to the per-asset lookup
     * otherwise.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<TransactionStatus>> universalOrAssetTransactionStatus(VodAsset asset)
    {
        if (asset.getProgramId() != null)
        {
            return transactionStatus(asset.getProgramId());
        }
        else
        {
            return transactionStatus(asset.getAssetId());
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<TransactionStatus>> universalOrAssetTransactionStatus(AssetSearchResultItem asset)
    {
        // Unlike the VodAsset overload, a program id equal to NO_UNIVERSAL_ID also counts as
        // missing and falls back to the asset id.
        if (asset.getProgramId() != null && ! asset.getProgramId().equals(UniversalAssetId.NO_UNIVERSAL_ID))
        {
            return transactionStatus(asset.getProgramId());
        }
        else
        {
            return transactionStatus(asset.getAssetId());
        }
    }

    /**
     * Drops the cached rentals and reloads them; the promise settles when that reload operation
     * finishes.
     */
    @Override
    public SCRATCHPromise<List<RentedVodAsset>> refresh()
    {
        return rentalsObservableWithBackgroundRefresh.invalidateDataAndRefresh().convert(SCRATCHPromiseHelpers.<List<RentedVodAsset>>operationToPromise());
    }

    /**
     * Reports PRE_ORDER only when the helper finds that the offers match PRE_ORDER for the asset's
     * available resolutions; in every other case NONE.
     */
    private static VodOffer.Subtype getSubtypeFromVodAsset(RentedVodAsset rentedVodAsset)
    {
        List<VodOffer> offers = rentedVodAsset.getOffers();
        Set<Resolution> availableResolution = rentedVodAsset.getResolutions();
        VodOffer.Subtype subtypePreOrder = VodOffer.Subtype.PRE_ORDER;

        return VodAssetHelper.vodOffersAllMatchSubtypeForAvailableResolutions(offers, availableResolution, subtypePreOrder) ? subtypePreOrder : VodOffer.Subtype.NONE;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> rentals()
    {
        return rentals;
    }

    /**
     * Java serialization calls this and writes the returned standIn in place of this service.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Sorts a copy by DateUtils.reverseCompare of rental start dates, and returns it read-only, so
     * the input list is never reordered.
     */
    private static class SortedByRentalStartDate implements SCRATCHFunction<List<RentedVodAsset>, List<RentedVodAsset>>
    {
        @Override
        public List<RentedVodAsset> apply(List<RentedVodAsset> input)
        {
            List<RentedVodAsset> sortedList = new ArrayList<>(input);
            Collections.sort(sortedList, new Comparator<RentedVodAsset>()
            {
                @Override
                public int compare(RentedVodAsset o1, RentedVodAsset o2)
                {
                    return DateUtils.reverseCompare(o1.getRentalStartDate(), o2.getRentalStartDate());
                }
            });

            return Collections.unmodifiableList(sortedList);
        }
    }

    /**
     * Runs once the combined account id and error preference first emit. It either rejects with
     * the preference message or sends the purchase.
     */
    private static class PurchaseAsset implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHPromise<TransactionResponse>>
    {

        private final TransactionPurchaseAssetParameters parameters;
        private final TransactionConnector transactionConnector;
        private final SCRATCHObservable<String> tvAccountIdObservable;
        private final SCRATCHObservable<String> fakeTvodPurchaseErrorObservable;

        public PurchaseAsset(TransactionPurchaseAssetParameters parameters,
                             TransactionConnector transactionConnector,
                             SCRATCHObservable<String> tvAccountIdObservable,
                             SCRATCHObservable<String> fakeTvodPurchaseErrorObservable)
        {
            this.parameters = parameters;
            this.transactionConnector = transactionConnector;
            this.tvAccountIdObservable = tvAccountIdObservable;
            this.fakeTvodPurchaseErrorObservable = fakeTvodPurchaseErrorObservable;
        }

        @Override
        public SCRATCHPromise<TransactionResponse> apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            // Values are looked up by observable identity, so these must be the same instances
            // that were appended in purchaseAsset.
            final String tvAccountId = input.from(tvAccountIdObservable);
            final String fakeTvodPurchaseError = input.from(fakeTvodPurchaseErrorObservable);
            // A non-empty preference rejects with code 400 and the preference text as message, and
            // the connector is never called.
            if (StringUtils.isNotEmpty(fakeTvodPurchaseError))
            {
                return SCRATCHPromise.rejected(new SCRATCHError(400, fakeTvodPurchaseError));
            }
            return transactionConnector.purchaseAsset(tvAccountId, parameters);
        }
    }

    /**
     * Collections.unmodifiableList accepts a List of a subtype, so this widens RentedVodAsset to
     * PersistedVodAsset as a read-only view without copying.
     */
    private static class PersistedVodAssetMapper extends SCRATCHStateDataMapper<List<RentedVodAsset>, List<PersistedVodAsset>>
    {

        PersistedVodAssetMapper()
        {
            super(Collections.<PersistedVodAsset>emptyList());
        }

        @Override
        public List<PersistedVodAsset> applyForSuccess(List<RentedVodAsset> rentedVodAssets)
        {
            return Collections.unmodifiableList(rentedVodAssets);
        }
    }

    /**
     * Emits whether one asset id is rented, and re-evaluates when the ids, the end-date map or an
     * expiry alarm changes. Each connect builds a new alarm subject and mapper tied to that
     * connection's subscription manager.
     */
    private static class IsVodAssetIdRentedObservable extends SCRATCHColdObservable<SCRATCHStateData<Boolean>>
    {
        private final SCRATCHObservable<SCRATCHStateData<String>> vodAssetId;
        private final SCRATCHObservable<SCRATCHStateData<Map<String, KompatInstant>>> rentedVodAssetExpirationDateMap;
        private final SCRATCHDateProvider dateProvider;
        private final SCRATCHAlarmClock alarmClock;
        private final MockRepository.RentedVodAssetMockRepository mockRepository;

        public IsVodAssetIdRentedObservable(SCRATCHObservable<SCRATCHStateData<String>> vodAssetId,
                                            SCRATCHObservable<SCRATCHStateData<Map<String, KompatInstant>>> rentedVodAssetExpirationDateMap,
                                            SCRATCHDateProvider dateProvider,
                                            SCRATCHAlarmClock alarmClock,
                                            MockRepository.RentedVodAssetMockRepository mockRepository)
        {
            this.vodAssetId = vodAssetId;
            this.rentedVodAssetExpirationDateMap = rentedVodAssetExpirationDateMap;
            this.dateProvider = dateProvider;
            this.alarmClock = alarmClock;
            this.mockRepository = mockRepository;
        }

        @Override
        protected void connect(SCRATCHSubscriptionManager sm)
        {
            // Seeded with a value so the combined stream can emit before any alarm fires. Each
            // later alarm pushes another value, which runs the mapper again with the current time.
            SCRATCHBehaviorSubject<SCRATCHNoContent> alarmSubject = SCRATCHObservables.behaviorSubject(SCRATCHNoContent.sharedInstance());

            SCRATCHObservableCombineLatest.builder()
                    .append(vodAssetId)
                    .append(rentedVodAssetExpirationDateMap)
                    .append(alarmSubject)
                    .buildEx()
                    .map(new IsVodAssetIdRentedMapper(vodAssetId, rentedVodAssetExpirationDateMap, alarmSubject, dateProvider, alarmClock, sm, mockRepository))
                    .subscribe(sm, this, (value, parent) -> parent.notifyEvent(value));
        }
    }

    /**
     * Decides rented or not for the latest id and end-date map, and keeps at most one alarm armed
     * for the current end date.
     */
    private static class IsVodAssetIdRentedMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<Boolean>>
    {
        /**
         * Added to the connection's manager in the constructor, so disconnecting also cancels any
         * alarm this mapper armed.
         */
        private final SCRATCHSubscriptionManager masterSubscriptionManager = new SCRATCHSubscriptionManager();
        /**
         * Holds the manager of the alarm armed most recently, so the next arming can cancel it
         * first.
         */
        private final AtomicReference<SCRATCHSubscriptionManager> alarmSubscriptionManager = new AtomicReference<>();
        private final SCRATCHObservable<SCRATCHStateData<String>> vodAssetId;
        private final SCRATCHObservable<SCRATCHStateData<Map<String, KompatInstant>>> rentedVodAssetExpirationDateMap;
        private final SCRATCHDateProvider dateProvider;
        private final SCRATCHAlarmClock alarmClock;
        private final AlarmConsumer alarmConsumer;
        private final MockRepository.RentedVodAssetMockRepository mockRepository;

        IsVodAssetIdRentedMapper(SCRATCHObservable<SCRATCHStateData<String>> vodAssetId,
                                 SCRATCHObservable<SCRATCHStateData<Map<String, KompatInstant>>> rentedVodAssetExpirationDateMap,
                                 SCRATCHBehaviorSubject<SCRATCHNoContent> alarmSubject,
                                 SCRATCHDateProvider dateProvider,
                                 SCRATCHAlarmClock alarmClock,
                                 SCRATCHSubscriptionManager sm,
                                 MockRepository.RentedVodAssetMockRepository mockRepository)
        {
            this.vodAssetId = vodAssetId;
            this.rentedVodAssetExpirationDateMap = rentedVodAssetExpirationDateMap;
            this.dateProvider = dateProvider;
            this.alarmClock = alarmClock;
            this.alarmConsumer = new AlarmConsumer(alarmSubject);
            sm.add(masterSubscriptionManager);
            this.mockRepository = mockRepository;
        }

        @Override
        public SCRATCHStateData<Boolean> apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            SCRATCHStateData<Map<String, KompatInstant>> rentedVodAssetExpirationDateMap = input.from(this.rentedVodAssetExpirationDateMap);
            SCRATCHStateData<String> vodAssetId = input.from(this.vodAssetId);
            // Pending on either input wins over errors.
            if (rentedVodAssetExpirationDateMap.isPending() || vodAssetId.isPending())
            {
                return SCRATCHStateData.createPending();
            }
            else if (rentedVodAssetExpirationDateMap.hasErrors() || vodAssetId.hasErrors())
            {
                // Any error on either input becomes this single generic error; the original errors
                // are not carried over.
                return SCRATCHStateData.createWithError(new SCRATCHError(0, "IsVodAssetIdRentedMapper error"), null);
            }
            else
            {
                Map<String, KompatInstant> rentedVodAssetExpirationDateMapData = rentedVodAssetExpirationDateMap.getData();
                String vodAssetIdData = vodAssetId.getData();
                // A non-null mock answer is returned before the end-date map or the clock is
                // consulted.
                SCRATCHStateData<Boolean> rented = mockRepository.isRented(vodAssetIdData);
                if (rented != null)
                {
                    return rented;
                }

                // A null lookup covers two cases. If the id is a key mapped to null, the asset
                // counts as rented with no alarm. If the id is absent, it is not rented.
                KompatInstant expirationDate = rentedVodAssetExpirationDateMapData.get(vodAssetIdData);
                if (expirationDate == null)
                {
                    return SCRATCHStateData.createSuccess(rentedVodAssetExpirationDateMapData.containsKey(vodAssetIdData));
                }

                final KompatInstant currentTime = dateProvider.now();
                // Rented only while the end date is strictly later than now. With an end date of
                // 5000 ms and now at 5000 ms, the difference is 0, so the result is false.
                if (expirationDate.toEpochMilliseconds() - currentTime.toEpochMilliseconds() <= 0L)
                {
                    return SCRATCHStateData.createSuccess(false);
                }
                else
                {
                    // Schedule an alarm just after the expiration so the rented state gets re-evaluated
                    SCRATCHSubscriptionManager alarmSubscriptionManager = new SCRATCHSubscriptionManager();
                    // Cancels the previous alarm and resets the master manager, so only the newest
                    // alarm stays armed.
                    SCRATCHCancelableUtil.safeCancel(this.alarmSubscriptionManager.getAndSet(alarmSubscriptionManager));
                    masterSubscriptionManager.cleanup();
                    masterSubscriptionManager.add(alarmSubscriptionManager);
                    // Firing one millisecond after the end date makes the re-run see a negative
                    // difference. For example, an end date of 5000 ms fires at 5001 ms, gives 5000
                    // - 5001 = -1, and yields false.
                    alarmClock.createAlarm(SCRATCHMoment.createInstance(expirationDate.toEpochMilliseconds() + 1)).subscribe(alarmSubscriptionManager, alarmConsumer);
                    return SCRATCHStateData.createSuccess(true);
                }

            }
        }

        /**
         * Turns an alarm into a new value on the alarm subject; statuses other than FIRE are
         * ignored.
         */
        private static class AlarmConsumer implements SCRATCHConsumer<SCRATCHAlarmClock.AlarmStatus>
        {
            private final SCRATCHBehaviorSubject<SCRATCHNoContent> alarmObservable;

            public AlarmConsumer(SCRATCHBehaviorSubject<SCRATCHNoContent> alarmObservable)
            {
                this.alarmObservable = alarmObservable;
            }

            @Override
            public void accept(SCRATCHAlarmClock.AlarmStatus value)
            {
                if (value == SCRATCHAlarmClock.AlarmStatus.FIRE)
                {
                    alarmObservable.notifyEvent(SCRATCHNoContent.sharedInstance());
                }
            }
        }
    }

    /**
     * Scans the list in order and returns the first asset with a matching id, or null when none
     * matches. getAssetId() is dereferenced, so every listed asset needs a non-null id.
     */
    private static class GetRentedVodAssetByIdMapper extends SCRATCHStateDataMapper<List<RentedVodAsset>, RentedVodAsset>
    {
        private final String vodAssetId;

        GetRentedVodAssetByIdMapper(String vodAssetId)
        {
            this.vodAssetId = vodAssetId;
        }

        @Override
        protected RentedVodAsset applyForSuccess(List<RentedVodAsset> rentedVodAssets)
        {
            for (RentedVodAsset rentedVodAsset : rentedVodAssets)
            {
                if (rentedVodAsset.getAssetId().equals(vodAssetId))
                {
                    return rentedVodAsset;
                }
            }

            return null;
        }
    }

    /**
     * Applies the preference duration to rental end dates. Each new duration value re-subscribes
     * to the source through switchMap, replacing the previous mapping.
     */
    private static class FakeRentalExpirationTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<List<RentedVodAsset>>, SCRATCHStateData<List<RentedVodAsset>>>
    {
        private final SCRATCHObservable<SCRATCHDuration> expirationFromRentalStartDateObservable;
        private final SCRATCHDateProvider dateProvider;

        public FakeRentalExpirationTransformer(SCRATCHObservable<SCRATCHDuration> expirationFromRentalStartDateObservable,
                                               SCRATCHDateProvider dateProvider)
        {
            this.expirationFromRentalStartDateObservable = expirationFromRentalStartDateObservable;
            this.dateProvider = dateProvider;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<RentedVodAsset>>> apply(SCRATCHObservable<SCRATCHStateData<List<RentedVodAsset>>> value)
        {
            return expirationFromRentalStartDateObservable.switchMap(new FakeRentalExpirationMapper(value, dateProvider));
        }

        private static class FakeRentalExpirationMapper implements SCRATCHFunction<SCRATCHDuration, SCRATCHObservable<SCRATCHStateData<List<RentedVodAsset>>>>
        {
            private final SCRATCHObservable<SCRATCHStateData<List<RentedVodAsset>>> rentedVodAssetObservable;
            private final SCRATCHDateProvider dateProvider;

            public FakeRentalExpirationMapper(SCRATCHObservable<SCRATCHStateData<List<RentedVodAsset>>> rentedVodAssetObservable,
                                              SCRATCHDateProvider dateProvider)
            {
                this.rentedVodAssetObservable = rentedVodAssetObservable;
                this.dateProvider = dateProvider;
            }

            @Override
            public SCRATCHObservable<SCRATCHStateData<List<RentedVodAsset>>> apply(SCRATCHDuration fakeExpirationDuration)
            {
                // A zero duration passes the source through unchanged, so real end dates apply and
                // no asset is dropped here.
                if (fakeExpirationDuration.equals(SCRATCHDuration.ofZero()))
                {
                    return rentedVodAssetObservable;
                }
                else
                {
                    return rentedVodAssetObservable.map(new FakeRentalExpirationStateDataMapper(fakeExpirationDuration, dateProvider));
                }
            }

            /**
             * Caps each end date at rental start plus the duration and drops assets whose capped
             * end date has passed.
             */
            private static class FakeRentalExpirationStateDataMapper extends SCRATCHStateDataMapper<List<RentedVodAsset>, List<RentedVodAsset>>
            {
                private final SCRATCHDuration expirationFromRentalStartDate;
                private final SCRATCHDateProvider dateProvider;

                public FakeRentalExpirationStateDataMapper(SCRATCHDuration expirationFromRentalStartDate, SCRATCHDateProvider dateProvider)
                {
                    this.expirationFromRentalStartDate = expirationFromRentalStartDate;
                    this.dateProvider = dateProvider;
                }

                @Override
                protected List<RentedVodAsset> applyForSuccess(List<RentedVodAsset> rentedVodAssets)
                {
                    // The list is rebuilt on each emission, while the asset objects themselves are
                    // reused.
                    List<RentedVodAsset> result = new ArrayList<>(rentedVodAssets.size());
                    KompatInstant now = dateProvider.now();

                    for (RentedVodAsset vodAsset : rentedVodAssets)
                    {
                        // Requires the concrete RentedVodAssetImpl. The end date is set on that
                        // asset object, so every holder of the same object sees the new date.
                        RentedVodAssetImpl rentedVodAsset = (RentedVodAssetImpl)vodAsset;
                        KompatInstant rentalStartDate = rentedVodAsset.getRentalStartDate();
                        // Start date plus the duration in seconds. With a start at 10:00 and 300
                        // seconds, this gives 10:05; a null start date gives null.
                        KompatInstant newExpirationDate = (rentalStartDate != null) ? SCRATCHDateUtils.addSeconds(rentalStartDate, expirationFromRentalStartDate.toSeconds()) : null;
                        // DateUtils.min picks the earlier date. A real end of 12:00 against 10:05
                        // keeps 10:05.
                        KompatInstant fakeRentalEndDate = DateUtils.min(rentedVodAsset.getRentalEndDate(), newExpirationDate);
                        rentedVodAsset.setRentalEndDate(fakeRentalEndDate);

                        // The asset is kept while now is at or before the capped end. At 10:06
                        // against 10:05 it is dropped, and a null end date is always dropped.
                        if (fakeRentalEndDate != null && now.toEpochMilliseconds() <= fakeRentalEndDate.toEpochMilliseconds())
                        {
                            result.add(vodAsset);
                        }
                        // else, if rental, remove the asset from rentals if rentalEndDate has passed
                    }

                    return result;
                }
            }
        }
    }

    /**
     * Replaces a successful null list with the given default; other states go through the base
     * mapper untouched.
     */
    private static class AssertNonnullOrDefault extends SCRATCHStateDataMapper<List<RentedVodAsset>, List<RentedVodAsset>>
    {
        private final List<RentedVodAsset> defaultValue;

        public AssertNonnullOrDefault(List<RentedVodAsset> defaultValue)
        {
            this.defaultValue = defaultValue;
        }

        @Override
        protected List<RentedVodAsset> applyForSuccess(List<RentedVodAsset> input)
        {
            if (input != null)
            {
                return input;
            }
            else
            {
                return defaultValue;
            }
        }
    }

    /**
     * Builds the id-to-end-date map used by the rented check. A duplicate id keeps the end date of
     * the last matching asset in the list, because HashMap.put overwrites.
     */
    private static class AsVodAssetIdsMapper extends SCRATCHStateDataMapper<List<RentedVodAsset>, Map<String, KompatInstant>>
    {
        AsVodAssetIdsMapper()
        {
            super(Collections.<String, KompatInstant>emptyMap());
        }

        @Override
        protected Map<String, KompatInstant> applyForSuccess(List<RentedVodAsset> input)
        {
            Map<String, KompatInstant> result = new HashMap<>();
            for (RentedVodAsset rentedVodAsset : input)
            {
                result.put(rentedVodAsset.getAssetId(), rentedVodAsset.getRentalEndDate());
            }
            return result;
        }
    }

    private static class AsVodAssetIdMapper extends SCRATCHStateDataMapper<VodAsset, String>
    {
        @Override
        protected String applyForSuccess(VodAsset vodAsset)
        {
            return vodAsset.getAssetId();
        }
    }

    /**
     * Keeps the assets whose program id equals the universal id. equals is called on the universal
     * id, so assets with a null program id simply do not match.
     */
    private static class AsTvodAssetsFromUniversalAssetId implements SCRATCHFunction<List<RentedVodAsset>, List<RentedVodAsset>>
    {
        private final UniversalAssetId universalAssetId;

        public AsTvodAssetsFromUniversalAssetId(UniversalAssetId universalAssetId)
        {
            this.universalAssetId = universalAssetId;
        }

        @Override
        public List<RentedVodAsset> apply(List<RentedVodAsset> input)
        {
            List<RentedVodAsset> rentedVodAssets = new ArrayList<>();
            for (VodAssetExcerpt vodAssetExcerpt : input)
            {
                if (universalAssetId.equals(vodAssetExcerpt.getProgramId()))
                {
                    rentedVodAssets.add((RentedVodAsset)vodAssetExcerpt);
                }
            }
            return Collections.unmodifiableList(rentedVodAssets);
        }
    }

    /**
     * Holds the service weakly and builds the combined status for every rental that shares a
     * universal id. When the service has been collected, defaultValue is used instead.
     */
    private static class AsTransactionStatusFromVodAssets extends SCRATCHFunctionWithWeakParent<SCRATCHStateData<List<RentedVodAsset>>, SCRATCHObservable<SCRATCHStateData<TransactionStatus>>, TransactionServiceImpl>
    {
        public AsTransactionStatusFromVodAssets(TransactionServiceImpl transactionServiceImpl)
        {
            super(transactionServiceImpl);
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<TransactionStatus>> apply(SCRATCHStateData<List<RentedVodAsset>> rentedVodAssets, final TransactionServiceImpl transactionServiceImpl)
        {
            // Pending and error rental states map straight to a one-value status, with no
            // per-asset checks.
            if (rentedVodAssets.isPending())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<TransactionStatus>createPending());
            }

            if (rentedVodAssets.hasErrors())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<TransactionStatus>createWithErrors(rentedVodAssets.getErrors(), null));
            }

            List<RentedVodAsset> rentedVodAssetList = rentedVodAssets.getNonNullData();
            // One observable per kept asset: its purchase type while the asset is rented, or
            // UNKNOWN once it expires, paired with its subtype.
            List<SCRATCHObservable<SCRATCHStateData<SCRATCHPair<PurchaseType, VodOffer.Subtype>>>> purchaseTypes = new ArrayList<>(rentedVodAssetList.size());
            for (final RentedVodAsset vodAsset : rentedVodAssetList)
            {
                purchaseTypes.add(
                        transactionServiceImpl.isRentedInternal(SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodAsset.getAssetId()))).map(SCRATCHMappers.mapSuccessWith(new SCRATCHFunction<Boolean, SCRATCHPair<PurchaseType, VodOffer.Subtype>>()
                        {
                            @Override
                            public SCRATCHPair<PurchaseType, VodOffer.Subtype> apply(Boolean input)
                            {
                                return SCRATCHPair.with(input ? vodAsset.getPurchaseType() : PurchaseType.UNKNOWN, getSubtypeFromVodAsset(vodAsset));
                            }
                        }))
                );
            }

            // Every per-asset pair is combined, reduced to one pair, then mapped to a
            // TransactionStatus.
            return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(purchaseTypes)
                    .map(new AsPurchaseTypeOfHighestPriority())
                    .map(SCRATCHMappers.mapSuccessWith(new AsTransactionStatusFromPurchaseType()));
        }

        /**
         * Reduces the per-asset pairs in list order. The first pending or error state is returned
         * as is. A TVOD pair returns at once, and an EST pair is kept. With no TVOD and no EST
         * pair, the result is UNKNOWN/UNKNOWN, which maps to NONE.
         */
        private static class AsPurchaseTypeOfHighestPriority implements SCRATCHFunction<List<SCRATCHStateData<SCRATCHPair<PurchaseType, VodOffer.Subtype>>>, SCRATCHStateData<SCRATCHPair<PurchaseType, VodOffer.Subtype>>>
        {
            @Override
            public SCRATCHStateData<SCRATCHPair<PurchaseType, VodOffer.Subtype>> apply(List<SCRATCHStateData<SCRATCHPair<PurchaseType, VodOffer.Subtype>>> input)
            {
                PurchaseType purchaseType = PurchaseType.UNKNOWN;
                VodOffer.Subtype subtype = VodOffer.Subtype.UNKNOWN;

                for (SCRATCHStateData<SCRATCHPair<PurchaseType, VodOffer.Subtype>> tuple : input)
                {
                    if (tuple.isPending() || tuple.hasErrors())
                    {
                        return tuple;
                    }
                    PurchaseType currentPurchaseType = tuple.getNonNullData().value0;
                    VodOffer.Subtype currentSubtype = tuple.getNonNullData().value1;
                    if (currentPurchaseType.equals(PurchaseType.TVOD))
                    {
                        return SCRATCHStateData.createSuccess(SCRATCHPair.with(PurchaseType.TVOD, currentSubtype));
                    }
                    else if (currentPurchaseType.equals(PurchaseType.EST))
                    {
                        purchaseType = currentPurchaseType;
                        // subtype starts as UNKNOWN, so the first EST pair always sets it. A later
                        // EST pair replaces it only while it is not NONE. [EST/PRE_ORDER,
                        // EST/NONE] ends as EST/NONE, while [EST/NONE, EST/PRE_ORDER] also stays
                        // EST/NONE.
                        if (!subtype.equals(VodOffer.Subtype.NONE))
                        {
                            subtype = currentSubtype;
                        }
                    }
                }

                return SCRATCHStateData.createSuccess(SCRATCHPair.with(purchaseType, subtype));
            }
        }

        /**
         * Used when the weakly held service is gone; emits one error state instead of a status.
         */
        @Override
        protected SCRATCHObservable<SCRATCHStateData<TransactionStatus>> defaultValue()
        {
            return SCRATCHObservables.just(SCRATCHStateData.<TransactionStatus>createWithError(new SCRATCHError(0, "IsAnyVodAssetRented error, parent reference lost"), null));
        }
    }

    /**
     * Maps one asset's rented flag and rented-asset state to its TransactionStatus.
     */
    private static class AsTransactionStatusFromVodAsset implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHObservable<SCRATCHStateData<TransactionStatus>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isRentedObservable;
        private final SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAssetObservable;

        public AsTransactionStatusFromVodAsset(SCRATCHObservable<SCRATCHStateData<Boolean>> isRentedObservable, SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAssetObservable)
        {
            this.isRentedObservable = isRentedObservable;
            this.rentedVodAssetObservable = rentedVodAssetObservable;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<TransactionStatus>> apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            final SCRATCHStateData<Boolean> isRentedState = input.from(isRentedObservable);
            final SCRATCHStateData<RentedVodAsset> rentedVodAssetState = input.from(rentedVodAssetObservable);

            // If one of them is pending, the result is pending
            if (SCRATCHStateDataUtils.anyStateDataIsPending(isRentedState, rentedVodAssetState))
            {
                return SCRATCHObservables.just(SCRATCHStateData.<TransactionStatus>createPending());
            }

            // If one of them is in error, the result is in error
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(isRentedState, rentedVodAssetState))
            {
                return SCRATCHObservables.just(SCRATCHStateData.<TransactionStatus>createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(isRentedState, rentedVodAssetState), null));
            }

            // First make sure asset is rented. If not.. it's not rented
            if (isRentedState.getNonNullData())
                {
                    // If rented, then we can assume rentedVodAssetState has data, see above
                    final RentedVodAsset vodAsset = rentedVodAssetState.getNonNullData();
                    // The purchase type and subtype of the rented asset go through the same
                    // purchase-type mapping used for universal ids.
                    return SCRATCHObservables.just(
                            SCRATCHStateData.createSuccess(
                                    SCRATCHPair.with(
                                            vodAsset.getPurchaseType(),
                                            getSubtypeFromVodAsset(vodAsset))))
                            .map(SCRATCHMappers.mapSuccessWith(new AsTransactionStatusFromPurchaseType()));
                }
            else
            {
                // A false rented flag gives NONE whatever the asset state holds, including an
                // expired asset still present in the list.
                return SCRATCHObservables.just(SCRATCHStateData.createSuccess(TransactionStatus.NONE));
            }
        }
    }

    /**
     * EST is PRE_ORDERED when the subtype is PRE_ORDER, and OWNED otherwise. TVOD is RENTED and
     * UNKNOWN is NONE. Any other purchase type throws UnexpectedEnumValueException.
     */
    private static class AsTransactionStatusFromPurchaseType implements SCRATCHFunction<SCRATCHPair<PurchaseType, VodOffer.Subtype>, TransactionStatus>
    {

        @Override
        public TransactionStatus apply(SCRATCHPair<PurchaseType, VodOffer.Subtype> input)
        {
            PurchaseType purchaseType = input.value0;
            VodOffer.Subtype subtype = input.value1;
            switch (purchaseType)
            {
                case EST:
                    if (subtype.equals(VodOffer.Subtype.PRE_ORDER))
                    {
                        return TransactionStatus.PRE_ORDERED;
                    }
                    else
                    {
                        return TransactionStatus.OWNED;
                    }
                case TVOD:
                    return TransactionStatus.RENTED;
                case UNKNOWN:
                    return TransactionStatus.NONE;
                default:
                    throw new UnexpectedEnumValueException(purchaseType);
            }
        }
    }
}
