/*
 * Serves trending programs per language from one shared fetch, filtered by whether the device may
 * show UHD live content. A cold observable reacts to a fetch-operation factory and to refresh
 * events. It runs each fetch through an error-handling operation and publishes pending, success or
 * error state holding a lazily parsed result. Two streams, one per language, move that state onto
 * the operation queue and extract the English or French list. Parse failures become an empty list.
 * Each public call combines the chosen language stream with the UHD flag, removing UHD schedules
 * when UHD is not allowed.
 */
package ca.evtara.fiberemote.core.trending.impl;

import ca.evtara.fiberemote.core.epg.entity.CompanionWSChannelFormat;
import ca.evtara.fiberemote.core.reco.RecoTrendingProgramsByLanguage;
import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.core.reco.TrendingProgramImpl;
import ca.evtara.fiberemote.core.reco.TrendingProgramSchedule;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.utils.LazyWrapper;
import ca.evtara.fiberemote.core.vod.fetch.FetchTrendingProgramsOperationFactory;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TrendingServiceImpl implements TrendingService {
    /**
     * Returned by writeReplace, so serializing this service writes this object instead.
     */
    private final SerializableStandIn<TrendingService> serializableStandIn;
    /**
     * Language used by the no-argument getTrendingPrograms.
     */
    private final Language language;
    /**
     * Both language streams derive from the same fetch observable, so one fetch feeds English and
     * French alike.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> englishTrendingProgramsObservable;
    private final SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> frenchTrendingProgramsObservable;
    /**
     * When this emits false, getTrendingPrograms strips UHD schedules from its result.
     */
    private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForLiveObservable;

    public TrendingServiceImpl(SerializableStandIn<TrendingService> serializableStandIn, Language language, SCRATCHObservable<Integer> refreshEvent, SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForLiveObservable, SCRATCHObservable<SCRATCHStateData<FetchTrendingProgramsOperationFactory>> fetchTrendingProgramsOperationFactory, SCRATCHErrorHandlingStrategy errorHandlingStrategy, SCRATCHOperationQueue operationQueue, CrashlyticsAdapter crashlyticsAdapter) {
        this.serializableStandIn = serializableStandIn;
        this.language = language;
        this.isUhdAllowedOnDeviceForLiveObservable = isUhdAllowedOnDeviceForLiveObservable;

        // Built once per service; every subscriber to either language stream reaches this single
        // instance.
        SCRATCHObservable<SCRATCHStateData<LazyWrapper<RecoTrendingProgramsByLanguage>>> trendingProgramsByLanguageObservable = new TrendingProgramsObservable(refreshEvent, fetchTrendingProgramsOperationFactory, errorHandlingStrategy);
        // observeOn comes before the map, so the extractor, whose lazy get may throw a parse
        // exception, runs on the operation queue.
        englishTrendingProgramsObservable = trendingProgramsByLanguageObservable
                .observeOn(operationQueue)
                .map(SCRATCHMappers.mapSuccessWith(new RecoTrendingProgramsEnglish(crashlyticsAdapter)));
        frenchTrendingProgramsObservable = trendingProgramsByLanguageObservable
                .observeOn(operationQueue)
                .map(SCRATCHMappers.mapSuccessWith(new RecoTrendingProgramsFrench(crashlyticsAdapter)));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> getTrendingPrograms() {
        // Delegates using the language fixed at construction.
        return getTrendingPrograms(language);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> getTrendingPrograms(Language language) {
        // Throws for any language other than ENGLISH or FRENCH before any stream is combined.
        SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> trendingProgramsObservable = getTrendingProgramsObservableFromLanguage(language);
        // The mapper reads both values back by observable identity, so it receives the same two
        // instances appended here; a new combined stream is built on every call.
        return SCRATCHObservableCombineLatest.builder()
                .append(isUhdAllowedOnDeviceForLiveObservable)
                .append(trendingProgramsObservable)
                .buildEx()
                .map(new TrendingProgramsMapper(isUhdAllowedOnDeviceForLiveObservable, trendingProgramsObservable));
    }

    private SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> getTrendingProgramsObservableFromLanguage(Language language) {
        // A null language fails at the switch with NullPointerException; any other unhandled value
        // throws UnexpectedEnumValueException.
        switch (language) {
            case ENGLISH:
                return englishTrendingProgramsObservable;
            case FRENCH:
                return frenchTrendingProgramsObservable;
            default:
                throw new UnexpectedEnumValueException(language);
        }
    }

    /**
     * Java serialization calls this and writes the returned object in place of this service, so
     * none of the observable fields are serialized.
     */
    protected Object writeReplace() {
        return serializableStandIn;
    }

    /**
     * Cold observable: its work starts in connect when subscribed. Its last emitted state is read
     * back through getLastResult, which the error paths use to keep previous data.
     */
    private static class TrendingProgramsObservable extends SCRATCHColdObservable<SCRATCHStateData<LazyWrapper<RecoTrendingProgramsByLanguage>>> {
        private final SCRATCHObservable<SCRATCHStateData<FetchTrendingProgramsOperationFactory>> fetchTrendingProgramsOperationFactory;
        private final SCRATCHObservable<Integer> refreshEvent;
        private final SCRATCHErrorHandlingStrategy errorHandlingStrategy;

        public TrendingProgramsObservable(SCRATCHObservable<Integer> refreshEvent, SCRATCHObservable<SCRATCHStateData<FetchTrendingProgramsOperationFactory>> fetchTrendingProgramsOperationFactory, SCRATCHErrorHandlingStrategy errorHandlingStrategy) {
            this.refreshEvent = refreshEvent;
            this.fetchTrendingProgramsOperationFactory = fetchTrendingProgramsOperationFactory;
            this.errorHandlingStrategy = errorHandlingStrategy;
        }

        @Override
        protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
            // Emits pending first, so subscribers see a state before the factory or a refresh
            // event arrives.
            notifyEvent(SCRATCHStateData.<LazyWrapper<RecoTrendingProgramsByLanguage>>createPending());
            SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
            builder.addObservable(fetchTrendingProgramsOperationFactory);
            builder.addObservable(refreshEvent);
            SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> scratchObservable = builder.buildEx();
            // Each combined emission of factory state and refresh event runs RefreshEventConsumer,
            // so a refresh with a ready factory starts a new fetch.
            scratchObservable.subscribeWithChildSubscriptionManager(subscriptionManager, this, new RefreshEventConsumer(fetchTrendingProgramsOperationFactory));
        }

        @SuppressWarnings("unchecked")
        private void refresh(SCRATCHSubscriptionManager subscriptionManager, FetchTrendingProgramsOperationFactory operationFactory) {
            // A new error-handling operation is built for every refresh from the given factory and
            // the shared strategy, and is added to the subscription manager passed in by the
            // consumer.
            SCRATCHOperationErrorHandling<LazyWrapper<RecoTrendingProgramsByLanguage>> errorHandling = new SCRATCHOperationErrorHandling(operationFactory, errorHandlingStrategy);
            subscriptionManager.add(errorHandling);

            // skip(1) ignores the first outcome emitted; each later outcome publishes its
            // translated errors through RetryOnError.
            errorHandling.willRetryForOutcome()
                    .skip(1)
                    .subscribe(subscriptionManager, new RetryOnError(this));
            subscriptionManager.add(errorHandling);

            // The final operation result is turned into published state by
            // OnRefreshOperationDidFinish.
            errorHandling.didFinishEvent()
                    .subscribe(subscriptionManager, this, new OnRefreshOperationDidFinish());
            // Started only after both subscriptions exist, so outcomes or a finish raised during
            // start still reach them.
            errorHandling.start();
        }

        /**
         * Reacts to each combined value; only the factory state decides what happens, while the
         * refresh value just triggers another pass.
         */
        private static class RefreshEventConsumer implements SCRATCHConsumer3<SCRATCHObservableCombineLatest.LatestValues, SCRATCHSubscriptionManager, TrendingProgramsObservable> {
            private final SCRATCHObservable<SCRATCHStateData<FetchTrendingProgramsOperationFactory>> fetchTrendingProgramsOperationFactory;

            public RefreshEventConsumer(SCRATCHObservable<SCRATCHStateData<FetchTrendingProgramsOperationFactory>> fetchTrendingProgramsOperationFactory) {
                this.fetchTrendingProgramsOperationFactory = fetchTrendingProgramsOperationFactory;
            }

            @Override
            public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, SCRATCHSubscriptionManager subscriptionManager, TrendingProgramsObservable trendingProgramsObservable) {
                SCRATCHStateData<FetchTrendingProgramsOperationFactory> factoryStateData = latestValues.from(fetchTrendingProgramsOperationFactory);
                // Example: while the factory is pending, the trending state goes back to pending
                // even if data had been loaded before.
                if (factoryStateData.isPending()) {
                    //needs to be pending too
                    trendingProgramsObservable.notifyEventIfChanged(SCRATCHStateData.<LazyWrapper<RecoTrendingProgramsByLanguage>>createPending());
                } else {
                    //fetchTrendingProgramsOperationFactory has errors
                    if (factoryStateData.hasErrors()) {
                        // Factory errors are published with the data from the last emitted state,
                        // so an already loaded list is kept alongside the errors.
                        trendingProgramsObservable.notifyEventIfChanged(SCRATCHStateData.<LazyWrapper<RecoTrendingProgramsByLanguage>>createWithErrors(factoryStateData.getErrors(), trendingProgramsObservable.getLastResult().getData()));
                    } else {
                        //fetchTrendingProgramsOperationFactory has succeeded
                        FetchTrendingProgramsOperationFactory operationFactory = factoryStateData.getData();
                        // A successful factory state must carry a factory; it is checked before
                        // the fetch starts.
                        operationFactory = Validate.notNull(operationFactory);
                        // Runs a new fetch on this subscription manager with the current factory.
                        trendingProgramsObservable.refresh(subscriptionManager, operationFactory);
                    }
                }
            }
        }

        /**
         * Publishes retry outcomes reported by the error-handling operation as error state.
         */
        private static class RetryOnError implements SCRATCHConsumer<SCRATCHErrorHandlingStrategy.Outcome> {
            private final TrendingProgramsObservable trendingProgramsObservable;

            public RetryOnError(TrendingProgramsObservable trendingProgramsObservable) {
                this.trendingProgramsObservable = trendingProgramsObservable;
            }

            @Override
            public void accept(SCRATCHErrorHandlingStrategy.Outcome outcome) {
                // Unlike the other error paths, this state carries null data, so earlier data is
                // not kept.
                trendingProgramsObservable.notifyEventIfChanged(SCRATCHStateData.<LazyWrapper<RecoTrendingProgramsByLanguage>>createWithErrors(outcome.getTranslatedErrors(), null));
            }
        }

        private static class OnRefreshOperationDidFinish implements SCRATCHConsumer2<SCRATCHOperationResult<LazyWrapper<RecoTrendingProgramsByLanguage>>, TrendingProgramsObservable> {
            @Override
            public void accept(SCRATCHOperationResult<LazyWrapper<RecoTrendingProgramsByLanguage>> result, TrendingProgramsObservable trendingProgramsObservable) {
                // Order matters: cancellation or errors are checked first, an unexecuted result
                // without errors becomes pending, and only an executed clean result counts as
                // success.
                if (result.isCancelled() || result.hasErrors()) {
                    notifyErrorWithPreviousResult(result, trendingProgramsObservable);
                } else if (!result.isExecuted()) {
                    notifyPending(trendingProgramsObservable);
                } else {
                    notifySuccess(result, trendingProgramsObservable);
                }
            }

            private void notifyPending(TrendingProgramsObservable trendingProgramsObservable) {
                trendingProgramsObservable.notifyEventIfChanged(SCRATCHStateData.<LazyWrapper<RecoTrendingProgramsByLanguage>>createPending());
            }

            private void notifySuccess(SCRATCHOperationResult<LazyWrapper<RecoTrendingProgramsByLanguage>> result, TrendingProgramsObservable trendingProgramsObservable) {
                trendingProgramsObservable.notifyEventIfChanged(SCRATCHStateData.createSuccess(result.getSuccessValue()));
            }

            private void notifyErrorWithPreviousResult(SCRATCHOperationResult<LazyWrapper<RecoTrendingProgramsByLanguage>> result, TrendingProgramsObservable trendingProgramsObservable) {
                SCRATCHStateData<LazyWrapper<RecoTrendingProgramsByLanguage>> previousResult = trendingProgramsObservable.getLastResult();
                // Falls back to null data when nothing has been emitted yet.
                LazyWrapper<RecoTrendingProgramsByLanguage> previousObject = (previousResult != null) ? previousResult.getData() : null;

                // A cancelled result is reported as a single shared cancellation error instead of
                // the result's own error list.
                List<SCRATCHOperationError> errors = result.isCancelled() ? TiCollectionsUtils.listOf((SCRATCHOperationError) SCRATCHCancelledError.sharedInstance()) : result.getErrors();
                trendingProgramsObservable.notifyEventIfChanged(SCRATCHStateData.<LazyWrapper<RecoTrendingProgramsByLanguage>>createWithErrors(errors, previousObject));
            }
        }
    }

    /**
     * Extracts the French list from the lazily parsed result.
     */
    private static class RecoTrendingProgramsFrench implements SCRATCHFunction<LazyWrapper<RecoTrendingProgramsByLanguage>, List<TrendingProgram>> {
        private final CrashlyticsAdapter crashlyticsAdapter;

        public RecoTrendingProgramsFrench(CrashlyticsAdapter crashlyticsAdapter) {
            this.crashlyticsAdapter = crashlyticsAdapter;
        }

        @Override
        public List<TrendingProgram> apply(LazyWrapper<RecoTrendingProgramsByLanguage> recoTrendingProgramsByLanguageLazyWrapper) {
            List<TrendingProgram> french = null;
            try {
                // The lazy get is where parsing can fail with SCRATCHJsonParserException.
                french = recoTrendingProgramsByLanguageLazyWrapper.get().getFrenchTrendingPrograms();
            } catch (SCRATCHJsonParserException exception) {
                crashlyticsAdapter.recordException(exception, false);
                // After recording the exception, an empty list is returned, so the mapped state
                // stays a success instead of failing.
                french = Collections.emptyList();
            }

            return french;
        }
    }

    /**
     * Same as the French extractor, but reads the English list.
     */
    private static class RecoTrendingProgramsEnglish implements SCRATCHFunction<LazyWrapper<RecoTrendingProgramsByLanguage>, List<TrendingProgram>> {
        private final CrashlyticsAdapter crashlyticsAdapter;

        public RecoTrendingProgramsEnglish(CrashlyticsAdapter crashlyticsAdapter) {
            this.crashlyticsAdapter = crashlyticsAdapter;
        }

        @Override
        public List<TrendingProgram> apply(LazyWrapper<RecoTrendingProgramsByLanguage> recoTrendingProgramsByLanguageLazyWrapper) {
            List<TrendingProgram> english = null;
            try {
                english = recoTrendingProgramsByLanguageLazyWrapper.get().getEnglishTrendingPrograms();
            } catch (SCRATCHJsonParserException exception) {
                crashlyticsAdapter.recordException(exception, false);
                // Same fallback: a parse failure yields a successful empty list.
                english = Collections.emptyList();
            }
            return english;
        }
    }

    /**
     * Combines language state with the UHD flag into the final state returned by
     * getTrendingPrograms.
     */
    private static class TrendingProgramsMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<TrendingProgram>>> {
        private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForLiveObservable;
        private final SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> trendingProgramsObservable;

        public TrendingProgramsMapper(SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForLiveObservable, SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> trendingProgramsObservable) {
            this.isUhdAllowedOnDeviceForLiveObservable = isUhdAllowedOnDeviceForLiveObservable;
            this.trendingProgramsObservable = trendingProgramsObservable;
        }

        @Override
        public SCRATCHStateData<List<TrendingProgram>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<List<TrendingProgram>> trendingProgramsData = latestValues.from(trendingProgramsObservable);

            // Checks run in order: pending, then errors, then the UHD flag.
            if (trendingProgramsData.isPending()) {
                return SCRATCHStateData.<List<TrendingProgram>>createPending();
            } else if (trendingProgramsData.hasErrors()) {
                // Errors are passed on with null data, so any previous list kept upstream is not
                // forwarded here.
                return SCRATCHStateData.<List<TrendingProgram>>createWithErrors(trendingProgramsData.getErrors(), null);
            } else if (latestValues.from(isUhdAllowedOnDeviceForLiveObservable)) {
                // With UHD allowed, the state is returned unchanged, UHD schedules included.
                return trendingProgramsData;
            } else {
                return SCRATCHStateData.<List<TrendingProgram>>createSuccess(getNonUhdTrendingPrograms(trendingProgramsData.getNonNullData()));
            }
        }

        /**
         * Builds a new list of programs without UHD schedules, keeping the input order.
         */
        private static List<TrendingProgram> getNonUhdTrendingPrograms(List<TrendingProgram> allTrendingPrograms) {
            List<TrendingProgram> nonUhdTrendingPrograms = new ArrayList<>();

            for (TrendingProgram trendingProgram : allTrendingPrograms) {
                // Copies the schedules so that removal leaves the original program's list
                // untouched.
                List<TrendingProgramSchedule> schedules = new ArrayList<>(trendingProgram.getSchedules());
                Iterator<TrendingProgramSchedule> iterator = schedules.iterator();
                while (iterator.hasNext()) {
                    TrendingProgramSchedule schedule = iterator.next();
                    // Only the UHD format is removed; every other format stays.
                    if (schedule.getFormat() == CompanionWSChannelFormat.UHD) {
                        iterator.remove();
                    }
                }

                // Example: a program with HD and UHD schedules is kept with only the HD one, and a
                // program with only UHD schedules is dropped.
                if (!schedules.isEmpty()) {
                    // A new program is built with the same detail and the filtered schedules, so
                    // the input program is not changed.
                    nonUhdTrendingPrograms.add(TrendingProgramImpl.builder()
                            .programDetail(trendingProgram.getProgramDetail())
                            .schedules(schedules)
                            .build());
                }
            }

            // The result is empty when every program had only UHD schedules or the input was
            // empty.
            return nonUhdTrendingPrograms;
        }
    }
}
