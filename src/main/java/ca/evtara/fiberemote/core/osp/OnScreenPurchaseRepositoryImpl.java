/*
 * Serves on-screen purchase offers: a list that a background task refreshes, details for one
 * offer, and buying an offer. The list and the detail lookups are gated by the ON_SCREEN_PURCHASE
 * feature flag. When the flag is off, the list becomes an empty success and detail lookups fail
 * with an error. Detail and purchase calls wait for a non-guest TV account, then call the
 * connector with its account id. The detail promises are cached by offer id and shared across the
 * methods. A successful purchase empties that cache and publishes the purchased offer id to
 * onOfferPurchased subscribers.
 */
package ca.evtara.fiberemote.core.osp;

import ca.evtara.fiberemote.core.DurationConfigurationFromApplicationPreferences;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.analytics.OnScreenPurchaseAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OnScreenPurchaseRepositoryImpl implements OnScreenPurchaseRepository {

    private final OnScreenPurchaseV1Connector onScreenPurchaseConnector;
    private final SCRATCHObservable<SCRATCHStateData<List<OnScreenPurchaseOffer>>> offers;
    private final SCRATCHObservable<TvAccount> tvAccountObservable;
    private final SCRATCHObservable<Boolean> isOnScreenPurchaseEnabledObservable;
    private final AnalyticsService analyticsService;
    /**
     * Holds the id of the last purchased offer. It starts as an empty string and is updated
     * through notifyEventIfChanged after each successful purchase.
     */
    private final SCRATCHBehaviorSubject<String> offerPurchased = SCRATCHObservables.behaviorSubject("");
    /**
     * Stores promises rather than results, so a lookup still in flight is handed to later callers
     * too. An entry leaves on a failed lookup, after a purchase, or through clearOfferInfoCache.
     */
    private final Map<String, SCRATCHPromise<OnScreenPurchaseOfferInformation>> cachedOfferInfo = new ConcurrentHashMap<>();

    public static OnScreenPurchaseRepository newInstance(ApplicationServiceFactory applicationServiceFactory) {
        // The background list follows the master TV account from the session configuration with
        // its pending state. It refreshes at the interval stored in application preferences, in
        // seconds, and retries only server errors.
        OnScreenPurchaseObservableWithRefreshInBackground offerBackgroundRefresh = new OnScreenPurchaseObservableWithRefreshInBackground(
                applicationServiceFactory.provideSessionConfigurationWithPendingState().compose(SessionConfigurationTransformers.masterTvAccount()),
                applicationServiceFactory.provideAlarmClock(),
                applicationServiceFactory.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy(),
                applicationServiceFactory.provideDispatchQueue(),
                applicationServiceFactory.provideDateProvider(),
                applicationServiceFactory.provideAllowNetworkOperation(),
                applicationServiceFactory.providePlatformSpecificImplementationsFactory().provideProfiler(),
                DurationConfigurationFromApplicationPreferences.inSeconds(FonseApplicationPreferenceKeys.ON_SCREEN_PURCHASE_REFRESH_INTERVAL_IN_SECONDS,
                        applicationServiceFactory.provideApplicationPreferences()),
                applicationServiceFactory.provideFonseCoreScope().get(OnScreenPurchaseV1Connector.class),
                applicationServiceFactory.provideAnalyticsService()
        );
        // The repository itself gets the master TV account and the feature flag from the session
        // configuration without pending state.
        return new OnScreenPurchaseRepositoryImpl(applicationServiceFactory.provideFonseCoreScope().get(OnScreenPurchaseV1Connector.class),
                applicationServiceFactory.provideSessionConfiguration().map(SessionConfiguration::getMasterTvAccount),
                applicationServiceFactory.provideSessionConfiguration().compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.ON_SCREEN_PURCHASE)),
                applicationServiceFactory.provideAnalyticsService(), offerBackgroundRefresh);
    }

    public OnScreenPurchaseRepositoryImpl(OnScreenPurchaseV1Connector onScreenPurchaseConnector,
                                          SCRATCHObservable<TvAccount> tvAccountObservable,
                                          SCRATCHObservable<Boolean> isOnScreenPurchaseEnabledObservable,
                                          AnalyticsService analyticsService,
                                          OnScreenPurchaseObservableWithRefreshInBackground offerBackgroundRefresh) {
        this.onScreenPurchaseConnector = onScreenPurchaseConnector;
        // Guest accounts never pass this filter. Lookups and purchases stay pending until a
        // non-guest account is emitted.
        this.tvAccountObservable = tvAccountObservable.filter(tvAccount -> tvAccount.getTvService() != TvService.GUEST);
        this.isOnScreenPurchaseEnabledObservable = isOnScreenPurchaseEnabledObservable;
        this.analyticsService = analyticsService;
        // When the feature flag is false, subscribers get a success holding an empty list in place
        // of the background results.
        this.offers = offerBackgroundRefresh
                .compose(SCRATCHTransformers.onlyWhenWithFallback(isOnScreenPurchaseEnabledObservable, SCRATCHStateData.createSuccess(Collections.<OnScreenPurchaseOffer>emptyList())));
    }

    @Override
    public SCRATCHPromise<OnScreenPurchaseOfferInformation> offerInfo(String offerId) {
        // A repeated id gets back the same stored promise, even one still pending. Only an id not
        // in the map starts a connector request, and that promise is stored before it is returned.
        if (cachedOfferInfo.containsKey(offerId)) {
            return cachedOfferInfo.get(offerId);
        } else {
            SCRATCHPromise<OnScreenPurchaseOfferInformation> fetchedOfferInfo = fetchOfferInfo(offerId, onScreenPurchaseConnector);
            cachedOfferInfo.put(offerId, fetchedOfferInfo);
            return fetchedOfferInfo;
        }
    }

    private SCRATCHPromise<OnScreenPurchaseOfferInformation> fetchOfferInfo(final String offerId, final OnScreenPurchaseV1Connector onScreenPurchaseConnector) {
        // These locals are the values the error callback below uses to log and to evict.
        final AnalyticsService currentAnalyticsService = analyticsService;
        final Map<String, SCRATCHPromise<OnScreenPurchaseOfferInformation>> currentCache = cachedOfferInfo;
        // switchMap issues a fresh getOSPOfferInfo for each account emitted. While the flag is
        // off, a promise rejected with error code 0 takes its place. fromFirst resolves the
        // returned promise from the first result.
        return tvAccountObservable
                .switchMap(tvAccount -> onScreenPurchaseConnector.getOSPOfferInfo(offerId, tvAccount.getTvAccountId()))
                .compose(SCRATCHTransformers.onlyWhenWithFallback(isOnScreenPurchaseEnabledObservable,
                        SCRATCHPromise.<OnScreenPurchaseOfferInformation>rejected(new SCRATCHError(0, "OnScreenPurchase Feature is disabled"))))
                .convert(SCRATCHPromise.<OnScreenPurchaseOfferInformation>fromFirst())
                .onError(e -> {
                    // Each failure logs an analytics event carrying the offer id and an error code
                    // mapped from the error message.
                    AnalyticsEventParameters parameters = new AnalyticsEventParametersImpl();
                    parameters.addParameter(OnScreenPurchaseAnalyticsEventParamName.OFFER_ID, offerId);
                    parameters.addParameter(OnScreenPurchaseAnalyticsEventParamName.ERROR_CODE, OnScreenPurchaseErrorCode.fromErrorMessage(e.getMessage()));
                    currentAnalyticsService.logEvent(FonseAnalyticsEventName.ON_SCREEN_PURCHASE_OFFER_ERROR, parameters);
                    // Failed lookups are not kept so the next request retries
                    currentCache.remove(offerId);
                });
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> purchaseOffer(final String offerId) {
        final OnScreenPurchaseV1Connector onScreenPurchaseConnector = this.onScreenPurchaseConnector;
        // The success callback reaches the repository only through this weak reference. If the
        // repository is gone by then, the cache is not cleared and no purchase event is published.
        final SCRATCHWeakReference<OnScreenPurchaseRepositoryImpl> ospRepositoryImpl = new SCRATCHWeakReference<>(this);
        // Unlike fetchOfferInfo, no rejection fallback is given when the flag is off.
        return tvAccountObservable
                .compose(SCRATCHTransformers.onlyWhen(isOnScreenPurchaseEnabledObservable))
                .switchMap(tvAccount -> onScreenPurchaseConnector.purchaseOSPOffer(offerId, tvAccount.getTvAccountId()))
                .convert(SCRATCHPromise.<SCRATCHNoContent>fromFirst())
                .onSuccess(scratchNoContent -> {
                    OnScreenPurchaseRepositoryImpl ospRepositoryImplWeakRef = ospRepositoryImpl.get();
                    if (ospRepositoryImplWeakRef != null) {
                        ospRepositoryImplWeakRef.clearCacheAndFetchOffersAgain(offerId);
                    }
                });
    }

    /**
     * Drops every cached detail, not just the purchased offer's, so later offerInfo calls fetch
     * fresh data. The offer id is then published to onOfferPurchased.
     */
    private void clearCacheAndFetchOffersAgain(String offerId) {
        cachedOfferInfo.clear();
        offerPurchased.notifyEventIfChanged(offerId);
    }

    @Override
    public void clearOfferInfoCache() {
        // Only removes map entries; promises already returned to callers keep their outcome. The
        // next offerInfo call for any id starts a new request.
        cachedOfferInfo.clear();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<OnScreenPurchaseOffer>>> offers() {
        // The same gated observable instance is returned on every call.
        return offers;
    }

    @Override
    public SCRATCHObservable<String> onOfferPurchased() {
        // Emits the offer id after each successful purchase made through this repository.
        return offerPurchased;
    }
}
