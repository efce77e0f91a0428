/*
 * Publishes the schedule item airing now on one channel as a stream of state data, and keeps it
 * current. On connect it combines the channel lookup with the parental control settings. Once both
 * have settled and the channel is found, it fetches the single item at the current time. Each
 * successful fetch arms an alarm for the end of that item, or for one minute later when nothing is
 * airing, and each alarm expiry starts a fetch for that instant, so fetches and alarms alternate.
 * A pending state is emitted on construction and again after deserialization.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The currently playing schedule item on a {@link EpgChannel}
 * first obtains the {@link EpgChannel} from a {@link FilteredEpgChannelService}
 * and then fetches the first {@link EpgScheduleItem} at the date obtained from a {@link com.dralanor.scratch.core.date.SCRATCHDateProvider}
 */
@SuppressWarnings("serial")
public class CurrentlyPlayingEpgScheduleItemOnChannel extends SCRATCHColdObservable<SCRATCHStateData<EpgScheduleItem>> {

    /**
     * Evaluates to 1, since converting minutes to minutes leaves the value unchanged. It is passed
     * to addMinutes, so the retry when nothing is airing comes one minute after the current time.
     */
    private static final long DURATION_FALLBACK = TimeUnit.MINUTES.toMinutes(1);

    private final SCRATCHDateProvider dateProvider;

    private final String channelId;
    /**
     * Only its pending state is checked: while it is pending no schedule item is fetched, and its
     * value is not otherwise read.
     */
    private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings;
    private final FilteredEpgChannelService epgChannelService;
    private final SCRATCHAlarmClock alarmClock;

    /**
     * Every collaborator must be non-null. The last step emits a pending state before any channel
     * lookup has started.
     */
    public CurrentlyPlayingEpgScheduleItemOnChannel(String channelId,
                                                    FilteredEpgChannelService epgChannelService,
                                                    SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings,
                                                    SCRATCHDateProvider dateProvider,
                                                    SCRATCHAlarmClock alarmClock,
                                                    SCRATCHDispatchQueue dispatchQueue) {
        super(dispatchQueue);
        this.channelId = Validate.notNull(channelId);
        this.epgChannelService = Validate.notNull(epgChannelService);
        this.parentalControlSettings = Validate.notNull(parentalControlSettings);
        this.dateProvider = Validate.notNull(dateProvider);
        this.alarmClock = Validate.notNull(alarmClock);
        initializeTransientCurrentlyPlayingEpgScheduleItemOnChannel();
    }

    /**
     * Shared by the constructor and readObject, so both a new instance and a deserialized one
     * start out pending.
     */
    private void initializeTransientCurrentlyPlayingEpgScheduleItemOnChannel() {
        notifyEvent(SCRATCHStateData.<EpgScheduleItem>createPending());
    }

    /**
     * Custom deserialization hook: it restores the serialized fields, then re-emits pending, the
     * same way the constructor does.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        initializeTransientCurrentlyPlayingEpgScheduleItemOnChannel();
    }

    /**
     * Builds the pipeline for one connection: it looks up the channel by id, combines that with
     * the parental control settings, and subscribes the change callback. Both the channel
     * observable and the combined observable are added to the subscription manager.
     */
    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelByIdObservable = epgChannelService.channelById(channelId);
        subscriptionManager.add(new SCRATCHObjectReference<>(channelByIdObservable));
        SCRATCHObservableCombineLatest.Builder combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
        // The keys returned by the builder are later used to pull each source's latest value out
        // of the combined Object[] event, so both are handed to the callback.
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsKey = combineLatestBuilder.addObservable(parentalControlSettings);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> channelByIdKey = combineLatestBuilder.addObservable(channelByIdObservable);
        SCRATCHObservableImpl<Object[]> combinedEvent = combineLatestBuilder.build();

        subscriptionManager.add(new SCRATCHObjectReference<>(combinedEvent));
        // Each emission of the combined source, from either the channel or the settings, reaches
        // the callback's onEvent.
        combinedEvent.subscribe(
                new FetchScheduleItemOnChangeCallback(
                        subscriptionManager,
                        this,
                        parentalControlSettingsKey,
                        channelByIdKey,
                        dateProvider
                )
        );
    }

    /**
     * Asks the channel for schedule items from date with a limit of 1, and reacts to the first
     * settled result. It is called with the current time after a channel event, and with an
     * alarm's target time after expiry, so date is the moment whose item is wanted.
     */
    private void createScheduleItemObservableForDate(SCRATCHSubscriptionManager parentSubscriptionManager,
                                                     EpgChannel channel,
                                                     KompatInstant date) {
        SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> getCurrentEpgScheduleItemOnChannelOperation =
                channel.createANewFetchEpgScheduleItemObservable(date, 1);

        // Pending updates are filtered out and first() keeps one settled result, so each call
        // delivers at most one success or error to the callback.
        getCurrentEpgScheduleItemOnChannelOperation
                .filter(SCRATCHFilters.isNotPending())
                .first()
                .subscribe(new FetchEpgScheduleItemOperationCallback(
                        parentSubscriptionManager,
                        this,
                        channel,
                        dateProvider,
                        alarmClock));
    }

    /**
     * Reacts to every emission of the combined channel and settings source. It either reports
     * pending, reports the channel error, or starts a fetch.
     */
    private static class FetchScheduleItemOnChangeCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<Object[], CurrentlyPlayingEpgScheduleItemOnChannel> {

        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsKey;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> channelByIdKey;
        private final SCRATCHDateProvider dateProvider;

        private FetchScheduleItemOnChangeCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                  CurrentlyPlayingEpgScheduleItemOnChannel parent,
                                                  SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsKey,
                                                  SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> channelByIdKey,
                                                  SCRATCHDateProvider dateProvider) {
            super(subscriptionManager, parent);
            this.parentalControlSettingsKey = parentalControlSettingsKey;
            this.channelByIdKey = channelByIdKey;
            this.dateProvider = dateProvider;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager,
                               Object[] args,
                               CurrentlyPlayingEpgScheduleItemOnChannel parent) {
            SCRATCHStateData<EpgChannel> channelResult = channelByIdKey.getFromArray(args);
            SCRATCHStateData<ParentalControlSettingsConfiguration> settings = parentalControlSettingsKey.getFromArray(args);

            // A pending source in either position wins, so a channel error is reported only once
            // the settings have settled as well. Errors in the settings do not block the fetch.
            if (channelResult.isPending() || settings.isPending()) {
                parent.notifyEvent(SCRATCHStateData.<EpgScheduleItem>createPending());
            } else if (channelResult.hasErrors()) {
                parent.notifyEvent(SCRATCHStateData.<EpgScheduleItem>createWithErrors(channelResult.getErrors(), null));
            } else if (channelResult.isSuccess()) {
                // The fetch is for the current time and is tied to the child subscription manager
                // that comes with this event. A channel state that is neither pending, failed nor
                // successful emits nothing.
                parent.createScheduleItemObservableForDate(childSubscriptionManager, channelResult.getData(), dateProvider.now());
            }
        }
    }

    /**
     * Turns one settled schedule fetch into the parent's next event and arms the alarm for the
     * following fetch.
     */
    private static class FetchEpgScheduleItemOperationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHStateData<List<EpgScheduleItem>>, CurrentlyPlayingEpgScheduleItemOnChannel> {

        private final EpgChannel channel;
        private final SCRATCHDateProvider dateProvider;
        private final SCRATCHAlarmClock alarmClock;

        private FetchEpgScheduleItemOperationCallback(SCRATCHSubscriptionManager parentSubscriptionManager,
                                                      CurrentlyPlayingEpgScheduleItemOnChannel parent,
                                                      EpgChannel channel,
                                                      SCRATCHDateProvider dateProvider,
                                                      SCRATCHAlarmClock alarmClock) {
            super(parentSubscriptionManager, parent);
            this.channel = channel;
            this.dateProvider = dateProvider;
            this.alarmClock = alarmClock;
        }

        @Override
        protected void onEvent(SCRATCHStateData<List<EpgScheduleItem>> stateData, CurrentlyPlayingEpgScheduleItemOnChannel parent) {
            // Errors are forwarded as they are and no alarm is armed. After a failed fetch the
            // cycle stops until the combined source emits again.
            if (stateData.hasErrors()) {
                parent.notifyEvent(SCRATCHStateData.<EpgScheduleItem>createWithErrors(stateData.getErrors(), null));
            } else if (stateData.isSuccess()) {
                // An empty list yields null. Readers take a success as carrying an item, so an error
                // with no item is sent instead, and a retry is armed one minute from now.
                EpgScheduleItem currentEpgScheduleItem = SCRATCHCollectionUtils.firstOrNull(stateData.getData());
                boolean hasCurrentScheduleItem = (currentEpgScheduleItem != null);
                if(hasCurrentScheduleItem){
                    parent.notifyEvent(SCRATCHStateData.createSuccess(currentEpgScheduleItem));
                } else {
                    parent.notifyEvent(SCRATCHStateData.<EpgScheduleItem>createWithError(new SCRATCHError(1, "No schedule item currently playing"), null));
                }
                // Example: an item starting at 20:00 and lasting 30 minutes arms the alarm for
                // 20:30. With no item and a current time of 20:12, the alarm is set for 20:13.
                final KompatInstant nextScheduleItemDate = hasCurrentScheduleItem ? nextScheduleDate(currentEpgScheduleItem) : nextScheduleItemDateFallback();
                // The alarm is attached to this callback's master subscription manager; the
                // parameter there is named childSubscriptionManager.
                scheduleNextAlarm(masterSubscriptionManager(), parent, nextScheduleItemDate);
            }
        }

        /**
         * End of the item, computed as its start plus its duration in minutes. This is the instant
         * the next fetch will ask about.
         */
        private KompatInstant nextScheduleDate(EpgScheduleItem epgScheduleItem) {
            return SCRATCHDateUtils.addMinutes(
                    epgScheduleItem.getStartDate(),
                    epgScheduleItem.getDurationInMinutes()
            );
        }

        /**
         * The current time plus DURATION_FALLBACK minutes.
         */
        private KompatInstant nextScheduleItemDateFallback() {
            return SCRATCHDateUtils.addMinutes(
                    dateProvider.now(),
                    DURATION_FALLBACK
            );
        }

        /**
         * Converts the target instant to epoch milliseconds for the alarm clock and adds the alarm
         * observable to the given manager. It then subscribes a callback that keeps the channel
         * and the target instant.
         */
        private void scheduleNextAlarm(SCRATCHSubscriptionManager childSubscriptionManager, CurrentlyPlayingEpgScheduleItemOnChannel parent, KompatInstant nextScheduleItemDate) {
            SCRATCHObservable<SCRATCHAlarmClock.AlarmStatus> alarmObservable = alarmClock.createAlarm(SCRATCHMoment.createInstance(nextScheduleItemDate.toEpochMilliseconds()));
            childSubscriptionManager.add(new SCRATCHObjectReference<>(alarmObservable));
            alarmObservable.subscribe(new NextScheduleItemAlarmCallback(
                    childSubscriptionManager,
                    parent,
                    channel,
                    nextScheduleItemDate
            ));
        }

        /**
         * Waits for the alarm and, when it expires, fetches the schedule item at the instant the
         * alarm was set for.
         */
        private static class NextScheduleItemAlarmCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHAlarmClock.AlarmStatus, CurrentlyPlayingEpgScheduleItemOnChannel> {
            private final EpgChannel channel;
            private final KompatInstant nextScheduleItemDate;

            private NextScheduleItemAlarmCallback(SCRATCHSubscriptionManager childSubscriptionManager,
                                                  CurrentlyPlayingEpgScheduleItemOnChannel parent,
                                                  EpgChannel channel,
                                                  KompatInstant nextScheduleItemDate) {
                super(childSubscriptionManager, parent);
                this.channel = channel;
                this.nextScheduleItemDate = nextScheduleItemDate;
            }

            @Override
            protected void onEvent(SCRATCHAlarmClock.AlarmStatus alarmStatus, CurrentlyPlayingEpgScheduleItemOnChannel parent) {
                // Any other status is ignored, so only an expired alarm starts the next fetch.
                if (alarmStatus == SCRATCHAlarmClock.AlarmStatus.EXPIRED) {
                    // The stored target instant is used instead of now, so the fetch asks for the
                    // item at the previous item's end even if the alarm fires late. That fetch
                    // arms the next alarm in turn.
                    parent.createScheduleItemObservableForDate(
                            masterSubscriptionManager(),
                            channel,
                            nextScheduleItemDate
                    );
                }
            }
        }
    }
}
