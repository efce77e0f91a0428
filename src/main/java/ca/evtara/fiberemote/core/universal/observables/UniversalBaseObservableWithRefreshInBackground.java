/*
 * Keeps one fetched value of a background-refreshing observable in memory and decides whether it
 * can still be served. Subclasses stamp lastFetchDate when they start a fetch. loadDataFromCache
 * compares that stamp with the configured refresh interval and returns currentData only while it
 * is within it, and saveDataToCache and deleteCacheData fill and empty the single slot. The
 * session data given to the cache methods is ignored, so an instance holds one value whichever
 * session produced it.
 */
package ca.evtara.fiberemote.core.universal.observables;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public abstract class UniversalBaseObservableWithRefreshInBackground<SESSION_INFO, OUTPUT> extends
        RefreshUserDataInBackgroundObservable<SESSION_INFO, OUTPUT>
{
    /**
     * Empty until a subclass records its first fetch, and while empty the cache is never treated
     * as expired.
     */
    protected SCRATCHOptional<KompatInstant> lastFetchDate = SCRATCHOptional.empty();
    /**
     * Kept so invalidateETagData can put the parent's current ETag data back to this starting
     * value.
     */
    private final ETagData<OUTPUT> defaultETagData;
    /**
     * The only cached value. It is empty before the first save and after deleteCacheData or a save
     * of null.
     */
    private SCRATCHOptional<OUTPUT> currentData = SCRATCHOptional.empty();

    public UniversalBaseObservableWithRefreshInBackground(SCRATCHObservable<SCRATCHStateData<SESSION_INFO>> userSessionData,
            SCRATCHAlarmClock alarmClock,
            SCRATCHErrorHandlingStrategy errorHandlingStrategy,
            SCRATCHDispatchQueue notificationQueue,
            SCRATCHDateProvider dateProvider,
            SCRATCHObservable<Boolean> appForegroundState,
            Profiler profiler,
            String profilerName,
            ETagData<OUTPUT> defaultETagData,
            ConfigurationValue<SCRATCHDuration> refreshInterval)
    {
        super(userSessionData, refreshInterval, 0.2f, alarmClock, errorHandlingStrategy, notificationQueue, dateProvider, appForegroundState, profiler, profilerName, defaultETagData);
        this.defaultETagData = defaultETagData;
    }

    /**
     * Expiry is tested before presence, so stored data is refused once the interval has passed.
     * With a 60000 ms interval and a fetch stamped at 1000 ms, a call at 61000 ms gives a
     * difference of 60000, which is not greater, so the data is served; a call at 61001 ms fails.
     * The returned CacheData carries the current time, not the fetch time.
     */
    @Override
    protected SCRATCHOperationResult<CacheData<OUTPUT>> loadDataFromCache(SESSION_INFO sessionData)
    {
        if (lastFetchDate.isPresent() && dateProvider.now().toEpochMilliseconds() - lastFetchDate.get().toEpochMilliseconds() > refreshInterval.value().toMillis())
        {
            return new SCRATCHOperationResultResponse<CacheData<OUTPUT>>(new SCRATCHError(0, "Data in cache is no longer valid"));
        }
        else if (currentData.isPresent())
        {
            final CacheData<OUTPUT> cacheData = new CacheData<OUTPUT>(currentData.get(), dateProvider.now());
            return new SCRATCHOperationResultResponse<CacheData<OUTPUT>>(cacheData);
        }
        else
        {
            return new SCRATCHOperationResultResponse<CacheData<OUTPUT>>(new SCRATCHError(0, "No data in cache"));
        }
    }

    /**
     * ofNullable means saving null empties the slot just as deleteCacheData does. lastFetchDate is
     * left as it is.
     */
    @Override
    protected void saveDataToCache(final SESSION_INFO sessionData, OUTPUT data)
    {
        this.currentData = SCRATCHOptional.ofNullable(data);
    }

    @Override
    protected void deleteCacheData()
    {
        currentData = SCRATCHOptional.empty();
    }

    @Override
    public void invalidateETagData()
    {
        this.currentETagData = defaultETagData;
    }

}
