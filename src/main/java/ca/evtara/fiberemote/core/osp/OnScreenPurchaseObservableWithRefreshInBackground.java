/*
 * Keeps the on-screen purchase offers for the current TV account, refreshed in the background by
 * RefreshUserDataInBackgroundObservable. For each account, the base class asks
 * createFetchDataOperation for a promise. That method calls the connector with the uppercased TV
 * service key and the organization key, wraps the offers in NoETagData, and logs an analytics
 * event when the fetch fails. Until data arrives, or after invalidateETagData, the stored data is
 * an empty list without an ETag.
 */
package ca.evtara.fiberemote.core.osp;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.analytics.OnScreenPurchaseAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.Collections;
import java.util.List;

public class OnScreenPurchaseObservableWithRefreshInBackground extends RefreshUserDataInBackgroundObservable<TvAccount, List<OnScreenPurchaseOffer>>
{
    /**
     * One shared empty-list value, passed to the base class as the initial data and reused as the
     * reset value in invalidateETagData.
     */
    private static final ETagData<List<OnScreenPurchaseOffer>> DEFAULT_ETAG_DATA = new NoETagData<List<OnScreenPurchaseOffer>>(Collections.<OnScreenPurchaseOffer>emptyList());
    private final OnScreenPurchaseV1Connector onScreenPurchaseConnector;
    /**
     * Holds no state, so one instance serves every fetch.
     */
    private final OnScreenPurchaseAsETagData onScreenPurchaseAsETagData = new OnScreenPurchaseAsETagData();
    private final AnalyticsService analyticsService;

    public OnScreenPurchaseObservableWithRefreshInBackground(SCRATCHObservable<SCRATCHStateData<TvAccount>> currentUserAccountObservable,
                                                             SCRATCHAlarmClock alarmClock,
                                                             SCRATCHErrorHandlingStrategy errorHandlingStrategy,
                                                             SCRATCHDispatchQueue backgroundRefreshDispatchQueue,
                                                             SCRATCHDateProvider dateProvider,
                                                             SCRATCHObservable<Boolean> appIsInBackgroundObservable,
                                                             Profiler profiler,
                                                             ConfigurationValue<SCRATCHDuration> refreshPeriodConfiguration,
                                                             OnScreenPurchaseV1Connector onScreenPurchaseConnector,
                                                             AnalyticsService analyticsService)
    {
        super(currentUserAccountObservable,
                refreshPeriodConfiguration,
                0.2f,
                alarmClock,
                errorHandlingStrategy,
                backgroundRefreshDispatchQueue,
                dateProvider,
                appIsInBackgroundObservable,
                profiler,
                "OnScreenPurchase",
                DEFAULT_ETAG_DATA);
        this.onScreenPurchaseConnector = onScreenPurchaseConnector;
        this.analyticsService = analyticsService;
    }

    @Override
    protected SCRATCHPromise<ETagData<List<OnScreenPurchaseOffer>>> createFetchDataOperation(TvAccount tvAccount, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Copied into a final local so the error lambda captures the service itself rather than
        // the enclosing instance.
        final AnalyticsService currentAnalyticsService = this.analyticsService;
        // toUpperCase without a Locale follows the JVM default locale, so a service key "tv"
        // becomes "TV". The organization key is passed unchanged.
        return onScreenPurchaseConnector.getOSPOffers(tvAccount.getTvService().getKey().toUpperCase(), tvAccount.getOrganization().getKey())
                .onSuccessReturn(onScreenPurchaseAsETagData)
                .onError((SCRATCHOperationError scratchOperationError) ->
                {
                    AnalyticsEventParameters parameters = new AnalyticsEventParametersImpl();
                    parameters.addParameter(OnScreenPurchaseAnalyticsEventParamName.ERROR_CODE, OnScreenPurchaseErrorCode.fromErrorMessage(scratchOperationError.getMessage()));
                    currentAnalyticsService.logEvent(FonseAnalyticsEventName.ON_SCREEN_PURCHASE_ALL_OFFERS_ERROR, parameters);
                });
    }

    @Override
    public void invalidateETagData()
    {
        // Puts the shared empty list back into currentETagData, the field inherited from the base
        // class.
        this.currentETagData = DEFAULT_ETAG_DATA;
    }

    /**
     * Wraps the offer list in NoETagData and returns an already resolved promise, so this mapping
     * step neither waits nor fails.
     */
    private static class OnScreenPurchaseAsETagData implements SCRATCHFunction<List<OnScreenPurchaseOffer>, SCRATCHPromise<ETagData<List<OnScreenPurchaseOffer>>>>
    {
        @Override
        public SCRATCHPromise<ETagData<List<OnScreenPurchaseOffer>>> apply(List<OnScreenPurchaseOffer> offers)
        {
            return SCRATCHPromise.resolved(new NoETagData<List<OnScreenPurchaseOffer>>(offers));
        }
    }

}
