/*
 * Keeps the VOD provider collection for the session's TV accounts and exposes it as shared
 * observables, with mock providers merged in where the mock repository supplies them. A session
 * change cancels the refresh task and marks the state pending, then stores the new accounts on the
 * task and runs it. Each run is a three-step sequence: an optional cache read, a fetch with
 * retries, then publishing the result and saving it to the cache. Every intermediate and final
 * result goes through onFetchVodProvidersOperationCompleted, which sets the toast status and
 * decides whether the result replaces the published state. Callers of refreshVodProviders wait on
 * a behavior subject held in onVodProvidersRefreshedRef. That subject is completed when the task's
 * operation finishes, or failed when a newer refresh replaces it.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.FonseErrors;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.impl.NoTvAccount;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.MockRepository;
import ca.evtara.fiberemote.core.logging.lazy.LazyLogger;
import ca.evtara.fiberemote.core.operation.FonseScratchOperationResult;
import ca.evtara.fiberemote.core.scheduler.BaseScheduledTask;
import ca.evtara.fiberemote.core.scheduler.ScheduledTask;
import ca.evtara.fiberemote.core.scheduler.ScheduledTaskResult;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.toast.impl.ToastReminder;
import ca.evtara.fiberemote.core.vod.entity.LocalVodProvidersCache;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodProvidersOperation;
import ca.evtara.fiberemote.core.vod.operation.MergeVodProvidersOperation;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class VodProvidersServiceImpl implements VodProvidersService, SessionConfigurationAware
{
    /**
     * Both toasts act as status values for toastReminder and are swapped by
     * onFetchVodProvidersOperationCompleted.
     */
    private static final Toast STATUS_FETCH_VOD_PROVIDERS_ERROR = new CoreLocalizedStringToastImpl(CoreLocalizedStrings.TOAST_VODPROVIDERS_REFRESH_ERROR, Toast.Style.WARNING);
    private static final Toast STATUS_FETCH_VOD_PROVIDERS_SUCCESS = new CoreLocalizedStringToastImpl(CoreLocalizedStrings.TOAST_VODPROVIDERS_REFRESH_SUCCESS, Toast.Style.INFO);

    /**
     * Holds the subject of the one refresh request still waiting, or null when none is waiting.
     * getAndSet is used on both sides, so a new request replaces the old one atomically and a
     * finished run takes the subject exactly once.
     */
    private final AtomicReference<SCRATCHBehaviorSubject<Boolean>> onVodProvidersRefreshedRef = new AtomicReference<SCRATCHBehaviorSubject<Boolean>>();
    /**
     * Raw state fed by fetch results and by notifyPending. Before the first notifyResult its last
     * result is null, which isLastResultAnError counts as an error.
     */
    private final SCRATCHObservableStateImpl<VodProviderCollection> vodProviderCollectionObservable = new SCRATCHObservableStateImpl<VodProviderCollection>();

    private final Logger logger = new LazyLogger(getClass());
    /**
     * When present, vodProviderForId answers from this list and bypasses both the mock repository
     * and the live lookup.
     */
    private SCRATCHOptional<List<VodProvider>> integrationTestVodProviders = SCRATCHOptional.empty();
    private final SerializableStandIn<VodProvidersService> standIn;
    private final FetchVodProvidersOperation.Factory fetchVodProvidersOperationFactory;
    private final MockRepository.VodProviderMockRepository mockRepository;
    private final LocalVodProvidersCache localCache;
    private final boolean shouldToastWhenNoConnection;
    private final ToastReminder toastReminder;
    private final RefreshVodProvidersTask refreshVodProvidersTask;
    private final SCRATCHObservable<SCRATCHStateData<List<VodProvider>>> subscribedVodProvidersObservable;
    private final SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> publicVodProviderCollection;

    public VodProvidersServiceImpl(SerializableStandIn<VodProvidersService> standIn,
                                   FetchVodProvidersOperation.Factory fetchVodProvidersOperationFactory,
                                   MockRepository.VodProviderMockRepository mockRepository,
                                   LocalVodProvidersCache cache,
                                   final Toaster toaster,
                                   boolean shouldToastWhenNoConnection)
    {
        this.standIn = standIn;
        this.fetchVodProvidersOperationFactory = fetchVodProvidersOperationFactory;
        this.mockRepository = mockRepository;
        // The cache is checked here because the fetch sequence reads from it and writes to it on
        // every run.
        this.localCache = Validate.notNull(cache);
        this.shouldToastWhenNoConnection = shouldToastWhenNoConnection;

        toastReminder = new ToastReminder(EnvironmentFactory.currentEnvironment.provideTimerFactory(), toaster, STATUS_FETCH_VOD_PROVIDERS_SUCCESS, STATUS_FETCH_VOD_PROVIDERS_SUCCESS);
        // 5 minutes is 300000 ms between reminders of the current status.
        toastReminder.setReminderIntervalInMillis(TimeUnit.MINUTES.toMillis(5));

        refreshVodProvidersTask = new RefreshVodProvidersTask();

        // Only success values pass through applyForSuccess. A null collection becomes an empty
        // list, so subscribers get an empty success rather than null. share() lets every
        // subscriber use one upstream subscription.
        subscribedVodProvidersObservable = vodProviderCollectionObservable.map(new SCRATCHStateDataMapper<VodProviderCollection, List<VodProvider>>() {
            @Override
            protected List<VodProvider> applyForSuccess(VodProviderCollection vodProviderCollection) {
                return vodProviderCollection != null ? vodProviderCollection.allSubscribedProviders() : Collections.<VodProvider>emptyList();
            }
        }).share();

        // Built once in the constructor and shared, so every caller of vodProviderCollection()
        // sees the same merged stream.
        publicVodProviderCollection = combineVodProvidersWithMockVodProviders(mockRepository.vodProviders(), vodProviderCollectionObservable);
    }

    private SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> combineVodProvidersWithMockVodProviders(final SCRATCHObservable<VodProviderCollection> mockVodProvidersObservable,
                                                                                                               final SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> realVodProviders)
    {
        // Combine-latest emits only after both sources have a value, and then again on each change
        // to either source.
        return SCRATCHObservableCombineLatest.builder()
                .append(mockVodProvidersObservable)
                .append(realVodProviders)
                .buildEx()
                .map(new SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<VodProviderCollection>>() {
                    @Override
                    public SCRATCHStateData<VodProviderCollection> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
                        VodProviderCollection mockedVodProvider = latestValues.from(mockVodProvidersObservable);
                        SCRATCHStateData<VodProviderCollection> vodProvider = latestValues.from(realVodProviders);

                        // Merging needs a non-empty mock list and a successful real state. In
                        // every other case the real state (pending, error, or success without
                        // mocks) is returned unchanged.
                        boolean useMergeList = !mockedVodProvider.allProviders().isEmpty() && vodProvider.isSuccess();

                        if (useMergeList)
                        {
                            List<VodProvider> mergedList = new ArrayList<VodProvider>();
                            Set<Object> existingProviderIds = new HashSet<Object>();
                            // Mocks are added first, so a mock wins over a real provider with the
                            // same key. For example, mock (A, sub B) and real (A, sub B) give one
                            // entry, the mock.
                            mergeProviders(mergedList, existingProviderIds, mockedVodProvider);
                            mergeProviders(mergedList, existingProviderIds, vodProvider.getNonNullData());
                            vodProvider = SCRATCHStateData.createSuccess(new VodProviderCollection(mergedList));
                        }

                        return vodProvider;
                    }
                })
                .share();
    }

    /**
     * Appends each provider whose key is not yet in existingProviderIds and records that key. The
     * first occurrence wins and input order is kept.
     */
    private void mergeProviders(List<VodProvider> mergedList, Set<Object> existingProviderIds, VodProviderCollection vodProviderCollection) {
        for (VodProvider vodProvider : vodProviderCollection.allProviders())
        {
            Object providerKey = getProviderKey(vodProvider);
            if (existingProviderIds.contains(providerKey) == false)
            {
                existingProviderIds.add(providerKey);
                mergedList.add(vodProvider);
            }
        }
    }

    private Object getProviderKey(VodProvider vodProvider) {
        // The key pairs the provider id with the sub-provider id. defaultString is applied so that
        // a null sub-provider id and its defaultString value count as the same key.
        return new SCRATCHObservableCombinePair.PairValue<String, String>(vodProvider.getId(), SCRATCHStringUtils.defaultString(vodProvider.getSubProviderId()));
    }

    /**
     * Builds the cache key by joining account ids with no separator; for example, ids "12" and
     * "34" give "1234". safeIterable lets a null list give an empty key.
     */
    private static String getTvAccountIds(List<TvAccount> tvAccountList)
    {
        StringBuilder result = new StringBuilder();
        for (TvAccount tvAccount : SCRATCHCollectionUtils.safeIterable(tvAccountList))
        {
            result.append(tvAccount.getTvAccountId());
        }
        return result.toString();
    }

    /**
     * A NoTvAccount anywhere in the list makes this true, and the refresh task then skips the
     * whole run.
     */
    private static boolean oneTvAccountIsUnavailable(List<TvAccount> tvAccountList)
    {
        for (TvAccount tvAccount : SCRATCHCollectionUtils.safeIterable(tvAccountList))
        {
            if (tvAccount instanceof NoTvAccount)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * With no session configuration the list is empty, and a run then fetches for no accounts.
     */
    private static List<TvAccount> tvAccountListForSessionConfiguration(SessionConfiguration sessionConfiguration)
    {
        return sessionConfiguration != null ? sessionConfiguration.getMergedTvAccount().getMergedTvAccounts() :
                Collections.<TvAccount>emptyList();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderForId(final String providerId, final String subProviderId)
    {
        // Only the provider id is compared here; subProviderId is ignored. If nothing matches, the
        // normal path below is taken.
        if (integrationTestVodProviders.isPresent())
        {
            for (VodProvider vodProvider : integrationTestVodProviders.get())
            {
                if (vodProvider.getId().equals(providerId))
                {
                    return SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodProvider));
                }
            }
        }

        final SCRATCHObservable<SCRATCHOptional<VodProvider>> mockVodProviderObservable = mockRepository.vodProvider(providerId, subProviderId);

        final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable = new VodProviderForIdObservable(this, providerId, subProviderId);

        return SCRATCHObservableCombineLatest.builder()
                .append(mockVodProviderObservable)
                .append(vodProviderObservable)
                .buildEx()
                .map(new SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<VodProvider>>() {
                    @Override
                    public SCRATCHStateData<VodProvider> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
                        SCRATCHOptional<VodProvider> mockedVodProvider = latestValues.from(mockVodProviderObservable);
                        SCRATCHStateData<VodProvider> vodProvider = latestValues.from(vodProviderObservable);

                        SCRATCHStateData<VodProvider> result;
                        // A pending live lookup holds back even a present mock. Once the lookup
                        // settles, a present mock replaces both a success and an error.
                        if (vodProvider.isPending())
                        {
                            result = SCRATCHStateData.createPending();
                        }
                        else
                        {
                            result = mockedVodProvider.isPresent() ? SCRATCHStateData.createSuccess(mockedVodProvider.get()) : vodProvider;
                        }
                        return result;
                    }
                });
    }

    @Override
    public synchronized void prepareForSessionConfigurationChange()
    {
        // Cancelling first keeps results for the old session from being published. notifyPending
        // then shows subscribers a pending state until the new session's data arrives.
        refreshVodProvidersTask.cancel();
        vodProviderCollectionObservable.notifyPending();
    }

    @Override
    public synchronized void newSessionConfigurationAvailable(final SessionConfiguration sessionConfiguration)
    {
        // The task stores the new session's merged accounts and then runs for them.
        refreshVodProvidersTask.executeWithSessionConfiguration(sessionConfiguration);
    }

    /**
     * Update the Vod Providers list.
     * A pending refresh promise is cancelled with an error when a new refresh is requested.
     *
     * @param skipCacheFetching Set to {@code true} to fetch base collection information directly from server.
     *                          Set to {@code false} to fetch base collection information from cache.
     * @return A SCRATCHPromise that returns {@code Boolean.TRUE} once the refresh has finished.
     * This promise will only return the first element.
     */
    @Override
    public SCRATCHPromise<Boolean> refreshVodProviders(boolean skipCacheFetching)
    {
        // A fresh subject per call means each caller waits on its own promise.
        final SCRATCHObservable<Boolean> onVodProvidersRefreshed = SCRATCHObservables.behaviorSubject();

        // The previous waiting caller, if any, gets CANCELLED_OPERATION instead of being completed
        // by the run that is about to start.
        final SCRATCHBehaviorSubject<Boolean> previousSubject = onVodProvidersRefreshedRef.getAndSet((SCRATCHBehaviorSubject<Boolean>) onVodProvidersRefreshed);
        if (previousSubject != null)
        {
            previousSubject.dispatchOnError(FonseErrors.CANCELLED_OPERATION);
        }

        // The flag is set before execute so the new run reads it. The task resets it to false when
        // the run finishes.
        refreshVodProvidersTask.setSkipCacheFetching(skipCacheFetching);
        // cancel then execute restarts the run, so a refresh requested mid-run does not wait for
        // the old fetch.
        refreshVodProvidersTask.cancel();
        refreshVodProvidersTask.execute();

        // fromFirst resolves the promise with the first value, the TRUE sent when the run
        // finishes.
        return onVodProvidersRefreshed.convert(SCRATCHPromise.<Boolean>fromFirst());
    }

    /**
     * Builds and starts the sequence. Adding it to the task's subscription manager ties its
     * lifetime to that task run, so cancelling the task cancels the sequence.
     */
    private synchronized SCRATCHOperation<VodProviderCollection> fetchVodProvidersForTvAccounts(final List<TvAccount> tvAccountList, final SCRATCHSubscriptionManager subscriptionManager, final boolean skipCacheFetching)
    {
        SCRATCHSequentialOperation<VodProviderCollection> sequence = new SCRATCHSequentialOperationWithLog<VodProviderCollection>(getClass().getSimpleName() + ".fetchVodProvidersForTvAccounts", VodProviderCollection.class);

        // Computed once so that the cache read and the final save use the same key.
        final String tvAccountIds = getTvAccountIds(tvAccountList);
        sequence.beginWith(new SCRATCHContinuation<Void, VodProviderCollection>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<VodProviderCollection> resultDispatcher)
            {
                // support for skipping cache fetching to force refreshing of vod providers list
                //
                //  * to retrieve an operation from cache (when data matching the tvAccountIds key are in cache)
                //  * to dispatch an "empty" result (success value == null) in order to continue calling
                //    next continuation in the sequence

                SCRATCHOperation<VodProviderCollection> operation;
                if (!skipCacheFetching) {
                    operation = localCache.createNewFetchVodProvidersFromCacheOperation(tvAccountIds);
                    startOperationAndDispatchResult(operation, resultDispatcher);
                } else {
                    resultDispatcher.dispatchResult(null);
                }
            }
        }).continueWith(new SCRATCHContinuation<VodProviderCollection, VodProviderCollection>()
        {
            @Override
            public void then(SCRATCHOperationResult<VodProviderCollection> result, ResultDispatcher<VodProviderCollection> resultDispatcher)
            {
                // A cache hit is published right away, so observers see cached data while the
                // network fetch below still runs. A null success from the skip branch is not
                // treated as a hit.
                boolean retrievedVodProviderFromLocalCache = result.isSuccess() && result.getSuccessValue() != null;
                if (retrievedVodProviderFromLocalCache)
                {
                    onFetchVodProvidersOperationCompleted(result);
                }

                // Per-run flag set by the retry listener. It is read only when the run finishes,
                // to log a recovery.
                final AtomicBoolean anErrorHasOccurredWithinThisRun = new AtomicBoolean();
                // The factory builds a new MergeVodProvidersOperation for each attempt. Which
                // failures are retried, and after what delay, comes from the strategy passed as
                // the second argument.
                SCRATCHOperationErrorHandling<VodProviderCollection> errorHandling = new SCRATCHOperationErrorHandling<VodProviderCollection>(new SCRATCHOperationErrorHandling.OperationFactory<VodProviderCollection>()
                {
                    @Override
                    public SCRATCHOperation<VodProviderCollection> createNewOperation()
                    {
                        return new MergeVodProvidersOperation(tvAccountList, fetchVodProvidersOperationFactory);
                    }
                }, EnvironmentFactory.currentServiceFactory.provideNScreenRetryStrategyFactory().retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy());
                // Each planned retry publishes an error result. The error toast appears only while
                // the published state is not a success, and the error replaces the state only in
                // that case too.
                errorHandling.willRetryForOutcome().subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHErrorHandlingStrategy.Outcome>()
                {
                    @Override
                    public void accept(SCRATCHErrorHandlingStrategy.Outcome value)
                    {
                        logger.i("fetchVodProvidersForTvAccountId(): an error occurred. Will retry from errors. ErrorList = %s", value.getTranslatedErrors());
                        anErrorHasOccurredWithinThisRun.set(true);
                        FonseScratchOperationResult result = new FonseScratchOperationResult<VodProviderCollection>(ca.evtara.fiberemote.core.Error.fromScratchOperationErrors(value.getTranslatedErrors()));
                        onFetchVodProvidersOperationCompleted(result.toScratchOperationResult());
                    }
                });

                errorHandling.didFinishEvent().subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHOperationResult<VodProviderCollection>>()
                {
                    @Override
                    public void accept(SCRATCHOperationResult<VodProviderCollection> finalResult)
                    {
                        if (anErrorHasOccurredWithinThisRun.get())
                        {
                            logger.i("fetchVodProvidersForTvAccountId(): successfully recovered from errors");
                        }
                    }
                });

                // The retry wrapper's final result becomes the input of the last step.
                startOperationAndDispatchResult(errorHandling, resultDispatcher);
            }
        }).continueWith(new SCRATCHContinuation<VodProviderCollection, VodProviderCollection>()
        {
            @Override
            public void then(SCRATCHOperationResult<VodProviderCollection> result, ResultDispatcher<VodProviderCollection> resultDispatcher)
            {
                // The final result goes through the same publishing rules. It is saved to the
                // cache only on success, and an error is still passed on so the task reports
                // ERROR.
                onFetchVodProvidersOperationCompleted(result);

                if (result.isSuccess())
                {
                    localCache.saveToCache(tvAccountIds, result.getSuccessValue());
                }

                resultDispatcher.dispatchResult(result);
            }
        });

        subscriptionManager.add(sequence);
        sequence.start();
        return sequence;
    }

    /**
     * The error toast is set only when the published state is not already a success. Otherwise an
     * executed result sets the success toast. A result is published when it is a success or when
     * the current state is not one, so an error never replaces a good collection. For example, a
     * stored success followed by an error keeps the old data.
     */
    private synchronized void onFetchVodProvidersOperationCompleted(SCRATCHOperationResult<VodProviderCollection> result)
    {
        final boolean lastResultAnError = isLastResultAnError();

        if (shouldToastWhenNoConnection)
        {
            if (result.hasErrors() && lastResultAnError)
            {
                toastReminder.setStatus(STATUS_FETCH_VOD_PROVIDERS_ERROR);
            }
            else if (result.isExecuted())
            {
                toastReminder.setStatus(STATUS_FETCH_VOD_PROVIDERS_SUCCESS);
            }
        }

        if (result.isSuccess() || lastResultAnError)
        {
            vodProviderCollectionObservable.notifyResult(result);
        }
    }

    /**
     * A null last result (nothing published yet) and a pending state both count as errors. This
     * lets the first failure after startup or after a session change reach observers.
     */
    private boolean isLastResultAnError()
    {
        final SCRATCHStateData<VodProviderCollection> lastVodProvidersListResult = vodProviderCollectionObservable.getLastResult();
        return (lastVodProvidersListResult == null || lastVodProvidersListResult.isSuccess() == false);
    }

    @Override
    public ScheduledTask getRefreshVodProvidersTask()
    {
        return refreshVodProvidersTask;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodProvider>>> subscribedVodProviders()
    {
        return subscribedVodProvidersObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderCollection()
    {
        return publicVodProviderCollection;
    }

    protected Object writeReplace()
    {
        return this.standIn;
    }

    private class RefreshVodProvidersTask extends BaseScheduledTask
    {
        /**
         * Stays empty until the first session configuration arrives. A run before then fetches for
         * an empty account list.
         */
        private List<TvAccount> currentTvAccountList = Collections.emptyList();
        private boolean skipCacheFetching = false; // Forces to skip cache retrieval when fetching vod providers

        @Override
        protected void internalExecute(final SCRATCHSubscriptionManager subscriptionManager, final ResultDispatcher resultDispatcher)
        {
            // While any account is unavailable the run makes no fetch and dispatches no task
            // result.
            if (oneTvAccountIsUnavailable(currentTvAccountList))
            {
                return;
            }

            final SCRATCHOperation<VodProviderCollection> operation = fetchVodProvidersForTvAccounts(currentTvAccountList, subscriptionManager, skipCacheFetching);
            subscriptionManager.add(operation);
            // When the fetch finishes, the outcome is mapped to the scheduled task status, the
            // skip flag is cleared, and the waiting refresh subject is completed.
            operation.didFinishEvent().subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHOperationResult<VodProviderCollection>>() {
                @Override
                public void accept(SCRATCHOperationResult<VodProviderCollection> result) {
                    if (result.isSuccess())
                    {
                        logger.d("SUCCESS");
                        resultDispatcher.dispatchResult(ScheduledTaskResult.Status.SUCCESS);
                    }
                    else
                    {
                        logger.d("ERROR");
                        resultDispatcher.dispatchResult(ScheduledTaskResult.Status.ERROR);
                    }
                    // Cleared so that later scheduled runs read the cache again unless a new
                    // refresh asks otherwise.
                    skipCacheFetching = false;

                    // getAndSet(null) hands the subject to exactly one finishing run. It receives
                    // TRUE whether the fetch succeeded or failed.
                    SCRATCHBehaviorSubject<Boolean> onVodProvidersRefreshed = onVodProvidersRefreshedRef.getAndSet(null);
                    if (onVodProvidersRefreshed != null) {
                        onVodProvidersRefreshed.notifyEvent(Boolean.TRUE);
                        onVodProvidersRefreshed.dispatchOnCompleted();
                    }
                }
            });
        }

        public void executeWithSessionConfiguration(SessionConfiguration sessionConfiguration)
        {
            this.currentTvAccountList = tvAccountListForSessionConfiguration(sessionConfiguration);
            execute();
        }

        public void setSkipCacheFetching(boolean skipCacheFetching)
        {
            this.skipCacheFetching = skipCacheFetching;
        }
    }
}
