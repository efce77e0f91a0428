/*
 * Publishes the data of the current session as state data: pending, success or errors. connect
 * subscribes to the session and to whether refreshing is allowed, both handled on logicQueue. Each
 * session value resets the timer and any fetch, shows cached data when loadDataFromCache finds
 * some, and then either fetches or arms a timer for when the cache goes stale. fetch runs
 * createFetchDataOperation under the error handling strategy; onFetchFinished stores and publishes
 * the result, arms the next timer and completes the operations from checkForUpdateInBackground.
 * The handlers hold the object's monitor, which guards the session, the flags, the pending
 * requests and the subscriptions.
 */
package ca.evtara.fiberemote.core.scheduler;

import ca.evtara.fiberemote.core.ConfigurationValue;
import ca.evtara.fiberemote.core.etagdata.ETagData;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps data of the current user session fresh. For each new session it first emits what the cache
 * holds, then fetches from the network when the cache is missing or older than the refresh
 * interval, and then fetches again every interval (with some random variance so devices don't all
 * refresh at once). Refreshes wait while refreshing is not allowed (for example in background).
 */
public abstract class RefreshUserDataInBackgroundObservable<SESSION_INFO, DATA> extends SCRATCHColdObservable<SCRATCHStateData<DATA>>
{
    /**
     * Default answer of loadDataFromCache; as a failed result it makes onSessionInfo treat the
     * session as having no cache, so the data turns pending and a fetch starts.
     */
    @SuppressWarnings("rawtypes")
    protected static final SCRATCHOperationResult NO_CACHE_DATA = new SCRATCHOperationResultResponse(new SCRATCHError(0, "No data in cache"));

    /**
     * Floor for the randomized delay between refreshes, so a short interval or a large negative
     * variance still waits at least one second.
     */
    private static final long MINIMUM_REFRESH_DELAY_IN_MILLIS = 1000;

    protected final SCRATCHObservable<SCRATCHStateData<SESSION_INFO>> sessionInfoObservable;
    protected final ConfigurationValue<SCRATCHDuration> refreshInterval;
    protected final float refreshIntervalVariance;
    protected final SCRATCHAlarmClock alarmClock;
    protected final SCRATCHErrorHandlingStrategy errorHandlingStrategy;
    protected final SCRATCHDispatchQueue logicQueue;
    protected final SCRATCHDateProvider dateProvider;
    protected final SCRATCHObservable<Boolean> refreshAllowedObservable;
    protected final Profiler profiler;
    protected final String name;
    /**
     * Starts as the given default and is replaced by the result of each successful fetch; the data
     * published after a fetch is read from it.
     */
    protected ETagData<DATA> currentETagData;

    private final Random random = new Random();
    /**
     * Operations handed out by checkForUpdateInBackground, all completed together by the next
     * fetch outcome, a session error, a cancelled fetch or disconnect. While there is no session
     * they stay here until one arrives.
     */
    private final List<SCRATCHShallowOperation<DATA>> pendingRequests = new ArrayList<>();
    /**
     * Null while there is no usable session, which makes fetch do nothing; compared by identity in
     * onFetchFinished so results fetched for an earlier session are dropped.
     */
    private SESSION_INFO currentSessionInfo;
    private boolean refreshAllowed = true;
    /**
     * Set when a background refresh came due while refreshing was not allowed, so the next change
     * to allowed runs it once; cleared by each session value and by disconnect.
     */
    private boolean refreshDue = false;
    /**
     * Each holds the subscriptions of the current alarm or fetch; the old manager is cancelled
     * before a new one replaces it, so at most one alarm and one fetch are live.
     */
    private SCRATCHSubscriptionManager refreshTimerSubscriptionManager;
    private SCRATCHSubscriptionManager fetchSubscriptionManager;

    protected RefreshUserDataInBackgroundObservable(SCRATCHObservable<SCRATCHStateData<SESSION_INFO>> sessionInfoObservable,
                                                    ConfigurationValue<SCRATCHDuration> refreshInterval,
                                                    float refreshIntervalVariance,
                                                    SCRATCHAlarmClock alarmClock,
                                                    SCRATCHErrorHandlingStrategy errorHandlingStrategy,
                                                    SCRATCHDispatchQueue logicQueue,
                                                    SCRATCHDateProvider dateProvider,
                                                    SCRATCHObservable<Boolean> refreshAllowedObservable,
                                                    Profiler profiler,
                                                    String name,
                                                    ETagData<DATA> defaultETagData)
    {
        this.sessionInfoObservable = sessionInfoObservable;
        this.refreshInterval = refreshInterval;
        this.refreshIntervalVariance = refreshIntervalVariance;
        this.alarmClock = alarmClock;
        this.errorHandlingStrategy = errorHandlingStrategy;
        this.logicQueue = logicQueue;
        this.dateProvider = dateProvider;
        this.refreshAllowedObservable = refreshAllowedObservable;
        this.profiler = profiler;
        this.name = name;
        this.currentETagData = defaultETagData;
    }

    /**
     * Fetches the data of the given session. The result carries the ETag to send with the next
     * fetch, see currentETagData.
     */
    protected abstract SCRATCHPromise<ETagData<DATA>> createFetchDataOperation(SESSION_INFO sessionInfo, SCRATCHSubscriptionManager subscriptionManager);

    /**
     * Forgets the ETag, so the next fetch downloads the data again.
     */
    public abstract void invalidateETagData();

    /**
     * Subclasses with a cache override this; a null or failed result counts as no cache.
     */
    @SuppressWarnings("unchecked")
    protected SCRATCHOperationResult<CacheData<DATA>> loadDataFromCache(SESSION_INFO sessionInfo)
    {
        return (SCRATCHOperationResult<CacheData<DATA>>) NO_CACHE_DATA;
    }

    /**
     * Called with each successfully fetched value; does nothing unless overridden.
     */
    protected void saveDataToCache(SESSION_INFO sessionInfo, DATA data)
    {
    }

    /**
     * Called by invalidateDataAndRefresh; does nothing unless overridden.
     */
    protected void deleteCacheData()
    {
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Cancelling the subscription manager given to connect also runs disconnect, which stops
        // the timer and fetch and cancels waiting requests.
        subscriptionManager.add(new SCRATCHCancelable()
        {
            @Override
            public void cancel()
            {
                disconnect();
            }
        });
        // distinctUntilChanged keeps repeated values out, so onRefreshAllowedChanged runs only on
        // real changes.
        refreshAllowedObservable
                .distinctUntilChanged()
                .observeOn(logicQueue)
                .subscribe(subscriptionManager, this, new OnRefreshAllowedChanged<SESSION_INFO, DATA>());
        // There is no distinctUntilChanged here, so every session value, even an equal one,
        // restarts the load from cache.
        sessionInfoObservable
                .observeOn(logicQueue)
                .subscribe(subscriptionManager, this, new OnSessionInfo<SESSION_INFO, DATA>());
    }

    /**
     * Fetches now, keeping what is shown until the new data arrives. The operation finishes with
     * the fetched data.
     */
    public SCRATCHOperation<DATA> checkForUpdateInBackground()
    {
        SCRATCHShallowOperation<DATA> request = new SCRATCHShallowOperation<>();
        // Locks the same monitor as the synchronized handlers, since callers may be on any thread.
        // The request is queued before fetch so the fetch outcome completes it; fetch(true) runs
        // even while refreshing is not allowed and replaces any fetch in progress.
        synchronized (this)
        {
            pendingRequests.add(request);
            fetch(true);
        }
        return request;
    }

    /**
     * Drops the cache and the ETag, shows the data as pending and fetches it again.
     */
    public SCRATCHOperation<DATA> invalidateDataAndRefresh()
    {
        deleteCacheData();
        invalidateETagData();
        // Publishing pending before the fetch clears the shown data, so a failed fetch then
        // publishes its errors instead of keeping the old value.
        notifyEventIfChanged(SCRATCHStateData.<DATA>createPending());
        return checkForUpdateInBackground();
    }

    /**
     * Clearing currentSessionInfo makes fetch do nothing and drops any late result until a new
     * session arrives; waiting requests finish as cancelled.
     */
    private synchronized void disconnect()
    {
        cancel(refreshTimerSubscriptionManager);
        cancel(fetchSubscriptionManager);
        refreshTimerSubscriptionManager = null;
        fetchSubscriptionManager = null;
        currentSessionInfo = null;
        refreshDue = false;
        completePendingRequests(SCRATCHOperationResultResponse.<DATA>createCancelled());
    }

    /**
     * Each session value first stops the timer and any running fetch, since both belong to the
     * previous value.
     */
    private synchronized void onSessionInfo(SCRATCHStateData<SESSION_INFO> sessionInfoStateData)
    {
        cancel(refreshTimerSubscriptionManager);
        cancel(fetchSubscriptionManager);
        refreshDue = false;
        // Since && binds tighter than ||, this catches a pending value or one with neither data
        // nor errors: the data turns pending and waiting requests stay queued for the next
        // session.
        if (sessionInfoStateData.isPending() || sessionInfoStateData.getData() == null && !sessionInfoStateData.hasErrors())
        {
            currentSessionInfo = null;
            notifyEventIfChanged(SCRATCHStateData.<DATA>createPending());
            return;
        }
        // A session error becomes the data's error and fails every waiting request.
        if (sessionInfoStateData.hasErrors())
        {
            currentSessionInfo = null;
            notifyEventIfChanged(SCRATCHStateData.<DATA>createWithErrors(sessionInfoStateData.getErrors(), null));
            completePendingRequests(new SCRATCHOperationResultResponse<DATA>(sessionInfoStateData.getErrors()));
            return;
        }

        SESSION_INFO sessionInfo = sessionInfoStateData.getData();
        currentSessionInfo = sessionInfo;
        SCRATCHOperationResult<CacheData<DATA>> cacheResult = loadDataFromCache(sessionInfo);
        CacheData<DATA> cacheData = cacheResult != null && cacheResult.isSuccess() ? cacheResult.getSuccessValue() : null;
        // Without a cache the first fetch runs even if refreshing is not allowed, since nothing is
        // shown yet.
        if (cacheData == null)
        {
            notifyEventIfChanged(SCRATCHStateData.<DATA>createPending());
            fetch(true);
            return;
        }

        // Cached data is shown first, then its age decides whether to fetch now. A null date gives
        // Long.MAX_VALUE, so it counts as stale; a negative age, from a date ahead of now, also
        // fetches.
        notifyEventIfChanged(SCRATCHStateData.createSuccess(cacheData.data()));
        long ageInMillis = cacheData.date() == null ? Long.MAX_VALUE : dateProvider.now().toEpochMilliseconds() - cacheData.date().toEpochMilliseconds();
        long intervalInMillis = refreshInterval.value().toMillis();
        // With a 30 minute interval, age 10 minutes arms the timer for 20 minutes and age 45
        // minutes fetches now. Waiting requests force the fetch through; otherwise fetch(false)
        // may only mark the refresh as due.
        if (!pendingRequests.isEmpty() || ageInMillis < 0 || ageInMillis >= intervalInMillis)
        {
            fetch(!pendingRequests.isEmpty());
        }
        else
        {
            scheduleRefresh(intervalInMillis - ageInMillis);
        }
    }

    /**
     * Runs a refresh held back while not allowed; turning to false does not stop a fetch already
     * running.
     */
    private synchronized void onRefreshAllowedChanged(boolean allowed)
    {
        refreshAllowed = allowed;
        if (allowed && refreshDue)
        {
            refreshDue = false;
            fetch(false);
        }
    }

    /**
     * When refreshing is not allowed the refresh is only marked due, and no new alarm is armed
     * until it runs.
     */
    private synchronized void onRefreshTime()
    {
        if (refreshAllowed)
        {
            fetch(false);
        }
        else
        {
            refreshDue = true;
        }
    }

    /**
     * @param evenIfNotAllowed true when someone waits on the data (first load or explicit request),
     *                         which goes through even while background refreshes are held back
     */
    private void fetch(boolean evenIfNotAllowed)
    {
        // Not synchronized itself; every caller holds the monitor. The session is copied to a
        // final local so the operation factory and OnFetchFinished stay bound to it.
        final SESSION_INFO sessionInfo = currentSessionInfo;
        if (sessionInfo == null)
        {
            // Requests wait for the next session; without one there is nothing to fetch.
            return;
        }
        if (!evenIfNotAllowed && !refreshAllowed)
        {
            // onRefreshAllowedChanged runs this held-back refresh once refreshing is allowed
            // again.
            refreshDue = true;
            return;
        }
        // Cancelling the alarm keeps it from firing mid-fetch, and cancelling the old fetch also
        // drops its finish subscription, so only the newest fetch reaches onFetchFinished, which
        // arms the next alarm.
        cancel(refreshTimerSubscriptionManager);
        cancel(fetchSubscriptionManager);
        final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        fetchSubscriptionManager = subscriptionManager;

        // A real timer only when a profiler is set and profiles background refreshes; otherwise a
        // shared no-op timer, stopped the same way in OnFetchFinished.
        final Profiler.Timer timer = profiler != null && profiler.isProfilingBackgroundRefreshOperations()
                ? profiler.createTimer("BackgroundRefresh." + name).start()
                : Profiler.NoTimer.sharedInstance();

        // The fetch is built through a factory handed to SCRATCHOperationErrorHandling with
        // errorHandlingStrategy; each call turns a new promise from createFetchDataOperation into
        // an operation tied to subscriptionManager.
        SCRATCHOperation<ETagData<DATA>> operation = new SCRATCHOperationErrorHandling<ETagData<DATA>>(new SCRATCHOperationErrorHandling.OperationFactory<ETagData<DATA>>()
        {
            @Override
            public SCRATCHOperation<ETagData<DATA>> createNewOperation()
            {
                return SCRATCHPromiseHelpers.<ETagData<DATA>>promiseToOperation(subscriptionManager)
                        .apply(createFetchDataOperation(sessionInfo, subscriptionManager));
            }
        }, errorHandlingStrategy);
        // Adding the operation lets the next fetch, a new session or disconnect cancel it; the
        // finish listener is attached before start so the result is not missed.
        subscriptionManager.add(operation);
        operation.didFinishEvent()
                .observeOn(logicQueue)
                .subscribe(subscriptionManager, this, new OnFetchFinished<SESSION_INFO, DATA>(sessionInfo, timer));
        operation.start();
    }

    private synchronized void onFetchFinished(SESSION_INFO sessionInfo, SCRATCHOperationResult<ETagData<DATA>> result)
    {
        // A result for another session, or arriving after disconnect, is ignored and arms no
        // timer.
        if (sessionInfo != currentSessionInfo)
        {
            return;
        }
        // Requests finish cancelled and, with this return, no new alarm is armed.
        if (result.isCancelled())
        {
            completePendingRequests(SCRATCHOperationResultResponse.<DATA>createCancelled());
            return;
        }
        // A failure or a success with a null value takes the error path.
        if (result.isSuccess() && result.getSuccessValue() != null)
        {
            currentETagData = result.getSuccessValue();
            DATA data = currentETagData.get();
            saveDataToCache(sessionInfo, data);
            notifyEventIfChanged(SCRATCHStateData.createSuccess(data));
            completePendingRequests(new SCRATCHOperationResultResponse<DATA>(data));
        }
        else
        {
            SCRATCHStateData<DATA> lastResult = getLastResult();
            // Data already shown stays; the error only replaces a missing value.
            if (lastResult == null || lastResult.getData() == null)
            {
                notifyEventIfChanged(SCRATCHStateData.<DATA>createWithErrors(result.getErrors(), null));
            }
            completePendingRequests(new SCRATCHOperationResultResponse<DATA>(result.getErrors()));
        }
        // After success or error the next refresh is armed with a randomized delay.
        scheduleRefresh(nextRefreshDelayInMillis());
    }

    private long nextRefreshDelayInMillis()
    {
        long intervalInMillis = refreshInterval.value().toMillis();
        // Scales the interval by a factor spread over [-variance, +variance): with 600000 ms and
        // variance 0.1 the delay falls between 540000 and 660000 ms.
        double variance = intervalInMillis * refreshIntervalVariance * (random.nextDouble() * 2 - 1);
        return Math.max(MINIMUM_REFRESH_DELAY_IN_MILLIS, intervalInMillis + (long) variance);
    }

    private void scheduleRefresh(long delayInMillis)
    {
        cancel(refreshTimerSubscriptionManager);
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        refreshTimerSubscriptionManager = subscriptionManager;
        // Negative delays are clamped to zero, and first() fires the alarm once, so each firing
        // needs a new scheduleRefresh.
        alarmClock.createAlarmWithDuration(SCRATCHDuration.ofMillis(Math.max(0, delayInMillis)))
                .onExpired()
                .first()
                .observeOn(logicQueue)
                .subscribe(subscriptionManager, this, new OnRefreshTime<SESSION_INFO, DATA>());
    }

    private void completePendingRequests(SCRATCHOperationResult<DATA> result)
    {
        // Copied and cleared before dispatching, so a listener that calls
        // checkForUpdateInBackground adds to a fresh list rather than being completed by this
        // result or changing the list mid-loop.
        List<SCRATCHShallowOperation<DATA>> requests = new ArrayList<>(pendingRequests);
        pendingRequests.clear();
        for (SCRATCHShallowOperation<DATA> request : requests)
        {
            request.dispatchResult(result);
        }
    }

    /**
     * Accepts null, the state before the first alarm or fetch and after disconnect.
     */
    private static void cancel(SCRATCHSubscriptionManager subscriptionManager)
    {
        if (subscriptionManager != null)
        {
            subscriptionManager.cancel();
        }
    }

    /**
     * Data read from a cache, with the time it was obtained from the server.
     */
    public static class CacheData<T>
    {
        private final T data;
        private final KompatInstant date;

        public CacheData(T data, KompatInstant date)
        {
            this.data = data;
            this.date = date;
        }

        public T data()
        {
            return data;
        }

        public KompatInstant date()
        {
            return date;
        }
    }

    /**
     * The consumer classes are static and get the observable from subscribe, so they hold no
     * reference to it; each forwards to a synchronized handler.
     */
    private static class OnSessionInfo<S, D> implements SCRATCHConsumer2<SCRATCHStateData<S>, RefreshUserDataInBackgroundObservable<S, D>>
    {
        @Override
        public void accept(SCRATCHStateData<S> sessionInfo, RefreshUserDataInBackgroundObservable<S, D> parent)
        {
            parent.onSessionInfo(sessionInfo);
        }
    }

    private static class OnRefreshAllowedChanged<S, D> implements SCRATCHConsumer2<Boolean, RefreshUserDataInBackgroundObservable<S, D>>
    {
        @Override
        public void accept(Boolean allowed, RefreshUserDataInBackgroundObservable<S, D> parent)
        {
            // A null value counts as not allowed.
            parent.onRefreshAllowedChanged(Boolean.TRUE.equals(allowed));
        }
    }

    private static class OnRefreshTime<S, D> implements SCRATCHConsumer2<SCRATCHAlarmClock.AlarmStatus, RefreshUserDataInBackgroundObservable<S, D>>
    {
        @Override
        public void accept(SCRATCHAlarmClock.AlarmStatus status, RefreshUserDataInBackgroundObservable<S, D> parent)
        {
            parent.onRefreshTime();
        }
    }

    private static class OnFetchFinished<S, D> implements SCRATCHConsumer2<SCRATCHOperationResult<ETagData<D>>, RefreshUserDataInBackgroundObservable<S, D>>
    {
        /**
         * The session the fetch started for, compared by onFetchFinished with the current one.
         */
        private final S sessionInfo;
        private final Profiler.Timer timer;

        OnFetchFinished(S sessionInfo, Profiler.Timer timer)
        {
            this.sessionInfo = sessionInfo;
            this.timer = timer;
        }

        @Override
        public void accept(SCRATCHOperationResult<ETagData<D>> result, RefreshUserDataInBackgroundObservable<S, D> parent)
        {
            // The timer stops on every finish, including results later dropped for another
            // session.
            timer.stop();
            parent.onFetchFinished(sessionInfo, result);
        }
    }
}
