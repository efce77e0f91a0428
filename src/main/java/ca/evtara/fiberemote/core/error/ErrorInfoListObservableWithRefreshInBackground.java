/*
 * Keeps the list of ErrorInfo mappings for the current TvAccount fresh, using the background
 * refresh base class. The base calls createFetchDataOperation to fetch from the error mapping
 * connector, saveDataToCache to store the list, and loadDataFromCache to serve it again. All three
 * share three fields: the account id of the last fetch, the stored list and the time the last
 * fetch started. Cached data is served only for the same account, and only while it is younger
 * than the refresh interval. Fetched lists are wrapped as NoETagData, so no entity tag is kept.
 */
package ca.evtara.fiberemote.core.error;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.etagdata.NoETagData;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.core.semver.SemVer;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.playback.error.ErrorInfo;
import ca.evtara.fiberemote.ticore.playback.error.ErrorMappingV1Connector;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;

public class ErrorInfoListObservableWithRefreshInBackground extends RefreshUserDataInBackgroundObservable<TvAccount, List<ErrorInfo>> {

    /**
     * Passed to the base class as the jitter factor for the refresh interval.
     */
    private static final float DEFAULT_REFRESH_INTERVAL_JITTER_FACTOR = 0.2f;
    /**
     * Starting ETag data wrapping an empty list; invalidateETagData also restores it.
     */
    private static final ETagData<List<ErrorInfo>> DEFAULT_ETAG_DATA = new NoETagData<>(Collections.<ErrorInfo>emptyList());

    /**
     * A single shared instance holds no state, so one can serve every fetch.
     */
    private final ErrorsListAsETagData errorsListAsETagData = new ErrorsListAsETagData();
    private final ErrorMappingV1Connector errorMappingV1Connector;
    private final String clientName;
    private final String clientVersion;
    /**
     * Account id of the most recent fetch; loadDataFromCache serves data only when the requested
     * account matches it.
     */
    private String currentTvAccountId;
    private SCRATCHOptional<List<ErrorInfo>> currentData = SCRATCHOptional.empty();
    /**
     * Set when a fetch starts, not when it finishes, so the cache age is measured from the request
     * time.
     */
    private SCRATCHOptional<KompatInstant> lastFetchedDate = SCRATCHOptional.empty();

    private static class ErrorsListAsETagData implements SCRATCHFunction<List<ErrorInfo>, SCRATCHPromise<ETagData<List<ErrorInfo>>>> {

        @Override
        public SCRATCHPromise<ETagData<List<ErrorInfo>>> apply(List<ErrorInfo> errorInfoList) {
            return SCRATCHPromise.resolved(new NoETagData<>(errorInfoList));
        }
    }

    public ErrorInfoListObservableWithRefreshInBackground(SCRATCHObservable<SCRATCHStateData<TvAccount>> userObservable,
                                                          SCRATCHAlarmClock alarmClock,
                                                          SCRATCHErrorHandlingStrategy errorHandlingStrategy,
                                                          SCRATCHDispatchQueue dispatchQueue,
                                                          SCRATCHDateProvider dateProvider,
                                                          SCRATCHObservable<Boolean> isNetworkReachableObservable,
                                                          Profiler profiler,
                                                          ErrorMappingV1Connector errorMappingV1Connector,
                                                          ConfigurationValue<SCRATCHDuration> refreshInterval,
                                                          String clientName,
                                                          String clientVersion) {

        super(userObservable, refreshInterval, DEFAULT_REFRESH_INTERVAL_JITTER_FACTOR, alarmClock, errorHandlingStrategy, dispatchQueue, dateProvider, isNetworkReachableObservable, profiler, "ErrorsList", DEFAULT_ETAG_DATA);
        this.errorMappingV1Connector = errorMappingV1Connector;
        this.clientName = clientName;
        this.clientVersion = clientVersion;
    }

    @Override
    protected SCRATCHPromise<ETagData<List<ErrorInfo>>> createFetchDataOperation(TvAccount tvAccount, SCRATCHSubscriptionManager subscriptionManager) {
        // Recorded before the request is sent, so a fetch that later fails still resets the age
        // used by loadDataFromCache.
        lastFetchedDate = SCRATCHOptional.ofNullable(dateProvider.now());
        currentTvAccountId = tvAccount.getTvAccountId();
        String tvServiceKey = tvAccount.getTvService().getKey();
        String organizationServiceKey = tvAccount.getOrganization().getKey();

        return errorMappingV1Connector.fetchErrorMapping(
                tvServiceKey,
                organizationServiceKey,
                clientName,
                SemVer.parse(clientVersion).toStringWithMaxPartCount(3)
        ).onSuccessReturn(errorsListAsETagData);
    }

    @Override
    protected SCRATCHOperationResult<CacheData<List<ErrorInfo>>> loadDataFromCache(TvAccount tvAccount) {
        // A different account, or no fetch yet with a null id, falls through to the "No data in
        // cache" error.
        if (tvAccount.getTvAccountId().equals(currentTvAccountId)) {
            // For example, with a 10 minute interval and a fetch started 12 minutes ago, 720000 >
            // 600000 and the cache is refused; an age equal to the interval is still accepted, and
            // no recorded fetch time skips the check.
            if (lastFetchedDate.isPresent() && dateProvider.now().toEpochMilliseconds() - lastFetchedDate.get().toEpochMilliseconds() > refreshInterval.value().toMillis()) {
                // Data in cache is no longer valid
                return new SCRATCHOperationResultResponse<>(new SCRATCHError(0, "Data in cache is no longer valid"));
            }
            // The id can match while no list is stored, for example after deleteCacheData, which
            // then gives the no-data error.
            if (currentData.isPresent()) {
                // The cache entry is stamped with the current time, not the time the list was
                // fetched.
                CacheData<List<ErrorInfo>> cacheData = new CacheData<>(currentData.get(), dateProvider.now());
                return new SCRATCHOperationResultResponse<>(cacheData);
            }
        }

        return new SCRATCHOperationResultResponse<>(new SCRATCHError(0, "No data in cache"));
    }

    @Override
    protected void saveDataToCache(TvAccount tvAccount, List<ErrorInfo> data) {
        // The account argument is not used; the id was already recorded by
        // createFetchDataOperation, and a null list is stored as empty.
        currentData = SCRATCHOptional.ofNullable(data);
    }

    @Override
    protected void deleteCacheData() {
        // Clears only the list; the account id and last fetch time stay, so a later load for the
        // same account reports no data instead of stale data.
        currentData = SCRATCHOptional.empty();
    }

    @Override
    public void invalidateETagData() {
        // Resets the inherited currentETagData to the empty-list default.
        currentETagData = DEFAULT_ETAG_DATA;
    }
}
