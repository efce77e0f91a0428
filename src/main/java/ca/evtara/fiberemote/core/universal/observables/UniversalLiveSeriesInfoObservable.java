/*
 * Supplies the live series information for one universal series asset, fetched through the EPG v4
 * connector for the active TV account and refreshed in the background by the base class.
 * createFetchDataOperation stamps the fetch time, issues the request with the master account's TV
 * service key and channel map, and wraps the resulting list as NoETagData. That list then sits in
 * the base class's in-memory cache until the refresh interval runs out.
 */
package ca.evtara.fiberemote.core.universal.observables;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.authentication.AuthenticationService.ActiveTvAccountInfo;
import ca.evtara.fiberemote.core.epg.model.LiveSeriesInfo;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.fonse.ws.connector.v4.EpgV4Connector;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.Collections;
import java.util.List;

public class UniversalLiveSeriesInfoObservable extends UniversalBaseObservableWithRefreshInBackground<ActiveTvAccountInfo, List<LiveSeriesInfo>>
{
    private final UniversalAssetId universalSeriesAssetId;
    /**
     * Empty-list default handed to the base class, which invalidateETagData restores.
     */
    private static final ETagData<List<LiveSeriesInfo>> DEFAULT_ETAG_DATA = new NoETagData<List<LiveSeriesInfo>>(Collections.<LiveSeriesInfo> emptyList());
    /**
     * Holds no state, so one shared instance serves every observable.
     */
    private static final LiveSeriesInfoAsETagData liveSeriesInfoAsETagData = new LiveSeriesInfoAsETagData();
    private final EpgV4Connector epgV4Connector;

    public UniversalLiveSeriesInfoObservable(SCRATCHObservable<SCRATCHStateData<ActiveTvAccountInfo>> activeTvAccountInfo,
            SCRATCHAlarmClock alarmClock,
            SCRATCHErrorHandlingStrategy errorHandlingStrategy,
            SCRATCHDispatchQueue notificationQueue,
            SCRATCHDateProvider dateProvider,
            SCRATCHObservable<Boolean> appForegroundState,
            Profiler profiler,
            UniversalAssetId universalSeriesAssetId,
            EpgV4Connector epgV4Connector,
            ConfigurationValue<SCRATCHDuration> refreshInterval)
    {
        super(activeTvAccountInfo, alarmClock, errorHandlingStrategy, notificationQueue, dateProvider, appForegroundState, profiler, "UniversalLiveSeriesInfo", DEFAULT_ETAG_DATA, refreshInterval);
        this.universalSeriesAssetId = universalSeriesAssetId;
        this.epgV4Connector = epgV4Connector;
    }

    @Override
    protected SCRATCHPromise<ETagData<List<LiveSeriesInfo>>> createFetchDataOperation(ActiveTvAccountInfo sessionData, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Only the master TV account of the active account is used to build the request.
        final SessionConfigurationTvAccount masterTvAccount = sessionData.getActiveTvAccount().getMasterTvAccount();
        // Stamped before the request is issued, so the freshness window in loadDataFromCache
        // counts from the start of the fetch, and the stamp advances even if the request later
        // fails.
        this.lastFetchDate = SCRATCHOptional.ofNullable(dateProvider.now());
        // The series is identified by the asset's supplier and supplier id. The connector result
        // is converted into a promise, and a successful list is then mapped to NoETagData.
        return epgV4Connector.seriesInfos(universalSeriesAssetId.getSupplier(), universalSeriesAssetId.getSupplierId(), masterTvAccount.getTvService().getKey(), masterTvAccount.getChannelMap())
                .convert(SCRATCHPromiseHelpers.<List<LiveSeriesInfo>> operationToPromise())
                .onSuccessReturn(liveSeriesInfoAsETagData);
    }

    /**
     * Wraps a fetched list in NoETagData, the same type as the default, inside an already resolved
     * promise.
     */
    private static class LiveSeriesInfoAsETagData implements SCRATCHFunction<List<LiveSeriesInfo>, SCRATCHPromise<ETagData<List<LiveSeriesInfo>>>>
    {
        @Override
        public SCRATCHPromise<ETagData<List<LiveSeriesInfo>>> apply(List<LiveSeriesInfo> data)
        {
            return SCRATCHPromise.resolved(new NoETagData<List<LiveSeriesInfo>>(data));
        }
    }
}
