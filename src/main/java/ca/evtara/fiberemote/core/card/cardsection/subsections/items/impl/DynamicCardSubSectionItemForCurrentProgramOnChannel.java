/*
 * Keeps a card item in step with whatever airs now on one EPG channel: title, subtitles with
 * remaining time, artwork, recording icons, accessibility text and a download marker. Attaching
 * subscribes to debounced parental-control settings and to recording changes. A fetch request runs
 * on a serial queue and resubscribes the parental-control stream, whose next handled emission
 * decides whether to load the current schedule item or its program detail. One timer refetches at
 * the item's end, and another refreshes the remaining time around each minute change. The cached
 * item and detail survive detach, and attach, detach and the fetch task all lock on the
 * parental-control token.
 */
package ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.RecordingHelper;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.impl.RecordingAssetUniqueIdObservable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemCellMarkerObservable;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskWithWeakParent;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Channel presentation is set once in the constructor, while program data arrives later through
 * static nested callbacks that receive this item as a parent argument; most of them first check
 * isAttached, so events that arrive after detach are dropped.
 */
public class DynamicCardSubSectionItemForCurrentProgramOnChannel extends DynamicCardSubSectionItemForPlayable
{
    /**
     * Extra delay added to the end-of-item timer; this class only ever stores zero in it,
     * resetting it each time a schedule list is fetched, so the timer fires at the item's end
     * date.
     */
    private final AtomicReference<SCRATCHDuration> epgItemEndModulationDuration = new AtomicReference<>(SCRATCHDuration.ofZero());
    /**
     * Feeds the download-marker chain: it starts pending, turns to success when a new schedule
     * item is adopted, and goes back to pending when a fetch fails or returns no item.
     */
    private final SCRATCHObservableStateImpl<EpgScheduleItem> epgScheduleItemObservable = new SCRATCHObservableStateImpl<EpgScheduleItem>().notifyPending();
    /**
     * Token of the parental-control subscription; a non-null value means the item is subscribed
     * and may be refreshed, and its monitor also serializes doAttach, doDetach and
     * FetchEpgScheduleItemTask.
     */
    private final AtomicReference<SCRATCHObservableToken> parentalControlLockedToken = new AtomicReference<>();
    /**
     * Pending minute timer for the remaining-time subtitle; replaced through getAndSet so the
     * previous timer is cancelled in the same step.
     */
    private final AtomicReference<SCRATCHTimer> updateTimeRemainingTimer  = new AtomicReference<>();

    private final EpgChannel channel;
    private final SCRATCHDateProvider dateProvider;
    private final ProgramDetailService programDetailService;
    private final PvrService pvrService;
    private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfiguration;
    private final DownloadAssetService downloadAssetService;
    private final SCRATCHTimerFactory timerFactory;
    /**
     * Grace period after an item's end date during which the item still counts as live for the
     * parental-control callback.
     */
    private final SCRATCHDuration refreshModulation;
    private final SCRATCHDispatchQueue fetchEpgScheduleItemQueue;

    /**
     * Schedule item on screen; null until one is adopted and again after a failed or empty fetch,
     * but left in place by doDetach.
     */
    private EpgScheduleItem epgScheduleItem;
    /**
     * Last parental-control state handled; an equal emission is ignored, and resetting this to
     * null makes the next emission count as a change.
     */
    private SCRATCHStateData<ParentalControlSettingsConfiguration> parentalControlSettingsConfigurationLastValue;
    /**
     * Detail of the current program; titles, state icons and the minute refresh all need it
     * non-null, and doDetach leaves it in place.
     */
    private ProgramDetail programDetail;
    private transient SCRATCHTimer fetchNextScheduleItemTimer;
    private transient SCRATCHObservableToken recordingStateChangedToken;
    /**
     * Recording-state text that ends the accessible description; empty until a program detail has
     * been loaded.
     */
    private String recordingStateAccessibleDescription = "";

    public DynamicCardSubSectionItemForCurrentProgramOnChannel(EpgChannel epgChannel, SCRATCHDateProvider dateProvider,
                                                               ProgramDetailService programDetailService, PvrService recordingService,
                                                               SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfiguration,
                                                               Callback programViewModelCallback, DownloadAssetService downloadAssetService,
                                                               SCRATCHTimerFactory timerFactory, SCRATCHDuration refreshModulation, SCRATCHDispatchQueue dispatchQueue)
    {
        super(epgChannel, programViewModelCallback);
        // Only the channel is null-checked, since initialize reads it right away; the other
        // collaborators are stored as given.
        this.channel = Validate.notNull(epgChannel);
        this.dateProvider = dateProvider;
        this.programDetailService = programDetailService;
        this.pvrService = recordingService;
        this.parentalControlSettingsConfiguration = parentalControlSettingsConfiguration;
        this.downloadAssetService = downloadAssetService;
        this.timerFactory = timerFactory;
        this.refreshModulation = refreshModulation;
        this.fetchEpgScheduleItemQueue = new SCRATCHSerialQueue(dispatchQueue);
        initialize();
    }

    @Override
    protected void initializeTransients()
    {
        super.initializeTransients();
    }

    /**
     * Sets everything that depends only on the channel: program artwork by default, playable only
     * for subscribed channels, the channel's artworks, number and call sign, with the call sign
     * also used as artwork placeholder.
     */
    private void initialize()
    {
        this.setArtworkType(DynamicCardSubSectionItem.ArtworkType.PROGRAM);
        this.setIsContentPlayable(this.channel.isSubscribed());
        this.setProviderArtworks(this.channel.getArtworks());
        this.setProviderArtworkPlaceholder(this.channel.getCallSign());
        this.setProviderChannelNumber(this.channel.getChannelNumber());
        this.setProviderChannelCallSign(this.channel.getCallSign());
    }

    /**
     * Runs under the same lock as doDetach and FetchEpgScheduleItemTask, so a resubscription
     * cannot interleave with attaching or detaching.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        synchronized (parentalControlLockedToken)
        {
            super.doAttach(subscriptionManager);

            // Child manager registered with the caller's manager; every token and timer created
            // while attached is added to it, so they are released together with the caller's
            // subscriptions.
            SCRATCHSubscriptionManagerAutoCleanup subscriptionManagerAutoCleanup = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
            subscriptionManager.add(subscriptionManagerAutoCleanup);
            // Must come before any fetch, because FetchEpgScheduleItemTask resubscribes only when
            // this token is set; the null check inside holds because doDetach clears the token.
            subscribeToParentalControl(subscriptionManagerAutoCleanup);
            subscribeToRecordingState(subscriptionManagerAutoCleanup);

            // When both item and detail survive from an earlier attach, the display and timers are
            // refreshed without a fetch; if that item has already ended,
            // scheduleUpdateEpgScheduleItemTimer falls back to a fetch on its own.
            EpgScheduleItem currentEpgScheduleItem = this.epgScheduleItem;
            if (currentEpgScheduleItem != null && this.programDetail != null)
            {
                scheduleUpdateEpgScheduleItemTimer(currentEpgScheduleItem, subscriptionManagerAutoCleanup);
                updateTitleAndSubtitlesThenScheduleUpdateTimeRemainingTimer(subscriptionManagerAutoCleanup);
            }
            else
            {
                // Queues a task that restarts the parental-control subscription, whose next
                // emission loads the schedule.
                fetchEpgScheduleItem(subscriptionManagerAutoCleanup);
            }

            subscribeEpgScheduleItemCellMarkerObservable(subscriptionManagerAutoCleanup);
        }
    }

    /**
     * Maps each value of epgScheduleItemObservable to the matching recording asset id, then to its
     * download status, then to a cell marker that is set on this item.
     */
    private void subscribeEpgScheduleItemCellMarkerObservable(SCRATCHSubscriptionManager subscriptionManagerAutoCleanup)
    {
        SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadStatus =
                epgScheduleItemObservable.switchMap(new DownloadUniqueIdMapper(this, pvrService));

        new EpgScheduleItemCellMarkerObservable(downloadAssetService.downloadStatus(downloadStatus))
                .subscribe(new SetMarkerAndNotifyAsUpdated(subscriptionManagerAutoCleanup, this));
    }

    /**
     * Releases the subscriptions and both timers but keeps epgScheduleItem and programDetail for
     * the cached path of the next doAttach.
     */
    @Override
    protected void doDetach()
    {
        synchronized (parentalControlLockedToken)
        {
            super.doDetach();
            unSubscribeParentalControlLocked();
            unSubscribeToRecordingState();
            cancelTimers();
        }
    }

    private void unSubscribeParentalControlLocked()
    {
        // getAndSet empties the field before cancelling, so the next subscribeToParentalControl
        // passes its null check.
        SCRATCHCancelableUtil.safeCancel(parentalControlLockedToken.getAndSet(null));
    }

    private void unSubscribeToRecordingState()
    {
        // Cleared so the null check in subscribeToRecordingState holds on the next attach.
        SCRATCHCancelableUtil.safeCancel(recordingStateChangedToken);
        recordingStateChangedToken = null;
    }

    private void cancelTimers()
    {
        cancelFetchNextScheduleItemTimer();
        cancelUpdateTimeRemainingTimer();
    }

    private void cancelFetchNextScheduleItemTimer()
    {
        SCRATCHCancelableUtil.safeCancel(fetchNextScheduleItemTimer);
        fetchNextScheduleItemTimer = null;
    }

    private void cancelUpdateTimeRemainingTimer()
    {
        SCRATCHCancelableUtil.safeCancel(updateTimeRemainingTimer.getAndSet(null));
    }

    /**
     * Attach, recording changes, the end-of-item timer and an already-ended item all request
     * refreshes here; the serial queue runs the resulting resubscriptions one after another.
     */
    private void fetchEpgScheduleItem(SCRATCHSubscriptionManager subscriptionManagerAutoCleanup)
    {
        fetchEpgScheduleItemQueue.add(new FetchEpgScheduleItemTask(this, subscriptionManagerAutoCleanup));
    }

    /**
     * Performs a fetch by restarting the parental-control subscription; because
     * subscribeToParentalControl clears the last handled value, the next emission goes through the
     * live check and loading in ParentalControlSettingsConfigurationCallback.
     */
    private static class FetchEpgScheduleItemTask extends SCRATCHQueueTaskWithWeakParent<DynamicCardSubSectionItemForCurrentProgramOnChannel>
    {
        private final SCRATCHSubscriptionManager masterSubscriptionManager;

        public FetchEpgScheduleItemTask(DynamicCardSubSectionItemForCurrentProgramOnChannel parent, SCRATCHSubscriptionManager masterSubscriptionManager)
        {
            super(parent);
            this.masterSubscriptionManager = masterSubscriptionManager;
        }

        @Override
        protected void run(DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            synchronized (parent.parentalControlLockedToken)
            {
                // A null token means the item was detached after this task was queued, so nothing
                // is restarted.
                if (parent.parentalControlLockedToken.get() != null)
                {
                    parent.unSubscribeParentalControlLocked();
                    // Timers are dropped because the restarted subscription schedules fresh ones
                    // once its data arrives.
                    parent.cancelTimers();
                    parent.subscribeToParentalControl(masterSubscriptionManager);
                }
            }
        }
    }

    /**
     * True when the item's end date plus refreshModulation is not before now. Example: end
     * 20:00:00, modulation 30 s and now 20:00:20 give 20:00:30 compared with 20:00:20, so the item
     * is live; a null item is never live.
     */
    private boolean isScheduleItemStillConsideredLive(final KompatInstant now)
    {
        TiEpgScheduleItem currentEpgScheduleItem = this.epgScheduleItem;
        return currentEpgScheduleItem != null && SCRATCHDateUtils.addDuration(currentEpgScheduleItem.getEndDate(), this.refreshModulation).compareTo(now) >= 0;
    }

    /**
     * Requires that no token is held. Resets the last value so the first emission is processed,
     * then keeps the new token both in the manager and in parentalControlLockedToken.
     */
    private void subscribeToParentalControl(SCRATCHSubscriptionManager subscriptionManagerAutoCleanup)
    {
        Validate.isTrue(parentalControlLockedToken.get() == null);
        parentalControlSettingsConfigurationLastValue = null;
        SCRATCHCancelableUtil.safeCancel(parentalControlLockedToken.getAndSet(null));
        // The 500 ms debounce folds a burst of settings changes into one refresh.
        SCRATCHObservableToken sCRATCHObservableToken = this.parentalControlSettingsConfiguration
                .debounce(500L, TimeUnit.MILLISECONDS)
                .subscribe(new ParentalControlSettingsConfigurationCallback(subscriptionManagerAutoCleanup, this));

        subscriptionManagerAutoCleanup.add(sCRATCHObservableToken);
        SCRATCHCancelableUtil.safeCancel(parentalControlLockedToken.getAndSet(sCRATCHObservableToken));
    }

    /**
     * On each new parental-control state it loads the schedule when the cached item is no longer
     * live, loads the program detail when the item is live but has none, and otherwise just
     * refreshes timers, icons and titles.
     */
    private static class ParentalControlSettingsConfigurationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<ParentalControlSettingsConfiguration>, DynamicCardSubSectionItemForCurrentProgramOnChannel>
    {
        ParentalControlSettingsConfigurationCallback(SCRATCHSubscriptionManager masterSubscriptionManager, DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            super(masterSubscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHStateData<ParentalControlSettingsConfiguration> stateData, final DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            if (!parent.isAttached())
            {
                return;
            }

            // Equal states are dropped, so only a real change or a reset of the last value
            // triggers work.
            if (!SCRATCHObjectUtils.nullSafeObjectEquals(parent.parentalControlSettingsConfigurationLastValue, stateData))
            {
                parent.parentalControlSettingsConfigurationLastValue = stateData;
                KompatInstant now = parent.dateProvider.now();
                EpgScheduleItem currentEpgScheduleItem = parent.epgScheduleItem;
                boolean isScheduleItemStillConsideredLive = parent.isScheduleItemStillConsideredLive(now);
                if (!isScheduleItemStillConsideredLive)
                {
                    // The epg schedule item has expired! lets fetch the new program
                    SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> operation = parent.channel.createANewFetchEpgScheduleItemObservable(now, 0);
                    // Only the first non-pending state is taken, so this subscription handles
                    // exactly one result or error.
                    operation.filter(SCRATCHFilters.<SCRATCHStateData<List<EpgScheduleItem>>>isNotPending()).first().subscribe(new AfterParentalControlFetchEpgScheduleItemsOperationCallback(masterSubscriptionManager(), parent));
                }
                else if (currentEpgScheduleItem != null)
                {
                    if (parent.programDetail != null)
                    {
                        // Reached after every fetch while the item is still live and detailed,
                        // which is how recording changes update the icons and accessible text
                        // below.
                        parent.scheduleUpdateEpgScheduleItemTimer(currentEpgScheduleItem, masterSubscriptionManager());
                        parent.setStateIcons(parent.getStateIconsFromRecordingState(currentEpgScheduleItem));
                        parent.setRecordingStateAccessibleDescription(parent.getRecordingStateAccessibleDescription(currentEpgScheduleItem));
                        parent.updateTitleAndSubtitlesThenScheduleUpdateTimeRemainingTimer(masterSubscriptionManager());
                    }
                    else
                    {
                        // The item is known but its detail is missing, for instance after a detail
                        // error; ProgramDetailCallback finishes the display.
                        SCRATCHObservable<SCRATCHStateData<ProgramDetail>> operation = parent.programDetailService.programDetail(currentEpgScheduleItem.getProgramId());
                        operation.subscribe(new ProgramDetailCallback(masterSubscriptionManager(), parent));
                    }
                }
            }
        }
    }

    /**
     * Adopts the first entry of a fetched schedule list as the program on now.
     */
    private static class AfterParentalControlFetchEpgScheduleItemsOperationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<List<EpgScheduleItem>>, DynamicCardSubSectionItemForCurrentProgramOnChannel>
    {
        AfterParentalControlFetchEpgScheduleItemsOperationCallback(SCRATCHSubscriptionManager masterSubscriptionManager, DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            super(masterSubscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHStateData<List<EpgScheduleItem>> stateData, DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            if (!parent.isAttached())
            {
                return;
            }

            // On error the item is cleared and the marker chain set pending; programDetail stays,
            // but updateTitleAndSubtitlesThenScheduleUpdateTimeRemainingTimer does nothing while
            // the item is null.
            if (stateData.hasErrors())
            {
                parent.epgScheduleItem = null;
                parent.epgScheduleItemObservable.notifyPending();
                return;
            }

            parent.epgItemEndModulationDuration.set(SCRATCHDuration.ofZero());

            // Once there is no error, data is required and Validate.notNull rejects a missing
            // list.
            final List<EpgScheduleItem> epgScheduleItems = Validate.notNull(stateData.getData());
            if (!epgScheduleItems.isEmpty())
            {
                EpgScheduleItem newScheduleItem = epgScheduleItems.get(0);
                EpgScheduleItem oldScheduleItem = parent.epgScheduleItem;
                // items without a program id are not taken
                boolean scheduleNeedsUpdates = StringUtils.isNotBlank(newScheduleItem.getProgramId()) && !SCRATCHObjectUtils.nullSafeObjectEquals(parent.epgScheduleItem, newScheduleItem);

                // Example: a result equal to the current item skips reloading and only restarts
                // timers and titles; a result with a blank program id is not adopted and, when no
                // item was shown before, changes nothing.
                if (scheduleNeedsUpdates)
                {
                    parent.epgScheduleItem = newScheduleItem;
                    // Set before the detail request, because ProgramDetailCallback and
                    // DownloadUniqueIdMapper read the new item from the field.
                    parent.epgScheduleItemObservable.notifySuccess(newScheduleItem);

                    SCRATCHObservable<SCRATCHStateData<ProgramDetail>> operation = parent.programDetailService.programDetail(newScheduleItem.getProgramId());
                    operation.subscribe(new ProgramDetailCallback(masterSubscriptionManager(), parent));
                }
                else if (oldScheduleItem != null)
                {
                    parent.scheduleUpdateEpgScheduleItemTimer(oldScheduleItem, masterSubscriptionManager());
                    parent.updateTitleAndSubtitlesThenScheduleUpdateTimeRemainingTimer(masterSubscriptionManager());
                }
            }
            else
            {
                parent.epgScheduleItem = null;
                parent.epgScheduleItemObservable.notifyPending();
            }
        }
    }

    /**
     * Requires that no recording token is held; doDetach clears it.
     */
    private void subscribeToRecordingState(SCRATCHSubscriptionManager subscriptionManagerAutoCleanup)
    {
        Validate.isTrue(recordingStateChangedToken == null);
        SCRATCHCancelableUtil.safeCancel(recordingStateChangedToken);

        // Each later recordings emission triggers a fetch, so icons follow new or removed
        // recordings.
        recordingStateChangedToken = pvrService.recordings()
                .skip(1) // skip the initial event
                .subscribe(new RecordingStateChangedCallback(subscriptionManagerAutoCleanup, this));
        subscriptionManagerAutoCleanup.add(recordingStateChangedToken);
    }

    /**
     * Ignores the recordings payload itself; any change just requests a fetch.
     */
    private static class RecordingStateChangedCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<Recordings>, DynamicCardSubSectionItemForCurrentProgramOnChannel>
    {
        RecordingStateChangedCallback(SCRATCHSubscriptionManager masterSubscriptionManager, DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            super(masterSubscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHStateData<Recordings> stateData, DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            if (!parent.isAttached())
            {
                return;
            }

            parent.fetchEpgScheduleItem(masterSubscriptionManager());
        }
    }

    /**
     * Schedules one refresh after the time reported until the next minute, plus one millisecond.
     * Example: if msUntilNextMinute returns 14700, the timer fires after 14701 ms.
     */
    private void scheduleUpdateTimeRemainingTimer(SCRATCHSubscriptionManager subscriptionManagerAutoCleanup)
    {
        // Cancelled first so at most one minute timer is pending.
        cancelUpdateTimeRemainingTimer();

        long millisecondsUntilNextMinute = SCRATCHDateUtils.msUntilNextMinute(dateProvider.now().toEpochMilliseconds());

        if (millisecondsUntilNextMinute > 0)
        {
            SCRATCHTimer sCRATCHTimer = timerFactory.createNew();
            SCRATCHCancelableUtil.safeCancel(updateTimeRemainingTimer.getAndSet(sCRATCHTimer));
            // Registered with the manager so it is released with the other attach-time
            // subscriptions.
            sCRATCHTimer.schedule(new UpdateTimeRemainingTimerCallback(this, subscriptionManagerAutoCleanup),millisecondsUntilNextMinute + 1);
            subscriptionManagerAutoCleanup.add(sCRATCHTimer);
        }
        else
        {
            // can happen right at the time the minute changes
            updateTitleAndSubtitlesThenScheduleUpdateTimeRemainingTimer(subscriptionManagerAutoCleanup);
        }
    }

    /**
     * Each firing refreshes the titles, which schedules the next minute timer; the loop ends on
     * detach or once the item or detail is missing.
     */
    private static class UpdateTimeRemainingTimerCallback extends SCRATCHTimerCallbackWithWeakParent<DynamicCardSubSectionItemForCurrentProgramOnChannel>
    {
        private final SCRATCHSubscriptionManager subscriptionManager;

        private UpdateTimeRemainingTimerCallback(DynamicCardSubSectionItemForCurrentProgramOnChannel parent, SCRATCHSubscriptionManager subscriptionManager)
        {
            super(parent);
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        protected void onTimeCompletion(DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            if (!parent.isAttached())
            {
                return;
            }

            // Cleared before the refresh, so the reschedule that follows finds no timer to cancel.
            parent.updateTimeRemainingTimer.set(null);
            parent.updateTitleAndSubtitlesThenScheduleUpdateTimeRemainingTimer(this.subscriptionManager);
        }
    }

    /**
     * Does nothing unless both item and detail are present, which also stops the minute loop.
     */
    private void updateTitleAndSubtitlesThenScheduleUpdateTimeRemainingTimer(SCRATCHSubscriptionManager subscriptionManagerAutoCleanup)
    {
        EpgScheduleItem currentEpgScheduleItem = this.epgScheduleItem;
        if (currentEpgScheduleItem != null && programDetail != null)
        {
            setTitleAndSubtitlesForProgramDetail(currentEpgScheduleItem);
            this.notifyAsUpdated();
            scheduleUpdateTimeRemainingTimer(subscriptionManagerAutoCleanup);
        }
    }

    /**
     * Applies the loaded program detail to the current schedule item; pending states are ignored.
     */
    private static class ProgramDetailCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<ProgramDetail>, DynamicCardSubSectionItemForCurrentProgramOnChannel>
    {
        ProgramDetailCallback(SCRATCHSubscriptionManager masterSubscriptionManager, DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            super(masterSubscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHStateData<ProgramDetail> stateData, DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            final EpgScheduleItem currentEpgScheduleItem = parent.epgScheduleItem;
            if (!parent.isAttached() || currentEpgScheduleItem == null)
            {
                return;
            }

            // Error: the title falls back to the schedule item's own title, subtitles stay as they
            // were and no minute timer starts, but the end-of-item fetch is still scheduled.
            if (stateData.hasErrors())
            {
                parent.programDetail = null;
                parent.setTitle(currentEpgScheduleItem.getTitle());
                parent.notifyAsUpdated();
                parent.scheduleUpdateEpgScheduleItemTimer(currentEpgScheduleItem, masterSubscriptionManager());
            }
            else if (!stateData.isPending())
            {
                // Stored first, because the artwork, title, icon and accessible-text helpers below
                // all read it.
                parent.programDetail = stateData.getData();
                parent.setArtworkTypeForProgramDetail();
                parent.setArtworks(parent.programDetail.getArtworks());
                parent.setTitleAndSubtitlesForProgramDetail(currentEpgScheduleItem);
                List<StateIcon> stateIcons = parent.getStateIconsFromRecordingState(currentEpgScheduleItem);
                parent.setStateIcons(stateIcons);
                parent.setRecordingStateAccessibleDescription(parent.getRecordingStateAccessibleDescription(currentEpgScheduleItem));
                parent.notifyAsUpdated();

                // Both timers start only after the detail is stored, since the minute refresh
                // needs it.
                parent.scheduleUpdateEpgScheduleItemTimer(currentEpgScheduleItem, masterSubscriptionManager());
                parent.scheduleUpdateTimeRemainingTimer(masterSubscriptionManager());
            }
        }
    }

    /**
     * Example: 90000 ms until the end with zero modulation gives a 90000 ms timer; an item whose
     * end is now or already past triggers a fetch at once instead.
     */
    private void scheduleUpdateEpgScheduleItemTimer(EpgScheduleItem epgScheduleItem, SCRATCHSubscriptionManager subscriptionManagerAutoCleanup)
    {
        // cancel a potential existing timer to fetch next schedule item
        cancelFetchNextScheduleItemTimer();

        KompatInstant now = dateProvider.now();
        long msBetweenEpgStartEndDate = SCRATCHDateUtils.msBetweenDates(now, epgScheduleItem.getEndDate());
        if (msBetweenEpgStartEndDate > 0)
        {
            SCRATCHTimer sCRATCHTimer = timerFactory.createNew();
            // Kept in the field so cancelFetchNextScheduleItemTimer can cancel it on reschedule or
            // detach.
            fetchNextScheduleItemTimer = sCRATCHTimer;
            sCRATCHTimer.schedule(new FetchNextScheduleItemTimerCallback(this, subscriptionManagerAutoCleanup), msBetweenEpgStartEndDate + epgItemEndModulationDuration.get().toMillis());
            subscriptionManagerAutoCleanup.add(sCRATCHTimer);
        }
        else
        {
            // the epg schedule item has already ended
            fetchEpgScheduleItem(subscriptionManagerAutoCleanup);
        }
    }

    /**
     * Clears the timer that just fired and requests the next schedule item.
     */
    private static class FetchNextScheduleItemTimerCallback extends SCRATCHTimerCallbackWithWeakParent<DynamicCardSubSectionItemForCurrentProgramOnChannel>
    {
        private final SCRATCHSubscriptionManager subscriptionManager;

        private FetchNextScheduleItemTimerCallback(DynamicCardSubSectionItemForCurrentProgramOnChannel parent, SCRATCHSubscriptionManager subscriptionManager)
        {
            super(parent);
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        protected void onTimeCompletion(DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            if (!parent.isAttached())
            {
                return;
            }

            parent.fetchNextScheduleItemTimer = null;
            parent.fetchEpgScheduleItem(this.subscriptionManager);
        }
    }

    /**
     * Only TV shows and movies change the artwork type; other show types keep the current one,
     * which is PROGRAM from initialize unless changed earlier.
     */
    private void setArtworkTypeForProgramDetail()
    {
        switch (programDetail.getShowType())
        {
            case TV_SHOW:
                this.setArtworkType(ArtworkType.PROGRAM);
                break;
            case MOVIE:
                this.setArtworkType(ArtworkType.POSTER);
                break;
            default:
                break;
        }
    }

    /**
     * With a non-blank episode title, the episode is the title and the show title, if not blank,
     * becomes the first subtitle; otherwise the show title is the title. Remaining time is always
     * the last subtitle, and the accessible list mirrors the visible one.
     */
    private void setTitleAndSubtitlesForProgramDetail(EpgScheduleItem epgScheduleItem)
    {
        List<String> subtitles = new ArrayList<>();
        List<String> accessibleSubtitles = new ArrayList<>();

        if (StringUtils.isNotBlank(programDetail.getEpisodeTitle()))
        {
            this.setTitle(programDetail.getEpisodeTitle());
            if (StringUtils.isNotBlank(programDetail.getTitle()))
            {
                subtitles.add(programDetail.getTitle());
                accessibleSubtitles.add(programDetail.getTitle());
            }
        }
        else
        {
            this.setTitle(programDetail.getTitle());
        }

        subtitles.add(timeRemaining(epgScheduleItem));
        accessibleSubtitles.add(timeRemainingAccessibleDescription(epgScheduleItem));

        this.setAccessibleSubtitlesDescription(accessibleSubtitles);
        this.setSubtitles(subtitles);
    }

    private String timeRemaining(EpgScheduleItem epgScheduleItem)
    {
        return DateFormatterUtils.remainingDuration(secondsUntilEndDate(epgScheduleItem));
    }

    private String timeRemainingAccessibleDescription(EpgScheduleItem epgScheduleItem)
    {
        return DateFormatterUtils.remainingDurationAccessible(secondsUntilEndDate(epgScheduleItem));
    }

    /**
     * Clamped to at least 1, so an item already past its end shows one second left rather than
     * zero or a negative value. Example: an end 30 s ago gives -30, returned as 1; the long result
     * is narrowed to int.
     */
    private int secondsUntilEndDate(EpgScheduleItem epgScheduleItem) {
        int secondsBetweenDates = (int) SCRATCHDateUtils.secondsBetweenDates(dateProvider.now(), epgScheduleItem.getEndDate());
        return secondsBetweenDates <= 0 ? 1 : secondsBetweenDates;
    }

    /**
     * Needs programDetail for the series id; every caller here checks it is non-null first.
     */
    private List<StateIcon> getStateIconsFromRecordingState(EpgScheduleItem epgScheduleItem)
    {
        return DynamicCardSubSectionItem.StateIcon.valueOf(RecordingHelper.getRecordingState(RecordingHelper.getRecordingStates(this.pvrService, this.channel,
                epgScheduleItem.getProgramId(), epgScheduleItem.getStartDate(), this.programDetail.getPvrSeriesId())));
    }

    /**
     * Same recording-state lookup as getStateIconsFromRecordingState, reduced to its accessible
     * text.
     */
    private String getRecordingStateAccessibleDescription(EpgScheduleItem epgScheduleItem)
    {
        return RecordingHelper.getRecordingState(RecordingHelper.getRecordingStates(this.pvrService, this.channel,
                epgScheduleItem.getProgramId(), epgScheduleItem.getStartDate(), this.programDetail.getPvrSeriesId())).getAccessibleDescription();
    }

    /**
     * Unlike the other callbacks, it does not check isAttached before updating the item.
     */
    private static class SetMarkerAndNotifyAsUpdated  extends SCRATCHObservableCallbackWithWeakParent<Marker, DynamicCardSubSectionItemForCurrentProgramOnChannel>
    {
        SetMarkerAndNotifyAsUpdated(SCRATCHSubscriptionManager masterSubscriptionManager, DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            super(masterSubscriptionManager, parent);
        }

        @Override
        protected void onEvent(Marker marker, DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            parent.setMarker(marker);
            parent.notifyAsUpdated();
        }
    }

    /**
     * Joins the latest values of three streams with comma separators: the content text recomputed
     * on each updated() event, the currently-playing label while highlighted and an empty string
     * otherwise, and the marker's description.
     */
    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        SCRATCHObservable<String> contentDescription = updated().map(new AccessibleDescriptionMapper(this));
        SCRATCHObservable<String> currentlyPlayingDescription = isHighlighted().map(Mappers.asEitherOr(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CURRENTLY_PLAYING.get(), ""));
        SCRATCHObservable<String> markerDescription = getMarker().accessibleDescription();

        return SCRATCHObservableCombineLatest.builder()
                .append(contentDescription)
                .append(currentlyPlayingDescription)
                .append(markerDescription)
                .buildEx()
                .map(Mappers.joinStrings(", ", contentDescription, currentlyPlayingDescription, markerDescription));
    }

    /**
     * Builds the spoken content text from the title, channel name and number, the accessible
     * subtitles joined by commas, and the recording state.
     */
    private static class AccessibleDescriptionMapper extends SCRATCHFunctionWithWeakParent<SCRATCHNoContent, String, DynamicCardSubSectionItemForCurrentProgramOnChannel>
    {
        public AccessibleDescriptionMapper(DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            super(parent);
        }

        @Override
        protected String apply(SCRATCHNoContent input, DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            return StringUtils.joinStringsWithCommaSeparator(
                    parent.getTitle(),
                    parent.channel.getFormattedAccessibleDescriptionName(),
                    parent.channel.getFormattedAccessibleDescriptionNumber(),
                    StringUtils.joinStringsWithCommaSeparator(parent.getAccessibleSubtitlesDescriptions()),
                    parent.recordingStateAccessibleDescription
            );
        }

        @Override
        protected String defaultValue()
        {
            // An empty string is the value this mapper falls back to.
            return "";
        }
    }

    public void setRecordingStateAccessibleDescription(String recordingStateAccessibleDescription)
    {
        this.recordingStateAccessibleDescription = recordingStateAccessibleDescription;
    }

    /**
     * Ignores its input value and reads the parent's current item, so each emission maps whatever
     * the field holds at that moment.
     */
    private static class DownloadUniqueIdMapper extends SCRATCHFunctionWithWeakParent<SCRATCHStateData<EpgScheduleItem>, SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>>, DynamicCardSubSectionItemForCurrentProgramOnChannel>
    {
        private final PvrService pvrService;

        DownloadUniqueIdMapper(DynamicCardSubSectionItemForCurrentProgramOnChannel parent, PvrService pvrService)
        {
            super(parent);
            this.pvrService = pvrService;
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> apply(SCRATCHStateData<EpgScheduleItem> epgScheduleItemStateData,
                                                                                   DynamicCardSubSectionItemForCurrentProgramOnChannel parent)
        {
            EpgScheduleItem epgScheduleItem = parent.epgScheduleItem;
            // With no item, a single error state is emitted instead of an asset id.
            if (epgScheduleItem == null)
            {
                return defaultValue();
            }

            // Identifies the recording by channel, start date, program id and series id of the
            // current item.
            return RecordingAssetUniqueIdObservable.from(this.pvrService,
                    epgScheduleItem.getChannelId(),
                    epgScheduleItem.getStartDate(),
                    epgScheduleItem.getProgramId(),
                    epgScheduleItem.getPvrSeriesId());
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> defaultValue()
        {
            return SCRATCHObservables.just(SCRATCHStateData.<DownloadAssetUniqueId>createWithError(new SCRATCHError(0, "Recording not found"), null));
        }
    }
}
