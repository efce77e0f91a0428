/*
 * Produces, for one EPG schedule item on one channel, an observable of view info plus observables
 * of playback progress and background type. The view info combines the latest recordings, session
 * configuration, network availability, minute clock tick and timeshift period, maps them into an
 * EpgScheduleItemViewInfoImpl, and is gated by EPG visibility. Progress runs from attach to
 * detach. A minute-tick subscription classifies the item as later, past or on now. While the item
 * is on now, second ticks post throttled progress updates to the operation queue until it ends.
 * progressSubscriptionManager is the shared state, guarded by the monitor lock; detach cancels it
 * and sets it to null.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleBackgroundType;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfo;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataMapSuccessFunction;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Attaching starts progress and background monitoring and detaching stops it. The view-info
 * observable is independent of attachment and exists from construction.
 */
public class EpgScheduleItemViewInfoProviderImpl extends SCRATCHAttachableOnce implements EpgScheduleItemViewInfoProvider {

    /**
     * Progress is a ratio. It stays at 0.0 while the item is later and is 1.0 once the item has
     * ended.
     */
    final static Double MIN_PROGRESS = 0.0;
    final static Double MAX_PROGRESS = 1.0;

    /**
     * Written only through updateProgress, which uses notifyEventIfChanged, so an equal ratio is
     * not emitted twice.
     */
    private final SCRATCHBehaviorSubject<Double> progress = SCRATCHObservables.behaviorSubject();
    /**
     * Written by setDefaultBackground, which always emits, and by updateBackground, which emits
     * only on change.
     */
    private final SCRATCHBehaviorSubject<EpgScheduleBackgroundType> backgroundType = SCRATCHObservables.behaviorSubject();

    /**
     * Transient, so it is rebuilt by initializeTransient both in the constructor and after
     * deserialization.
     */
    private transient SCRATCHObservable<EpgScheduleItemViewInfo> epgScheduleItemViewInfo;
    /**
     * Holds whichever tick subscription is active, minute or second. It is null before the first
     * attach, after detach and after deserialization. updateProgressAndBackgroundUntilScheduleItem
     * treats null as detached.
     */
    private transient SCRATCHSubscriptionManager progressSubscriptionManager;

    private final EpgScheduleItem epgScheduleItem;
    private final EpgChannel epgChannel;
    private final SCRATCHClock clock;
    private final EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory;
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
    private final SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> networkAvailabilityResult;
    private final SCRATCHObservable<SCRATCHStateData<Recordings>> recordings;
    private final SCRATCHObservable<Boolean> isEpgVisible;
    private final SCRATCHOperationQueue operationQueue;

    public EpgScheduleItemViewInfoProviderImpl(EpgScheduleItem epgScheduleItem, EpgChannel epgChannel, SCRATCHClock clock,
                                               EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory,
                                               SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                                               SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> networkAvailabilityResult,
                                               SCRATCHObservable<SCRATCHStateData<Recordings>> recordings,
                                               SCRATCHObservable<Boolean> isEpgVisible,
                                               SCRATCHOperationQueue operationQueue) {
        this.epgScheduleItem = epgScheduleItem;
        this.epgChannel = epgChannel;
        this.clock = clock;
        this.timeshiftAvailabilityPeriodFactory = timeshiftAvailabilityPeriodFactory;
        this.sessionConfiguration = sessionConfiguration;
        this.networkAvailabilityResult = networkAvailabilityResult;
        this.recordings = recordings;
        this.isEpgVisible = isEpgVisible;
        this.operationQueue = operationQueue;
        // Built here so epgScheduleItemViewInfo() never sees a null observable on a freshly
        // constructed instance.
        initializeTransient();
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Non-transient fields must be restored first because initializeTransient reads the item,
        // channel, clock and source observables.
        ois.defaultReadObject();
        initializeTransient();
    }

    protected void initializeTransient() {
        epgScheduleItemViewInfo = getEpgScheduleItemViewInfoObservable();
    }

    private SCRATCHObservable<EpgScheduleItemViewInfo> getEpgScheduleItemViewInfoObservable() {
        // The timeshift factory is called each time the observable is rebuilt, so a deserialized
        // instance gets a new timeshift observable.
        final SCRATCHObservable<EpgChannelTimeshiftAvailabilityPeriod> timeshiftAvailabilityPeriodObservable = timeshiftAvailabilityPeriodFactory.create();
        final SCRATCHObservable<SCRATCHMoment> tickByMinuteObservable = clock.tickByMinute();
        // Recordings in an error state are replaced by an empty successful Recordings before the
        // success mapping. A failing recordings source therefore reads as "no recordings" instead
        // of leaving that input without a value.
        final SCRATCHObservable<Recordings> recordingsObservable = recordings.map(new MapRecordingErrorsToEmptyRecordings())
                                                                             .switchMap(SCRATCHStateDataMapSuccessFunction.<Recordings>sharedInstance());
        final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable = sessionConfiguration
                .switchMap(SCRATCHStateDataMapSuccessFunction.<SessionConfiguration>sharedInstance());
        final SCRATCHObservable<AvailabilityResult> availabilityResultObservable = networkAvailabilityResult.switchMap(SCRATCHStateDataMapSuccessFunction.<AvailabilityResult>sharedInstance());
        // The mapper looks up each value by the observable instance it was appended with, so the
        // same local instances must go to both the builder and the mapper. Passing a fresh
        // clock.tickByMinute() to the mapper would not match the appended one. The combined result
        // is passed through onlyWhen with the EPG visibility.
        return SCRATCHObservableCombineLatest
                .builder()
                .append(recordingsObservable)
                .append(sessionConfigurationObservable)
                .append(availabilityResultObservable)
                .append(tickByMinuteObservable)
                .append(timeshiftAvailabilityPeriodObservable)
                .buildEx()
                .map(new EpgScheduleItemViewInfoMapper(
                        recordingsObservable,
                        sessionConfigurationObservable,
                        timeshiftAvailabilityPeriodObservable,
                        availabilityResultObservable,
                        tickByMinuteObservable,
                        epgScheduleItem,
                        epgChannel))
                .compose(SCRATCHTransformers.onlyWhen(isEpgVisible));
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // Super's attach runs before monitoring starts, so the base class state is in place when
        // the first tick is handled.
        super.doAttach(subscriptionManager);

        monitorBackgroundAndProgress();
    }

    @Override
    protected void doDetach() {
        super.doDetach();

        // Cancelling and nulling under the lock makes any tick already queued on the operation
        // queue hit the null check and return.
        synchronized (this) {
            SCRATCHCancelableUtil.safeCancel(progressSubscriptionManager);
            progressSubscriptionManager = null;
        }
    }

    private synchronized void monitorBackgroundAndProgress() {
        // Re-attaching cancels any previous subscription before replacing it, so two minute-tick
        // subscriptions never update the same subjects.
        SCRATCHCancelableUtil.safeCancel(progressSubscriptionManager);
        progressSubscriptionManager = new SCRATCHSubscriptionManager();
        // Progress is reset to 0.0 before the first tick, so no stale ratio from an earlier
        // attachment is visible.
        updateProgress(MIN_PROGRESS);

        // observeOn delivers minute ticks on the operation queue. The callback receives this
        // provider as its second argument instead of holding it.
        clock.tickByMinute()
             .observeOn(operationQueue)
             .subscribe(progressSubscriptionManager, this, new ClockTickByMinuteCallback(epgScheduleItem));
    }

    @Override
    public SCRATCHObservable<EpgScheduleItemViewInfo> epgScheduleItemViewInfo() {
        // Fails fast if the observable was never built.
        return Validate.notNull(epgScheduleItemViewInfo);
    }

    /**
     * This method internally acquired the monitor lock to avoid any concurrence problems.
     */
    private synchronized void setDefaultBackground() {
        // The checks run in priority order. A no-airing item shows NO_AIRING even on an
        // unsubscribed channel, and only a subscribed channel with a normal airing gets DEFAULT.
        if (epgScheduleItem.isNoAiring()) {
            backgroundType.notifyEvent(EpgScheduleBackgroundType.NO_AIRING);
        } else if (!epgChannel.isSubscribed()) {
            backgroundType.notifyEvent(EpgScheduleBackgroundType.NOT_PLAYABLE);
        } else {
            backgroundType.notifyEvent(EpgScheduleBackgroundType.DEFAULT);
        }
    }

    /**
     * This method internally acquired the monitor lock to avoid any concurrence problems.
     */
    private synchronized void updateBackground(EpgScheduleBackgroundType backgroundType) {
        // Uses notifyEventIfChanged, so repeated ON_NOW backgrounds from the same state emit once.
        this.backgroundType.notifyEventIfChanged(backgroundType);
    }

    /**
     * This method internally acquired the monitor lock to avoid any concurrence problems.
     */
    private synchronized void updateProgress(double progressValue) {
        // Callers are themselves synchronized; Java monitors are reentrant, so calling this from
        // them does not block.
        progress.notifyEventIfChanged(progressValue);
    }

    /**
     * This method internally acquired the monitor lock to avoid any concurrence problems.
     */
    private synchronized void stopMonitoringProgress() {
        // Cancels without setting the field to null, so the detach check in
        // updateProgressAndBackgroundUntilScheduleItem still passes afterwards. For a past item,
        // cancelling the minute-tick manager ends all further monitoring.
        SCRATCHCancelableUtil.safeCancel(progressSubscriptionManager);
    }

    /**
     * This method internally acquired the monitor lock to avoid any concurrence problems.
     */
    private synchronized void updateProgressAndBackgroundUntilScheduleItem(final SCRATCHMoment referenceDate, final EpgScheduleItem scheduleItem) {
        // A minute tick handled after detach does nothing.
        if (progressSubscriptionManager == null) {
            return;
        }
        // If the schedule item is on later :
        if (isOnLater(scheduleItem, referenceDate)) {
            // A later item keeps receiving minute ticks until it starts, and its progress stays at
            // 0.0.
            updateProgress(MIN_PROGRESS);
            setDefaultBackground();

            // If the schedule item is in the past :
        } else {
            // Past and on-now items both cancel the minute-tick subscription. A past item needs no
            // further ticks, and an on-now item switches to second ticks.
            stopMonitoringProgress();
            if (isInThePast(scheduleItem, referenceDate)) {
                // An ended item reaches the final state (progress 1.0 and its default background),
                // and no further ticks arrive.
                updateProgress(MAX_PROGRESS);
                setDefaultBackground();

                // If the schedule item is on now :
            } else {
                // A new manager replaces the cancelled one so detach can still cancel the
                // second-tick subscription.
                progressSubscriptionManager = new SCRATCHSubscriptionManager();

                // A single tick instance is kept because the callback reads it from the combined
                // values by this exact instance.
                final SCRATCHObservable<SCRATCHMoment> tickBySecondObservable = clock.tickBySecond();

                // Each second tick is combined with the EPG visibility so the callback always sees the latest visibility value.
                SCRATCHObservableCombineLatest
                        .builder()
                        .append(tickBySecondObservable)
                        .append(isEpgVisible)
                        .buildEx()
                        .subscribe(progressSubscriptionManager, this, new OnNowMonitoringCallback(
                                tickBySecondObservable,
                                isEpgVisible,
                                scheduleItem,
                                operationQueue));

                // An on-now item on an unsubscribed channel gets ON_NOW_NOT_PLAYABLE instead of
                // ON_NOW_PLAYABLE.
                updateBackground(epgChannel.isSubscribed() ? EpgScheduleBackgroundType.ON_NOW_PLAYABLE : EpgScheduleBackgroundType.ON_NOW_NOT_PLAYABLE);
            }
        }
    }

    private synchronized void updateProgressWhileScheduleItemIsOnNow(final SCRATCHMoment referenceDate, final EpgScheduleItem scheduleItem) {

        // Elapsed time is measured in seconds from the item start to the tick moment. Example: a
        // 30-minute item is 1800 seconds, so a tick 900 seconds after the start gives 900 / 1800 =
        // 0.5.
        final SCRATCHMoment itemStartMoment = SCRATCHMoment.createInstance(scheduleItem.getStartDate().toEpochMilliseconds());

        final long differenceInSeconds = referenceDate.differenceInSeconds(itemStartMoment);
        final long scheduleDurationInSeconds = TimeUnit.MINUTES.toSeconds(scheduleItem.getDurationInMinutes());
        if (differenceInSeconds < scheduleDurationInSeconds) {
            // A zero-length duration would divide by zero, so it maps straight to 1.0. That branch
            // is reached only for a tick before the start, since otherwise elapsed < 0 is false.
            final double progressValue = scheduleDurationInSeconds > 0 ? ((double) differenceInSeconds) / ((double) scheduleDurationInSeconds) : EpgScheduleItemViewInfoProviderImpl.MAX_PROGRESS;
            updateProgress(progressValue);
        } else {
            // Once elapsed time reaches the duration (for example 1800 seconds on a 30-minute
            // item), second ticks stop and the item settles at 1.0 with its default background.
            // Minute monitoring is not restarted.
            stopMonitoringProgress();
            updateProgress(EpgScheduleItemViewInfoProviderImpl.MAX_PROGRESS);
            setDefaultBackground();
        }
    }

    private static boolean isOnLater(EpgScheduleItem scheduleItem, SCRATCHMoment referenceDate) {
        // The item counts as later when its start moment's difference from the tick moment is
        // positive.
        return SCRATCHMoment.createInstance(scheduleItem.getStartDate().toEpochMilliseconds()).differenceInMs(referenceDate) > 0;
    }

    private static boolean isInThePast(EpgScheduleItem scheduleItem, SCRATCHMoment referenceDate) {
        // The item is past when its end moment's difference from the tick is zero or less, so an
        // item ending exactly at the tick is already past.
        return SCRATCHMoment.createInstance(scheduleItem.getEndDate().toEpochMilliseconds()).differenceInMs(referenceDate) <= 0;
    }

    @Override
    public SCRATCHObservable<Double> progress() {
        return progress;
    }


    /**
     * Handles each combined second tick and visibility value. It is static and receives the
     * provider as an argument, so the subscription itself does not keep a captured outer instance.
     */
    private static class OnNowMonitoringCallback implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, EpgScheduleItemViewInfoProviderImpl> {

        /**
         * Each callback has its own generator, so providers on the same screen pick independent
         * skip counts.
         */
        private final Random random = new Random();

        private final SCRATCHObservable<SCRATCHMoment> tickBySecondObservable;
        private final SCRATCHObservable<Boolean> isEpgVisibleObservable;
        private final EpgScheduleItem scheduleItem;
        private final SCRATCHOperationQueue operationQueue;

        /**
         * Both counters start at 0. On the first tick ticksSkipped becomes 1, which exceeds 0, so
         * the first visible tick updates at once.
         */
        private int ticksToSkip = 0;
        private int ticksSkipped = 0;

        OnNowMonitoringCallback(SCRATCHObservable<SCRATCHMoment> tickBySecondObservable,
                                SCRATCHObservable<Boolean> isEpgVisibleObservable,
                                EpgScheduleItem scheduleItem,
                                SCRATCHOperationQueue operationQueue) {
            this.tickBySecondObservable = tickBySecondObservable;
            this.isEpgVisibleObservable = isEpgVisibleObservable;
            this.scheduleItem = scheduleItem;
            this.operationQueue = operationQueue;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, EpgScheduleItemViewInfoProviderImpl epgScheduleItemViewInfoProvider) {
            // The progress of an item on now is not refreshed every second: a random number of ticks
            // is skipped between two updates, and nothing is updated while the EPG is hidden.
            ticksSkipped++;
            // ticksSkipped grows even while the EPG is hidden. After the EPG becomes visible
            // again, the next tick updates as soon as the count exceeds ticksToSkip.
            if (!latestValues.from(isEpgVisibleObservable) || ticksSkipped <= ticksToSkip) {
                return;
            }

            // The next gap is 4 to 9 skipped ticks. Example: with ticksToSkip = 4, ticks 1 to 4
            // return and tick 5 updates, so updates come every 5 to 10 seconds.
            ticksToSkip = random.nextInt(6) + 4;
            ticksSkipped = 0;

            // The queued task reaches the provider only through this weak reference. It does
            // nothing if get() returns null by the time it runs.
            final SCRATCHWeakReference<EpgScheduleItemViewInfoProviderImpl> weakParent = new SCRATCHWeakReference<>(epgScheduleItemViewInfoProvider);
            final SCRATCHMoment moment = latestValues.from(tickBySecondObservable);

            // Second ticks are not observed on the operation queue, so the update is posted there
            // explicitly. Progress is then computed on the same queue as the minute-tick path.
            operationQueue.add(new SCRATCHNormalQueueTask() {

                @Override
                public void run() {
                    EpgScheduleItemViewInfoProviderImpl parent = weakParent.get();
                    if (parent != null) {
                        parent.updateProgressWhileScheduleItemIsOnNow(moment, scheduleItem);
                    }
                }
            });
        }
    }

    /**
     * Only error states are replaced. Success and any other non-error state pass through
     * unchanged.
     */
    private static class MapRecordingErrorsToEmptyRecordings implements SCRATCHFunction<SCRATCHStateData<Recordings>, SCRATCHStateData<Recordings>> {
        @Override
        public SCRATCHStateData<Recordings> apply(SCRATCHStateData<Recordings> value) {
            return value.hasErrors()
                    ? SCRATCHStateData.createSuccess(Recordings.Builder.createEmpty().build())
                    : value;
        }
    }

    /**
     * Holds the services shared by every provider and creates one provider per item and channel
     * pair.
     */
    public static class Factory implements EpgScheduleItemViewInfoProvider.Factory {

        private final SCRATCHClock clock;
        private final EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory;
        private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final PvrService pvrService;
        private final EpgService epgService;
        private final SCRATCHOperationQueue operationQueue;

        public Factory(SCRATCHClock clock,
                       EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory,
                       SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                       PlaybackAvailabilityService playbackAvailabilityService,
                       PvrService pvrService,
                       EpgService epgService,
                       SCRATCHOperationQueue operationQueue) {
            this.clock = clock;
            this.timeshiftAvailabilityPeriodFactory = timeshiftAvailabilityPeriodFactory;
            this.sessionConfiguration = sessionConfiguration;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.pvrService = pvrService;
            this.epgService = epgService;
            this.operationQueue = operationQueue;
        }

        @Override
        public EpgScheduleItemViewInfoProvider create(EpgScheduleItem epgScheduleItem, EpgChannel epgChannel) {
            // Network availability is requested per schedule item with no optional extra argument,
            // while recordings and EPG visibility are the service-wide observables.
            return new EpgScheduleItemViewInfoProviderImpl(
                    epgScheduleItem,
                    epgChannel,
                    clock,
                    timeshiftAvailabilityPeriodFactory,
                    sessionConfiguration,
                    playbackAvailabilityService.networkAvailabilityResult(
                            epgScheduleItem,
                            SCRATCHOptional.empty(),
                            operationQueue),
                    pvrService.recordings(),
                    epgService.isEpgVisible(),
                    operationQueue);
        }
    }

    /**
     * Turns one combined set of latest values into an EpgScheduleItemViewInfoImpl, reading each
     * value by the observable instance it was appended with.
     */
    private static class EpgScheduleItemViewInfoMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, EpgScheduleItemViewInfo> {

        private final SCRATCHObservable<Recordings> recordingsObservable;
        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        private final SCRATCHObservable<EpgChannelTimeshiftAvailabilityPeriod> timeshiftAvailabilityPeriodObservable;
        private final SCRATCHObservable<AvailabilityResult> availabilityResultObservable;
        private final SCRATCHObservable<SCRATCHMoment> tickByMinuteObservable;
        private final EpgScheduleItem epgScheduleItem;
        private final EpgChannel epgChannel;

        public EpgScheduleItemViewInfoMapper(SCRATCHObservable<Recordings> recordingsObservable,
                                             SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                             SCRATCHObservable<EpgChannelTimeshiftAvailabilityPeriod> timeshiftAvailabilityPeriodObservable,
                                             SCRATCHObservable<AvailabilityResult> availabilityResultObservable,
                                             SCRATCHObservable<SCRATCHMoment> tickByMinuteObservable,
                                             EpgScheduleItem epgScheduleItem,
                                             EpgChannel epgChannel) {
            this.recordingsObservable = recordingsObservable;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.timeshiftAvailabilityPeriodObservable = timeshiftAvailabilityPeriodObservable;
            this.availabilityResultObservable = availabilityResultObservable;
            this.tickByMinuteObservable = tickByMinuteObservable;
            this.epgScheduleItem = epgScheduleItem;
            this.epgChannel = epgChannel;
        }

        @Override
        public EpgScheduleItemViewInfo apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {

            final Recordings recordings = latestValues.from(recordingsObservable);
            final SessionConfiguration sessionConfiguration = latestValues.from(sessionConfigurationObservable);
            final EpgChannelTimeshiftAvailabilityPeriod epgChannelTimeshiftAvailabilityPeriod = latestValues.from(timeshiftAvailabilityPeriodObservable);
            // Availability is adjusted before building the view info, so the view info only ever
            // sees the possibly overridden result.
            final AvailabilityResult availabilityResult = overrideAvailabilityResultIfNeeded(sessionConfiguration,
                    latestValues.from(availabilityResultObservable));
            // The minute tick is the view info's reference date, so time-dependent view info is
            // recomputed once per minute.
            final SCRATCHMoment referenceDate = latestValues.from(tickByMinuteObservable);

            return new EpgScheduleItemViewInfoImpl(epgScheduleItem,
                                                   epgChannel,
                                                   recordings,
                                                   referenceDate,
                                                   sessionConfiguration,
                                                   epgChannelTimeshiftAvailabilityPeriod,
                                                   availabilityResult);
        }

        private AvailabilityResult overrideAvailabilityResultIfNeeded(SessionConfiguration sessionConfiguration, AvailabilityResult originalAvailabilityResult) {
            // The override needs all three conditions. Example: an APP channel with
            // EPG_CAN_OPEN_APP_CHANNEL enabled and any status other than NONE becomes None. If the
            // feature is disabled or the channel is not APP, the original result is returned.
            if (originalAvailabilityResult.getStatus() != AvailabilityStatus.NONE &&
                    sessionConfiguration.isFeatureEnabled(Feature.EPG_CAN_OPEN_APP_CHANNEL) &&
                    epgChannel.getType() == ChannelType.APP) {
                return AvailabilityResult.None.sharedInstance();
            }
            return originalAvailabilityResult;
        }
    }

    /**
     * Forwards each minute tick to the provider. It holds only the schedule item, not the
     * provider.
     */
    private static class ClockTickByMinuteCallback implements SCRATCHConsumer2<SCRATCHMoment, EpgScheduleItemViewInfoProviderImpl> {

        private final EpgScheduleItem epgScheduleItem;

        ClockTickByMinuteCallback(EpgScheduleItem epgScheduleItem) {
            this.epgScheduleItem = epgScheduleItem;
        }

        @Override
        public void accept(SCRATCHMoment moment, EpgScheduleItemViewInfoProviderImpl epgScheduleItemViewInfoProvider) {
            // Runs on the operation queue because the minute ticks are observed there.
            epgScheduleItemViewInfoProvider.updateProgressAndBackgroundUntilScheduleItem(moment, epgScheduleItem);
        }
    }
}
