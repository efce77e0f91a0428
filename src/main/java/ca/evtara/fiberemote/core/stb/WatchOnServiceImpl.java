/*
 * Tracks what the active watchable device is playing and publishes it as a PlaybackState to
 * WatchOnService listeners, while relaying tuning results to TuningService listeners. Channel list
 * updates, device switches, tuning callbacks, STB events and timers all lead to
 * generateNewStateForChannel, which cancels earlier state generation and branches on the channel
 * type into an empty, live, PVR or VOD path. The live, PVR and VOD paths end in a notifyStateFor
 * method that compares the new state with the last one, notifies only on a change, and restarts a
 * one-second program time timer and a five-second refresh timer. The live path also schedules a
 * task for when the program ends. Channel up and down walk the full channel list to reach the next
 * tunable channel. The methods share state through fields such as currentChannel,
 * currentPlaybackState, allChannels and tunableChannels, and many of them are synchronized on this
 * object.
 */
package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsContentFactory;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgAllChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.filters.channel.TunableChannelFilterHelper;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.scheduler.BaseScheduledTask;
import ca.evtara.fiberemote.core.scheduler.TaskScheduler;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.stb.state.EmptyPlaybackInfo;
import ca.evtara.fiberemote.core.stb.state.EmptyPlaybackStateImpl;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.core.universal.usecases.UniversalVodAssetsUseCase;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.event.movetoscratch.SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableEmitter;
import com.dralanor.scratch.core.event.SCRATCHObservableOnSubscribe;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WatchOnServiceImpl implements WatchOnService
{
    /**
     * 5000 ms. postRefresh waits this long after a state is published or a tune is sent, then
     * calls refreshState. Each postRefresh cancels the timer still pending, so only the latest
     * request fires.
     */
    private static final long POST_REFRESH_DELAY_MS = TimeUnit.SECONDS.toMillis(5);
    /**
     * 1000 ms between onProgramTimeChange notifications. The timer callback schedules a fresh
     * timer after each tick, so ticks repeat until cancelled.
     */
    private static final long REFRESH_CURRENT_PROGRAM_STATUS_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * 60000 ms. Used by scheduleNextEpgScheduleItemUpdate when the program end cannot be computed
     * or has already passed, so the refresh task still runs.
     */
    private static final long REFRESH_CURRENT_PROGRAM_FALLBACK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Returned by writeReplace in place of this instance.
     */
    private final SerializableStandIn<WatchOnService> standIn;
    private final DateProvider dateProvider;
    private final WatchableDeviceService watchableDeviceService;
    private final TaskScheduler taskScheduler;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final ProgramDetailService programDetailService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final UniversalVodAssetsUseCase universalVodAssetsUseCase;

    /**
     * Built from the main dispatch queue through wrapDispatchQueueIfNotSerial. Tuning listeners
     * are added with this queue, and watch-on listeners with their own queue built the same way.
     */
    private final SCRATCHDispatchQueue tuningServiceListenersSerialDispatchQueue;
    private final SCRATCHDispatchQueue watchOnServiceListenersSerialDispatchQueue;

    //Per WatchableDevice objects
    private WatchableDevice currentWatchableDevice;
    /**
     * Subscription to the current device's awake observable. It is cancelled and cleared in
     * stopMonitoringCurrentWatchableDevice, so a replaced device no longer feeds stbAwake.
     */
    private SCRATCHObservableToken activeStbAwakeToken;

    /**
     * Holds the two long-lived subscriptions made in the constructor, for channel list updates and
     * active device changes.
     */
    protected final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Holds the subscriptions of the state request in flight. cancelAllPreviousStateGeneration
     * cancels it and swaps in a new manager, so callbacks tied to an earlier channel are cancelled
     * with it.
     */
    private SCRATCHSubscriptionManager stateGenerationSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Channel the latest state was generated for. It is null when the STB channel number matches
     * no channel in allChannels, or after a tune to -1.
     */
    private EpgChannel currentChannel;
    /**
     * Last channel number reported by a tuning success. It stays null until the first success, is
     * copied into empty states, and is replayed to each new tuning listener.
     */
    private Integer currentChannelNumber;
    /**
     * Seeded from the tuning service in the constructor and updated whenever the current channel
     * changes. handleChannelResults uses it to find previousChannel in each new channel list.
     */
    private int previousChannelNumber;

    /**
     * Both listeners reach this service only through a weak reference and return early once it has
     * been collected.
     */
    private final MyTuningServiceListener tuningServiceListener = new MyTuningServiceListener(this);
    private final MyStbEventListener stbEventListener = new MyStbEventListener(this);
    private final SCRATCHRegisteredListeners<TuningService.Listener> tuningServiceListeners = new SCRATCHRegisteredListeners<TuningService.Listener>();
    private final SCRATCHRegisteredListeners<WatchOnService.Listener> watchOnServiceListeners = new SCRATCHRegisteredListeners<WatchOnService.Listener>();
    private final Logger       logger              = LoggerFactory.withName(getClass()).build();
    /**
     * Fed both by the device's awake observable and by onStbAwakeChanged, which pushes isStbOn().
     */
    private final SCRATCHBehaviorSubject<Boolean> stbAwake = SCRATCHObservables.behaviorSubject();
    /**
     * Replaced only by lists that AllChannelListUpdatedCallback has checked are not pending.
     */
    private PendingList<EpgChannel> allChannels = new PendingArrayList<>();
    /**
     * The entries of allChannels that pass the device-type filter. An empty list disables channel
     * up and down.
     */
    private List<EpgChannel> tunableChannels = Collections.emptyList();
    /**
     * Set on each tuning success. generateNewStateForPendingChannelNumberIfLive clears it once the
     * channel list is loaded, whether or not a state was generated.
     */
    private Integer pendingChannelNumber;
    /**
     * Last state given to listeners. The constructor sets an empty state, and each generation path
     * replaces it.
     */
    private PlaybackState currentPlaybackState;
    private EpgChannel previousChannel;
    /**
     * One-shot timer behind postRefresh, cleared by cancelPostRefresh.
     */
    private SCRATCHTimer refreshTimer;
    /**
     * One-second ticker for program time notifications, recreated on every tick.
     */
    private SCRATCHTimer programTimeTimer;
    /**
     * Task that regenerates the current channel's state when the live program ends. Only one is
     * registered at a time.
     */
    private RefreshEpgScheduleItemTask refreshEpgScheduleItemTask;

    /**
     * Construction order matters. The active device must already exist, since its tuning service
     * is read at once. Subscriptions come before monitoring, and the initial empty state is
     * published last.
     */
    public WatchOnServiceImpl(SerializableStandIn<WatchOnService> standIn,
                              FilteredEpgChannelService filteredEpgChannelService,
                              DateProvider dateProvider,
                              WatchableDeviceService watchableDeviceService,
                              TaskScheduler taskScheduler,
                              DateFormatter dateFormatter,
                              DateFormatterAccessible dateFormatterAccessible,
                              ProgramDetailService programDetailService,
                              PlaybackAvailabilityService playbackAvailabilityService,
                              SCRATCHDispatchQueue mainDispatchQueue,
                              UniversalVodAssetsUseCase universalVodAssetsUseCase)
    {
        this.standIn = standIn;
        this.dateProvider = dateProvider;
        this.watchableDeviceService = watchableDeviceService;
        this.taskScheduler = taskScheduler;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.programDetailService = programDetailService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.universalVodAssetsUseCase = universalVodAssetsUseCase;

        currentWatchableDevice = watchableDeviceService.getActiveWatchableDevice();
        // Seeded here so that the first non-pending channel list can resolve previousChannel,
        // which the last-channel action needs.
        previousChannelNumber = currentWatchableDevice.getTuningService().getPreviouslyTunedChannelNumber();
        tuningServiceListenersSerialDispatchQueue = SCRATCHSerialQueue.wrapDispatchQueueIfNotSerial(mainDispatchQueue);
        watchOnServiceListenersSerialDispatchQueue = SCRATCHSerialQueue.wrapDispatchQueueIfNotSerial(mainDispatchQueue);

        //Watch for updates in the channel list and in the active watchable device
        filteredEpgChannelService.onAllChannelListUpdated().subscribe(subscriptionManager, this, new AllChannelListUpdatedCallback());
        // A callback for the device already in use does nothing, because the device ids match.
        watchableDeviceService.lastActiveWatchableDeviceInfo().subscribe(subscriptionManager, this, new LastActiveWatchableDeviceInfoCallback());
        // Registers the tuning and STB listeners and the awake subscription on the device taken
        // above.
        startMonitoringCurrentWatchableDevice();
        // Publishes an empty state with type NONE and no error, so currentPlaybackState is set
        // before any listener registers. With no listeners yet, nobody is notified.
        createAndNotifyStateForEmptyPlayback(ChannelType.NONE, false);
    }

    /**
     * Reacts to each channel list update. Responses that were not executed, or whose list is still
     * pending, are ignored.
     */
    private static class AllChannelListUpdatedCallback implements SCRATCHConsumer2<EpgAllChannelsData, WatchOnServiceImpl>
    {
        @Override
        public void accept(EpgAllChannelsData response, WatchOnServiceImpl watchOnService)
        {
            if (response.isExecuted())
            {
                PendingList<EpgChannel> allChannels = response.getAllChannels();
                if (!allChannels.isPending())
                {
                    watchOnService.logger.i("WatchOnService onAllChannelListUpdated, currentChannel: %s", watchOnService.currentChannel);
                    // Stores the list and updates the tunable list, previousChannel, the current
                    // channel and any pending channel number.
                    watchOnService.handleChannelResults(allChannels);

                    // When no real program is shown yet, regenerates from the STB's current
                    // channel. A program state is left to the channel check done in
                    // handleChannelResults.
                    if (watchOnService.currentPlaybackState == null || watchOnService.currentPlaybackState instanceof EmptyPlaybackInfo)
                    {
                        watchOnService.generateStateForCurrentlyPlayingChannel();
                    }
                }
            }
        }
    }

    /**
     * Switches monitoring when the active device changes identity, compared by the id in its
     * device info.
     */
    private static class LastActiveWatchableDeviceInfoCallback implements SCRATCHConsumer2<WatchableDeviceInfo, WatchOnServiceImpl>
    {
        @Override
        public void accept(WatchableDeviceInfo watchableDeviceInfo, WatchOnServiceImpl watchOnService)
        {
            WatchableDevice newWatchableDevice = watchOnService.watchableDeviceService.getActiveWatchableDevice();

            // Only a different id goes on. Later notifications for the same device are ignored.
            if (watchOnService.currentWatchableDevice == null || !newWatchableDevice.getWatchableDeviceInfo().getId().equals(watchOnService.currentWatchableDevice.getWatchableDeviceInfo().getId()))
            {
                if (watchOnService.currentWatchableDevice != null)
                {
                    // Must run while the field still holds the old device, so its listeners are
                    // removed from the right services.
                    watchOnService.stopMonitoringCurrentWatchableDevice();
                }
                watchOnService.currentWatchableDevice = newWatchableDevice;

                // The tunable filter depends on the device type, so the list is rebuilt for the
                // new device before monitoring and state generation resume.
                watchOnService.updateTunableChannelsList();

                watchOnService.startMonitoringCurrentWatchableDevice();
                watchOnService.generateStateForCurrentlyPlayingChannel();
            }
        }
    }

    /**
     * Undoes startMonitoringCurrentWatchableDevice for the device held in currentWatchableDevice.
     */
    private void stopMonitoringCurrentWatchableDevice()
    {
        SCRATCHCancelableUtil.safeCancel(activeStbAwakeToken);
        activeStbAwakeToken = null;
        currentWatchableDevice.getStbService().unSubscribeStbStateUpdatedUpdated(stbEventListener);
        currentWatchableDevice.getTuningService().unregisterTuningServiceListener(tuningServiceListener);
    }

    private void startMonitoringCurrentWatchableDevice()
    {
        currentWatchableDevice.getTuningService().registerTuningServiceListener(tuningServiceListener);
        currentWatchableDevice.getStbService().subscribeStbStateUpdatedUpdated(stbEventListener);
        // The callback holds only the subject, not this service, and forwards each awake value
        // into stbAwake.
        activeStbAwakeToken = currentWatchableDevice.getStbService().activeStbAwake().subscribe(new CurrentWatchableDeviceActiveStbAwakeCallback(stbAwake));
    }

    private static class CurrentWatchableDeviceActiveStbAwakeCallback implements SCRATCHObservableCallback<Boolean>
    {
        private final SCRATCHBehaviorSubject<Boolean> stbAwake;

        private CurrentWatchableDeviceActiveStbAwakeCallback(SCRATCHBehaviorSubject<Boolean> stbAwake)
        {
            this.stbAwake = stbAwake;
        }

        @Override
        public void onEvent(SCRATCHObservableToken event, Boolean data)
        {
            stbAwake.notifyEvent(data);
        }
    }

    /**
     * Decides whether listeners must hear of a new state. Both states null gives false, and
     * exactly one null gives true. A change of isFromStb or of the playing schedule item gives
     * true. Otherwise the tuned channels are compared, and on the same channel the external ids
     * decide, but only when both are non-blank. For example, on one channel with ids "" and "X",
     * the result is false.
     */
    private static boolean didWatchedShowChange(PlaybackState playbackStateA, PlaybackState playbackStateB)
    {
        if (playbackStateA == null && playbackStateB == null)
        {
            return false;
        }
        else if (playbackStateA != null && playbackStateB == null)
        {
            return true;
        }
        else if (playbackStateA == null)
        {
            return true;
        }
        else if (playbackStateA.isFromStb() != playbackStateB.isFromStb())
        {
            // changed from stb to other or from other to stb
            return true;
        }

        if (!SCRATCHObjectUtils.nullSafeObjectEquals(playbackStateA.getCurrentlyPlayingScheduleItem(), playbackStateB.getCurrentlyPlayingScheduleItem()))
        {
            // if the state changed the currently playing scheduled item
            return true;
        }

        EpgChannel channelA = playbackStateA.getTunedChannel();
        EpgChannel channelB = playbackStateB.getTunedChannel();
        // True whenever either channel is null, so two states without a tuned channel count as
        // different.
        boolean channelsAreDifferent = !((channelA != null && channelB != null) && channelB.equals(channelA));

        if (!channelsAreDifferent)
        {
            // on the same channel, also compare the program ids when both are known
            String idA = getProgramIdForPlaybackState(playbackStateA);
            boolean aIsNotBlanck = StringUtils.isNotBlank(idA);

            String idB = getProgramIdForPlaybackState(playbackStateB);
            boolean bIsNotBlanck = StringUtils.isNotBlank(idB);

            if (aIsNotBlanck && bIsNotBlanck)
            {
                channelsAreDifferent = !idB.equals(idA);
            }

        }
        return channelsAreDifferent;
    }

    /**
     * Returns the external id, or an empty string for a null state or a null id, so the caller
     * only needs isNotBlank.
     */
    private static String getProgramIdForPlaybackState(PlaybackState playbackState)
    {
        String externalId = "";
        if (playbackState != null)
        {
            String externalIdFromPlaybackState = playbackState.getExternalId();
            if (externalIdFromPlaybackState != null)
            {
                externalId = externalIdFromPlaybackState;
            }
        }

        return externalId;
    }

    /**
     * Order matters here. The list is stored first, then the tunable list is rebuilt from it,
     * previousChannel is resolved, the current channel is checked, and finally a pending tuned
     * number is handled.
     */
    private void handleChannelResults(PendingList<EpgChannel> newChannels)
    {
        allChannels = newChannels;

        updateTunableChannelsList();

        // The first tunable channel whose number equals previousChannelNumber wins. When none
        // matches, previousChannel keeps its earlier value.
        for (EpgChannel channel : tunableChannels)
        {
            if (previousChannelNumber == channel.getChannelNumber())
            {
                previousChannel = channel;
                break;
            }
        }

        updateCurrentChannel();

        generateNewStateForPendingChannelNumberIfLive();
    }

    /**
     * Keeps currentChannel in step with the new list. If the entry with the same number differs or
     * is gone, the state is regenerated. For example, if channel 5 is missing from the new list,
     * findChannelByNumber returns null and generation runs with a null channel.
     */
    private void updateCurrentChannel()
    {
        if (currentChannel != null)
        {
            // If the current channel differs from the one with the same number in the new list,
            // we need to replace it with the one from the list
            EpgChannel replacedChannel = findChannelByNumber(currentChannel.getChannelNumber());

            if (!currentChannel.equals(replacedChannel))
            {
                logger.i("WatchOnService handleChannelResults, currentChannel is different from the one in the new channels list");
                generateNewStateForChannel(replacedChannel);
            }
        }
    }

    private void updateTunableChannelsList()
    {
        // A null list yields an empty tunable list, which disables channel up and down.
        if (allChannels != null)
        {
            tunableChannels = generateTunableChannelsList(allChannels);
        }
        else
        {
            tunableChannels = Collections.emptyList();
        }
    }

    private List<EpgChannel> generateTunableChannelsList(PendingList<EpgChannel> newChannels)
    {
        // The filter is chosen by the current device's type together with the playback
        // availability service.
        Filter<EpgChannel> tunableChannelFilter = TunableChannelFilterHelper.getTunableChannelFilterForWatchableDeviceType(currentWatchableDevice.getWatchableDeviceInfo().getType(), playbackAvailabilityService);
        return FilteredList.from(newChannels.getList(), tunableChannelFilter);
    }

    /**
     * Entry point of every state generation. It cancels pending work, updates the previous channel
     * and then sets currentChannel. The external id and channel type are read from the device that
     * is active now. Each channel type picks one path, and an unknown type throws
     * InvalidChannelTypeRuntimeException.
     */
    private synchronized void generateNewStateForChannel(final EpgChannel channel)
    {
        // Cancelling first keeps callbacks, timers and the refresh task of an older request from
        // acting on this new channel.
        cancelAllPreviousStateGeneration();

        // Must run before currentChannel is overwritten, because it reads the old value.
        updatePreviousChannel(channel);

        currentChannel = channel;

        // Read before the branch because the PVR and VOD paths look the program up by this id.
        String currentExternalProgramId = watchableDeviceService.getActiveWatchableDevice().getStbService().getCurrentExternalProgramId();
        ChannelType channelType = getCurrentlyPlayingChannelType();
        switch (channelType)
        {
            case NONE:
                // NONE produces an empty state without an error.
                createAndNotifyStateForEmptyPlayback(channelType, false);
                break;
            case PROMO:
            case APP:
            case LIVE:
            case PPV:
            case VOD_PLAYLIST:
                generateLiveState(channelType, stateGenerationSubscriptionManager);
                break;
            case PVR:
                generatePvrState(currentExternalProgramId, stateGenerationSubscriptionManager);
                break;
            case VOD:
                generateVodState(currentExternalProgramId, stateGenerationSubscriptionManager);
                break;
            default:
                throw new InvalidChannelTypeRuntimeException();
        }
    }

    /**
     * Acts on a channel number reported by the tuning service. While the channel list is pending
     * the number is kept for later. Once the list is loaded, the number is always cleared. Only
     * positive numbers are searched, for example 0 or -1 are dropped without a search.
     */
    private void generateNewStateForPendingChannelNumberIfLive()
    {
        if (allChannels.isPending())
        {
            return;
        }

        if (pendingChannelNumber != null)
        {
            int channelNumber = pendingChannelNumber.intValue();

            // Find the pending channel and generate its state if it is associated to a live state
            if (channelNumber > 0)
            {
                // Searches the full list rather than the tunable one. The first channel with the
                // number decides, and only live-associated types produce a state here.
                List<EpgChannel> channelList = this.allChannels.getList();
                for (EpgChannel channel : channelList)
                {
                    if (channel.getChannelNumber() == channelNumber)
                    {
                        if (isChannelTypeAssociatedToLiveState(channel.getType()))
                        {
                            generateNewStateForChannel(channel);
                        }
                        break;
                    }
                }
            }

            pendingChannelNumber = null;
        }
    }

    /**
     * True for LIVE, PPV, PROMO, VOD_PLAYLIST and APP, the same types that
     * generateNewStateForChannel sends to generateLiveState.
     */
    private boolean isChannelTypeAssociatedToLiveState(ChannelType channelType)
    {
        boolean result = false;
        switch (channelType)
        {
            case LIVE:
            case PPV:
            case PROMO:
            case VOD_PLAYLIST:
            case APP:
                result = true;
                break;
                
            default:
                break;
        }
        
        return result;
    }

    /**
     * Generates the state for the channel currently playing on the active STB, once the channel list is loaded.
     */
    private void generateStateForCurrentlyPlayingChannel()
    {
        if (this.allChannels != null && !this.allChannels.isPending())
        {
            int activeStbChannel = watchableDeviceService.getActiveWatchableDevice().getStbService().getCurrentChannelNumber();
            EpgChannel channel = findChannelByNumber(activeStbChannel);
            generateNewStateForChannel(channel);
        }
    }

    /**
     * Linear search of allChannels, not tunableChannels. It returns the first match or null.
     */
    private EpgChannel findChannelByNumber(int channelNumber)
    {
        List<EpgChannel> channelList = this.allChannels.getList();
        for (EpgChannel channel : channelList)
        {
            if (channel.getChannelNumber() == channelNumber)
            {
                return channel;
            }

        }
        return null;
    }

    /**
     * PVR path. A blank id gives an empty state without error, and a missing channel gives one
     * with error. Otherwise the program detail is fetched, and then the schedule item at the STB's
     * play time.
     */
    private void generatePvrState(String externalProgramId, SCRATCHSubscriptionManager subscriptionManager)
    {
        if (StringUtils.isBlank(externalProgramId))
        {
            createAndNotifyStateForEmptyPlayback(ChannelType.PVR, false);
            return;
        }

        if (currentChannel == null)
        {
            createAndNotifyStateForEmptyPlayback(ChannelType.PVR, true);
            return;
        }

        logger.i("WatchOnService generatePvrState: for ChannelType: %s for currentChannelNumber: %s PVR External Id: %s", ChannelType.PVR, this.currentChannelNumber, externalProgramId);

        // Captured now and passed to the callback, so the schedule lookup uses the play time at
        // the moment of the request.
        KompatInstant currentPlayTime = watchableDeviceService.getActiveWatchableDevice().getStbService().currentPlayTime();
        programDetailService.programDetail(externalProgramId).subscribeWithChildSubscriptionManager(subscriptionManager, this, new ProgramDetailObservableCallback(currentChannel, currentPlayTime));
    }

    /**
     * VOD path. A blank id gives an empty state without error. A successful lookup publishes a
     * state built from the asset, and an error gives an empty state with error. A response that is
     * neither changes nothing.
     */
    private void generateVodState(String externalProgramId, SCRATCHSubscriptionManager subscriptionManager)
    {
        if (StringUtils.isBlank(externalProgramId))
        {
            createAndNotifyStateForEmptyPlayback(ChannelType.VOD, false);
            return;
        }

        logger.i("WatchOnService generateVodState: for ChannelType: %s for currentChannelNumber: %s VOD External Id: %s", ChannelType.VOD, this.currentChannelNumber, externalProgramId);

        universalVodAssetsUseCase.vodAsset(externalProgramId).subscribe(subscriptionManager, this, (vodAssetResponse, watchOnService) -> {
            if (vodAssetResponse.isSuccess())
            {
                watchOnService.notifyStateForVodAsset(vodAssetResponse.getNonNullData());
            }
            else if (vodAssetResponse.hasErrors())
            {
                watchOnService.createAndNotifyStateForEmptyPlayback(ChannelType.VOD, true);
            }
        });
    }

    /**
     * Live path for the LIVE, PPV, PROMO, APP and VOD_PLAYLIST types. Without a channel it
     * publishes an empty state of the given type with error. Otherwise it fetches one schedule
     * item from now. Errors and misses are both published as an empty LIVE state with error.
     */
    private void generateLiveState(final ChannelType channelType, SCRATCHSubscriptionManager subscriptionManager)
    {
        if (currentChannel == null)
        {
            createAndNotifyStateForEmptyPlayback(channelType, true);
            return;
        }

        logger.i("WatchOnService generateLiveState: for ChannelType: %s for currentChannel: %s", channelType, currentChannel);

        // Pending results are filtered out and first() keeps the first non-pending one, so the
        // callback runs at most once per request.
        currentChannel.createANewFetchEpgScheduleItemObservable(now(), 1).filter(SCRATCHFilters.isNotPending()).first().subscribe(subscriptionManager, this, (scheduleItemsData, watchOnService) -> {
            if (scheduleItemsData.hasErrors())
            {
                watchOnService.createAndNotifyStateForEmptyPlayback(ChannelType.LIVE, true);
            }
            else
            {
                // if no schedule item matches the current time, the state is empty and in error
                EpgScheduleItem currentlyPlayingItem = watchOnService.getCurrentlyPlayingScheduleItem(scheduleItemsData.getData());
                if (currentlyPlayingItem == null)
                {
                    watchOnService.logger.i("WatchOnService miss in getCurrentlyPlayingScheduleItem %s", scheduleItemsData);
                    watchOnService.createAndNotifyStateForEmptyPlayback(ChannelType.LIVE, true);
                }
                else
                {
                    watchOnService.notifyStateForCurrentSchedule(currentlyPlayingItem);
                }
            }
        });
    }

    /**
     * Prefers the STB's type. When the STB reports NONE, it falls back on currentChannel, which by
     * now already holds the channel being generated.
     */
    private ChannelType getCurrentlyPlayingChannelType()
    {
        ChannelType channelType = watchableDeviceService.getActiveWatchableDevice().getStbService().getCurrentChannelType();

        if (channelType == ChannelType.NONE && currentChannel != null)
        {
            //Fall back on the type of the current channel
            channelType = currentChannel.getType();
        }
        return channelType;
    }

    /**
     * Records the old current channel as the previous one only when isCurrentChannelChanging says
     * the channel really changes.
     */
    private void updatePreviousChannel(EpgChannel channel)
    {
        if (isCurrentChannelChanging(channel))
        {
            previousChannel = currentChannel;
            // previousChannel is non-null here, because isCurrentChannelChanging is true only
            // while currentChannel is set.
            previousChannelNumber = previousChannel.getChannelNumber();
        }
    }

    /**
     * Stops both timers, cancels the subscriptions of the earlier request, and unregisters the
     * end-of-program task.
     */
    private void cancelAllPreviousStateGeneration()
    {
        stopRefreshStatusTimer();
        // A new manager is needed afterwards, because the generation paths subscribe through this
        // field.
        stateGenerationSubscriptionManager.cancel();
        stateGenerationSubscriptionManager = new SCRATCHSubscriptionManager();
        unregisterRefreshEpgScheduleItemTask();
    }

    /**
     * Safe to call when no task is registered. It also runs when the last watch-on listener
     * unregisters.
     */
    private synchronized void unregisterRefreshEpgScheduleItemTask()
    {
        if (refreshEpgScheduleItemTask != null)
        {
            taskScheduler.unregisterTask(refreshEpgScheduleItemTask);
            refreshEpgScheduleItemTask = null;

            logger.i("Unregistered refreshEpgScheduleItemTask");
        }
    }

    /**
     * True when both channels exist with different numbers, or when the new channel is null while
     * one is current. For example, 5 to 7 is true, null to 7 is false (so the first channel leaves
     * previous unchanged), and two objects both numbered 5 give false.
     */
    private boolean isCurrentChannelChanging(EpgChannel newChannel)
    {
        // the channel changes when the new channel has another number,
        // or when there is no new channel while a current one is set
        boolean isChangingFromLiveToPvr = currentChannel != null && newChannel != null && newChannel.getChannelNumber() != currentChannel.getChannelNumber();
        boolean isChangingFromAnyToLive = newChannel == null && currentChannel != null;
        return isChangingFromLiveToPvr || isChangingFromAnyToLive;
    }

    /**
     * Returns the first item whose time window holds the current time, or null for a null list or
     * when nothing matches.
     */
    private EpgScheduleItem getCurrentlyPlayingScheduleItem(List<EpgScheduleItem> epgScheduleItems)
    {
        if (epgScheduleItems != null)
        {
            KompatInstant now = now();
            for (EpgScheduleItem scheduleItem : epgScheduleItems)
            {
                if (isDateWithinSchedule(now, scheduleItem))
                {
                    return scheduleItem;
                }
            }
        }

        return null;
    }

    private boolean isDateWithinSchedule(KompatInstant now, EpgScheduleItem scheduleItem)
    {
        // Invalid items never match.
        if (!scheduleItem.isValid())
        {
            return false;
        }

        KompatInstant startDate = scheduleItem.getStartDate();
        KompatInstant endDate = SCRATCHDateUtils.addMinutes(scheduleItem.getStartDate(), scheduleItem.getDurationInMinutes());
        // The window is half-open. For a start S and 30 minutes, S plus 29 minutes is inside and S
        // plus 30 minutes is not.
        return now.compareTo(startDate) >= 0 && now.compareTo(endDate) < 0;
    }

    /**
     * Builds a live state through the active device's STB service and stores it even when the show
     * is unchanged, so stored details stay fresh. Listeners and the WATCH_ON_TV analytics event
     * only fire on a change, and the event is skipped for HANDHELD devices.
     */
    private synchronized void notifyStateForCurrentSchedule(EpgScheduleItem epgScheduleItem)
    {
        logger.i("WatchOnService notifyStateForCurrentSchedule");
        WatchableDevice activeWatchableDevice = watchableDeviceService.getActiveWatchableDevice();
        StbService stbService = activeWatchableDevice.getStbService();
        PlaybackState newState = stbService.generateState(currentChannel, epgScheduleItem, dateProvider, dateFormatter, dateFormatterAccessible);
        boolean channelsAreDifferent = didWatchedShowChange(currentPlaybackState, newState);
        currentPlaybackState = newState;
        logger.i("WatchOnService didWatchedShowChange: %s", String.valueOf(channelsAreDifferent));
        if (channelsAreDifferent)
        {
            notifyStateListeners();

            if (activeWatchableDevice.getWatchableDeviceInfo().getType() != WatchableDeviceType.HANDHELD)
            {
                FonseAnalyticsLog.event(FonseAnalyticsEventName.WATCH_ON_TV, AnalyticsContentFactory.createFrom(currentChannel, epgScheduleItem));
            }
        }

        // Only the live path schedules the regeneration for the program's end.
        scheduleNextEpgScheduleItemUpdate(epgScheduleItem);
        startRefreshProgramStatusTimer();
        postRefresh();
    }

    /**
     * Same flow as the live case, built from the program detail and schedule item, which may be
     * null. It schedules no end-of-program task.
     */
    private synchronized void notifyStateForProgramDetail(ProgramDetail programDetail, EpgScheduleItem epgScheduleItem)
    {
        WatchableDevice activeWatchableDevice = watchableDeviceService.getActiveWatchableDevice();
        StbService stbService = activeWatchableDevice.getStbService();
        logger.i("WatchOnService notifyStateForProgramDetail: %s", programDetail != null ? programDetail.getProgramId() : null);
        PlaybackState newState = stbService.generateState(programDetail, currentChannel, epgScheduleItem);
        boolean channelsAreDifferent = didWatchedShowChange(currentPlaybackState, newState);
        currentPlaybackState = newState;
        logger.i("WatchOnService didWatchedShowChange: %s", String.valueOf(channelsAreDifferent));
        if (channelsAreDifferent)
        {
            notifyStateListeners();

            if (activeWatchableDevice.getWatchableDeviceInfo().getType() != WatchableDeviceType.HANDHELD)
            {
                FonseAnalyticsLog.event(FonseAnalyticsEventName.WATCH_ON_TV, AnalyticsContentFactory.createFrom(currentChannel, epgScheduleItem));
            }
        }
        startRefreshProgramStatusTimer();
        postRefresh();
    }

    /**
     * Same flow for a VOD asset, with the analytics content built from the asset. No
     * end-of-program task is scheduled.
     */
    private synchronized void notifyStateForVodAsset(VodAsset vodAsset)
    {
        WatchableDevice activeWatchableDevice = watchableDeviceService.getActiveWatchableDevice();
        StbService stbService = activeWatchableDevice.getStbService();
        logger.i("WatchOnService notifyStateForVodAsset: %s", vodAsset);
        PlaybackState newState = stbService.generateState(vodAsset);
        boolean channelsAreDifferent = didWatchedShowChange(currentPlaybackState, newState);
        currentPlaybackState = newState;
        logger.i("WatchOnService didWatchedShowChange: %s", String.valueOf(channelsAreDifferent));
        if (channelsAreDifferent)
        {
            notifyStateListeners();

            if (activeWatchableDevice.getWatchableDeviceInfo().getType() != WatchableDeviceType.HANDHELD)
            {
                FonseAnalyticsLog.event(FonseAnalyticsEventName.WATCH_ON_TV, AnalyticsContentFactory.createFrom(vodAsset));
            }
        }
        startRefreshProgramStatusTimer();
        postRefresh();
    }

    /**
     * Replaces any pending refresh with a fresh timer from the media player timer factory. When it
     * fires it calls refreshState.
     */
    private void postRefresh()
    {
        cancelPostRefresh();

        refreshTimer = EnvironmentFactory.currentEnvironment.provideMediaPlayerTimerFactory().createNew();
        refreshTimer.schedule(new SCRATCHTimerCallback()
        {
            @Override
            public void onTimeCompletion()
            {
                refreshState();
            }
        }, POST_REFRESH_DELAY_MS);
    }

    /**
     * Cancels and clears the timer. It does nothing when no timer is pending.
     */
    private void cancelPostRefresh()
    {
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Always notifies listeners, without the didWatchedShowChange check, so each empty state
     * reaches them. It starts no timers, so program time ticks stay stopped after generation
     * cancelled them.
     */
    private void createAndNotifyStateForEmptyPlayback(ChannelType channelType, boolean hasError)
    {
        logger.i("WatchOnService createAndNotifyStateForEmptyPlayback: for channelType: %s for currentChannelNumber: %s isInError: %s", channelType, this.currentChannelNumber, hasError);
        currentPlaybackState = new EmptyPlaybackStateImpl(channelType, currentChannelNumber, hasError);
        notifyStateListeners();
    }

    /**
     * Stops the pending refresh and the program time ticker. programTimeTimer keeps its cancelled
     * reference until the next start replaces it.
     */
    private synchronized void stopRefreshStatusTimer()
    {
        cancelPostRefresh();
        SCRATCHCancelableUtil.safeCancel(programTimeTimer);
    }

    /**
     * Cancels the running ticker before creating a new one, so only one tick is pending at a time.
     */
    private synchronized void startRefreshProgramStatusTimer()
    {
        SCRATCHCancelableUtil.safeCancel(programTimeTimer);
        programTimeTimer = EnvironmentFactory.currentEnvironment.provideMediaPlayerTimerFactory().createNew();
        programTimeTimer.schedule(onProgramTimerCallback(), REFRESH_CURRENT_PROGRAM_STATUS_INTERVAL_MS);
    }

    /**
     * Each tick notifies program time listeners and then restarts the timer. The result is a
     * one-second loop that runs until it is cancelled.
     */
    private SCRATCHTimerCallback onProgramTimerCallback()
    {
        return new SCRATCHTimerCallback()
        {
            @Override
            public void onTimeCompletion()
            {
                notifyProgramTimeChange();
                startRefreshProgramStatusTimer();
            }
        };
    }

    private synchronized void notifyProgramTimeChange()
    {
        // The state is copied into a final local so every listener receives the same object, even
        // if the field changes during dispatch.
        final PlaybackState state = currentPlaybackState;
        watchOnServiceListeners.notifyAllListeners(listener -> listener.onProgramTimeChange(state));
    }

    private synchronized void notifyStateListeners()
    {
        final PlaybackState state = currentPlaybackState;
        watchOnServiceListeners.notifyAllListeners(listener -> listener.onCurrentlyPlayingItemChanged(state));
    }

    private synchronized void notifyInfoChangedListeners()
    {
        final PlaybackState state = currentPlaybackState;
        watchOnServiceListeners.notifyAllListeners(listener -> listener.onInfoChanged(state));
    }

    private synchronized void notifyAwakeStateChangedListeners()
    {
        // The callback generator holds this service as a weak parent and reads isStbOn() when each
        // listener is called, not when the notification is queued.
        watchOnServiceListeners.notifyAllListeners(new SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent<WatchOnService.Listener, WatchOnServiceImpl>(this)
        {
            @Override
            protected void executeCallbackForListener(WatchOnService.Listener listener, WatchOnServiceImpl parent)
            {
                listener.onAwakeStateChanged(parent.isStbOn());
            }
        });
    }

    @Override
    public synchronized void registerWatchOnServiceListener(WatchOnService.Listener watchOnServiceListener)
    {
        // Checked before adding, because the first listener is what starts state generation for
        // the STB's current channel.
        final boolean isFirstListener = watchOnServiceListeners.isEmpty();

        this.watchOnServiceListeners.add(watchOnServiceListener, watchOnServiceListenersSerialDispatchQueue);

        // The first listener triggers the generation of the state for the currently playing channel
        if (isFirstListener)
        {
            generateStateForCurrentlyPlayingChannel();
        }

        // Hands the new listener the known state directly on the calling thread, outside the
        // dispatch queue.
        if (currentPlaybackState != null)
        {
            watchOnServiceListener.onCurrentlyPlayingItemChanged(currentPlaybackState);
        }
    }

    @Override
    public synchronized void unregisterWatchOnServiceListener(WatchOnService.Listener watchOnServiceListener)
    {
        // Removal must succeed. The check fails for a listener that was never registered.
        Validate.isTrue(this.watchOnServiceListeners.remove(watchOnServiceListener), "Trying to un-subscribe a listener not previously subscribed.");

        // With no listeners left, the end-of-program task and the program time ticker stop. The
        // refresh timer and subscriptions are left as they are.
        if (this.watchOnServiceListeners.isEmpty())
        {
            unregisterRefreshEpgScheduleItemTask();
            SCRATCHCancelableUtil.safeCancel(programTimeTimer);
            programTimeTimer = null;
        }
    }

    @Override
    public synchronized void registerTuningServiceListener(TuningService.Listener listener)
    {
        tuningServiceListeners.add(listener, tuningServiceListenersSerialDispatchQueue);

        // Replays the last tuned number at once, so a new listener learns the current channel
        // without waiting for a tune.
        if (currentChannelNumber != null)
        {
            listener.onSuccess(currentChannelNumber);
        }
    }

    @Override
    public synchronized void unregisterTuningServiceListener(TuningService.Listener listener)
    {
        this.tuningServiceListeners.remove(listener);
    }

    @Override
    public SCRATCHObservable<Boolean> isChannelTuned(EpgChannel channel)
    {
        // Each subscriber gets its own tuning listener, which emits whether the reported number
        // equals this channel's number. For example, for channel 12 it emits true while 12 is
        // tuned and false after a tune to 15.
        return SCRATCHObservables.create(new IsChannelTunedObservable(this, channel.getChannelNumber()));
    }

    private KompatInstant now()
    {
        return dateProvider.now();
    }

    @Override
    public void executePowerOn()
    {
        // Logs the analytics event before sending the power-on request to the current device.
        FonseAnalyticsLog.event(FonseAnalyticsEventName.COMPANION_POWER_ON, FonseAnalyticsEventStaticPageName.COMPANION_CONTROL);
        currentWatchableDevice.getStbService().powerOn();
    }

    @Override
    public void refreshState()
    {
        currentWatchableDevice.getTuningService().refreshCurrentProgram();
    }

    @Override
    public boolean isStbOn()
    {
        // On requires available. An unavailable STB reads as off whatever isStbOn reports.
        return currentWatchableDevice.getStbService().isStbAvailable() && currentWatchableDevice.getStbService().isStbOn();
    }

    @Override
    public boolean isStbAvailable()
    {
        return currentWatchableDevice.getStbService().isStbAvailable();
    }

    /**
     * Timers are stopped before tuning so no tick or refresh from the old state fires in between.
     * A refresh is then scheduled five seconds after the tune request.
     */
    private void tuneChannelNumber(int channelNumber)
    {
        stopRefreshStatusTimer();
        currentWatchableDevice.getTuningService().tuneChannelNumber(channelNumber);
        postRefresh();
    }

    private void notifyTunedChannelUpdateSuccess(final int newChannelNumber)
    {
        // Relays a tuning success to every registered tuning listener on its queue.
        tuningServiceListeners.notifyAllListeners(listener -> listener.onSuccess(newChannelNumber));
    }

    private void notifyTunedChannelUpdateFailure(final int currentChannelNumber, final int reason)
    {
        // Forwards both values to each tuning listener in the order received.
        tuningServiceListeners.notifyAllListeners(listener -> listener.onFailure(currentChannelNumber, reason));
    }

    /**
     * Delay until the program ends. For example, a 30-minute item that started 10 minutes ago
     * gives 1,200,000 ms. An invalid item, a missing start, or an end already reached gives the
     * 60,000 ms fallback.
     */
    private void scheduleNextEpgScheduleItemUpdate(EpgScheduleItem epgScheduleItem)
    {
        long delayMs = 0;
        if (epgScheduleItem != null && epgScheduleItem.isValid() && epgScheduleItem.getStartDate() != null)
        {
            KompatInstant endDate = SCRATCHDateUtils.addMinutes(epgScheduleItem.getStartDate(), epgScheduleItem.getDurationInMinutes());
            delayMs = endDate.toEpochMilliseconds() - now().toEpochMilliseconds();
        }

        registerEpgScheduleItemTask(delayMs > 0 ? delayMs : REFRESH_CURRENT_PROGRAM_FALLBACK_INTERVAL_MS);
    }

    /**
     * Unregisters any earlier task before registering a new one with the given delay, so only one
     * end-of-program task is held.
     */
    private synchronized void registerEpgScheduleItemTask(long delayMs)
    {
        if (refreshEpgScheduleItemTask != null)
        {
            taskScheduler.unregisterTask(refreshEpgScheduleItemTask);
        }

        refreshEpgScheduleItemTask = new RefreshEpgScheduleItemTask(this);

        taskScheduler.registerNewTask(refreshEpgScheduleItemTask, delayMs, false);

        logger.i("Registered refreshEpgScheduleItemTask in %.2fs", delayMs / 1000.0);

    }

    @Override
    public void executeStbChannelUp()
    {
        incrementChannel(1);
    }

    @Override
    public void executeStbChannelDown()
    {
        incrementChannel(-1);
    }

    /**
     * Channel up or down by one step. Nothing happens before a state exists or when no channel is
     * tunable. A tuned channel numbered -1 sends a tune back to previousChannel. With no tuned
     * channel known, the STB's own CHANNEL_UP or CHANNEL_DOWN command is sent instead.
     */
    private void incrementChannel(int incrementIndex)
    {
        // we are not ready to tune yet
        if (currentPlaybackState == null)
        {
            return;
        }

        // do not tune if not tunable channel were found
        if (tunableChannels.isEmpty())
        {
            return;
        }

        EpgChannel tunedEpgChannel = currentPlaybackState.getTunedChannel();
        if (tunedEpgChannel != null)
        {
            // tune back to the previous channel when the tuned channel has no number
            if (tunedEpgChannel.getChannelNumber() == -1)
            {
                executeLastChannel();
            }
            else
            {
                // For example, with all channels [2,3,4,5,6] and tunable [2,4,6], up from 4 skips
                // 5 and returns index 2, which tunes to 6. Up from 6 runs past the end, returns 3,
                // and wraps to 2.
                int indexOfNextValidTunableChannel = getNextValidTunableChannel(tunedEpgChannel, incrementIndex);

                // tune to next valid channel
                if (indexOfNextValidTunableChannel >= 0 && indexOfNextValidTunableChannel < tunableChannels.size())
                {
                    tuneChannelNumber(tunableChannels.get(indexOfNextValidTunableChannel).getChannelNumber());
                }

                // if not a valid indexed channel return first channel
                else if (indexOfNextValidTunableChannel >= tunableChannels.size())
                {
                    tuneChannelNumber(tunableChannels.get(0).getChannelNumber());
                }

                // otherwise tune to the last tunable channel
                else if (indexOfNextValidTunableChannel < tunableChannels.get(0).getChannelNumber())
                {
                    tuneChannelNumber(tunableChannels.get(tunableChannels.size() - 1).getChannelNumber());
                }
            }
        }
        // increment channel via stb if no tuned channel is known
        else
        {
            if (incrementIndex > 0)
            {
                currentWatchableDevice.getStbService().sendStbCommand(StbService.STBCommand.CHANNEL_UP);
            }
            else if (incrementIndex < 0)
            {
                currentWatchableDevice.getStbService().sendStbCommand(StbService.STBCommand.CHANNEL_DOWN);
            }
        }
    }

    /**
     * if next channel is not a valid tunable channel, we keep incrementing the index with
     * the same increment, as long as the index is smaller than the all channels list size
     * and not negative. Returns -1 or the tunable list size when the walk passes the start or
     * the end of the list.
     */
    private int getNextValidTunableChannel(EpgChannel tunedEpgChannel, int incrementIndex)
    {
        // A channel missing from allChannels gives -1 here, so an upward walk starts at the first
        // channel.
        int indexOfNextChannel = allChannels.getList().indexOf(tunedEpgChannel);
        int indexOfTunableChannel;
        do
        {
            indexOfNextChannel += incrementIndex;

            // return default
            if (indexOfNextChannel >= allChannels.getList().size() || indexOfNextChannel < 0)
            {
                // Walking past the start yields -1 and past the end yields the tunable list size,
                // so the caller wraps to the last or the first tunable channel.
                return indexOfNextChannel < 0 ? -1 : tunableChannels.size();
            }

            EpgChannel nextChannel = allChannels.getList().get(indexOfNextChannel);
            // The channel's position in tunableChannels is returned, not its position in
            // allChannels, so the caller can index tunableChannels directly.
            indexOfTunableChannel = tunableChannels.indexOf(nextChannel);
        }
        while (indexOfTunableChannel == -1);

        return indexOfTunableChannel;
    }

    /**
     * Does nothing until a previous channel has been recorded.
     */
    private void executeLastChannel()
    {
        if (previousChannel != null)
        {
            tuneChannelNumber(previousChannel.getChannelNumber());
        }
    }

    /**
     * Java serialization calls writeReplace and writes the returned object instead of this
     * service, so listeners, timers and subscriptions are not written.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Receives tuning results from the current device's tuning service and reaches the service
     * only through a weak reference.
     */
    private static class MyTuningServiceListener implements TuningService.Listener
    {
        private final SCRATCHWeakReference<WatchOnServiceImpl> weakWatchOnService;

        private MyTuningServiceListener(WatchOnServiceImpl watchOnService)
        {
            this.weakWatchOnService = new SCRATCHWeakReference<WatchOnServiceImpl>(watchOnService);
        }

        @Override
        public void onSuccess(int newChannelNumber)
        {
            WatchOnServiceImpl watchOnService = weakWatchOnService.get();
            if (watchOnService == null)
            {
                return;
            }
            // The number is stored before any generation, so empty states built in this call carry
            // it, and it also becomes the pending number.
            watchOnService.currentChannelNumber = newChannelNumber;
            watchOnService.pendingChannelNumber = newChannelNumber;

            if (watchOnService.allChannels != null)
            {
                // Generate the pending state
                if (newChannelNumber != -1)
                {
                    // A real number goes through the pending path, which waits for a loaded list
                    // and reacts only to live-associated types.
                    watchOnService.generateNewStateForPendingChannelNumberIfLive();
                }
                else
                {
                    // -1 means no channel, so generation runs with a null channel and the STB's
                    // reported type decides the state.
                    watchOnService.generateNewStateForChannel(null);
                }
            }
            // Tuning listeners are told after the state work is started, whatever its outcome.
            watchOnService.notifyTunedChannelUpdateSuccess(newChannelNumber);
        }

        @Override
        public void onFailure(int errorReason, int value)
        {
            WatchOnServiceImpl watchOnService = weakWatchOnService.get();
            if (watchOnService == null)
            {
                return;
            }
            watchOnService.notifyTunedChannelUpdateFailure(errorReason, value);
        }
    }

    /**
     * First step of the PVR path. It ignores whether the program detail is present, and fetches
     * one schedule item at the captured play time on the channel captured when the request was
     * made. The fetch subscribes through the manager passed in, so cancelling state generation
     * also cancels this second step.
     */
    private static class ProgramDetailObservableCallback implements SCRATCHConsumer3<SCRATCHStateData<ProgramDetail>, SCRATCHSubscriptionManager, WatchOnServiceImpl>
    {
        private final EpgChannel epgChannel;
        private final KompatInstant now;

        private ProgramDetailObservableCallback(EpgChannel epgChannel, KompatInstant now)
        {
            this.epgChannel = epgChannel;
            this.now = now;
        }

        @Override
        public void accept(SCRATCHStateData<ProgramDetail> data, SCRATCHSubscriptionManager subscriptionManager, WatchOnServiceImpl watchOnService)
        {
            ProgramDetail programDetail = data.getData();
            epgChannel.createANewFetchEpgScheduleItemObservable(now, 1).filter(SCRATCHFilters.isNotPending()).first().subscribe(subscriptionManager, watchOnService, new FetchEpgScheduleItemOperationCallback(programDetail));
        }

        /**
         * Publishes a PVR state from the detail and the first schedule item. An empty list gives a
         * null item but still a state, while null data gives an empty PVR state with error.
         */
        private static class FetchEpgScheduleItemOperationCallback implements SCRATCHConsumer2<SCRATCHStateData<List<EpgScheduleItem>>, WatchOnServiceImpl>
        {
            private final ProgramDetail programDetail;

            private FetchEpgScheduleItemOperationCallback(ProgramDetail programDetail)
            {
                this.programDetail = programDetail;
            }

            @Override
            public void accept(SCRATCHStateData<List<EpgScheduleItem>> data, WatchOnServiceImpl watchOnService)
            {
                if (data.getData() != null)
                {
                    EpgScheduleItem epgScheduleItem = SCRATCHCollectionUtils.firstOrNull(data.getData());
                    watchOnService.notifyStateForProgramDetail(programDetail, epgScheduleItem);
                }
                else
                {
                    watchOnService.createAndNotifyStateForEmptyPlayback(ChannelType.PVR, true);
                }
            }
        }
    }

    /**
     * Turns STB events from the current device into state updates and listener notifications.
     */
    private static class MyStbEventListener implements StbEventListener
    {

        private final SCRATCHWeakReference<WatchOnServiceImpl> weakWatchOnService;

        private MyStbEventListener(WatchOnServiceImpl watchOnService)
        {
            this.weakWatchOnService = new SCRATCHWeakReference<WatchOnServiceImpl>(watchOnService);
        }

        @Override
        public void onStbCurrentlyPlayingItemChanged()
        {
            WatchOnServiceImpl watchOnService = weakWatchOnService.get();
            if (watchOnService == null)
            {
                return;
            }
            // Timers from the old item are stopped before regenerating from the STB's current
            // channel.
            watchOnService.stopRefreshStatusTimer();
            watchOnService.generateStateForCurrentlyPlayingChannel();
        }

        @Override
        public void onStbInfoChanged()
        {
            WatchOnServiceImpl watchOnService = weakWatchOnService.get();
            // Ignored until a state exists.
            if (watchOnService != null && watchOnService.currentPlaybackState != null)
            {
                StbService stbService = watchOnService.watchableDeviceService.getActiveWatchableDevice().getStbService();
                // only update the info if stb is available
                if (stbService.isStbAvailable())
                {
                    // The stored state is updated in place from the STB service only while the STB
                    // is available.
                    watchOnService.currentPlaybackState.refresh(stbService);
                }

                // if the state is not from stb do a refresh
                if (!watchOnService.currentPlaybackState.isFromStb())
                {
                    watchOnService.logger.i("WatchOnService State not from STB, refresh!!");
                    watchOnService.stopRefreshStatusTimer();
                    watchOnService.generateStateForCurrentlyPlayingChannel();
                }
                // Info listeners receive whatever state is stored after the steps above.
                watchOnService.notifyInfoChangedListeners();
            }
        }

        @Override
        public void onStbAwakeChanged()
        {
            WatchOnServiceImpl watchOnService = weakWatchOnService.get();
            if (watchOnService == null)
            {
                return;
            }
            // The subject and the listeners both get the combined available-and-on value.
            watchOnService.stbAwake.notifyEvent(watchOnService.isStbOn());
            watchOnService.notifyAwakeStateChangedListeners();
        }
    }

    /**
     * Runs at the end of a live program, or after the fallback delay. It does nothing once the
     * service is collected, when no channel is current, or when no watch-on listener remains.
     */
    private static class RefreshEpgScheduleItemTask extends BaseScheduledTask
    {
        private final SCRATCHWeakReference<WatchOnServiceImpl> weakWatchOnService;

        private RefreshEpgScheduleItemTask(WatchOnServiceImpl watchOnService)
        {
            this.weakWatchOnService = new SCRATCHWeakReference<WatchOnServiceImpl>(watchOnService);
        }

        @Override
        public synchronized void internalExecute(SCRATCHSubscriptionManager subscriptionManager, ResultDispatcher resultDispatcher)
        {
            WatchOnServiceImpl watchOnService = weakWatchOnService.get();
            if (watchOnService == null)
            {
                return;
            }
            if (watchOnService.currentChannel != null && !watchOnService.watchOnServiceListeners.isEmpty())
            {
                // Regenerating cancels this task and registers a new one if the next live item is
                // found.
                watchOnService.generateNewStateForChannel(watchOnService.currentChannel);
            }
        }
    }

    /**
     * Holds the service strongly for as long as the subscription lives.
     */
    private static class IsChannelTunedObservable implements SCRATCHObservableOnSubscribe<Boolean>
    {
        private final WatchOnServiceImpl watchOnService;
        private final int channelNumber;

        public IsChannelTunedObservable(WatchOnServiceImpl watchOnService, int channelNumber)
        {
            this.watchOnService = watchOnService;
            this.channelNumber = channelNumber;
        }

        @Override
        public void subscribe(SCRATCHObservableEmitter<Boolean> emitter)
        {
            TuningServiceListener tuningServiceListener = new TuningServiceListener(emitter, this.channelNumber);
            watchOnService.registerTuningServiceListener(tuningServiceListener);
            // Cancelling the subscription unregisters the listener registered just above.
            emitter.setCancellable(new UnregisterTuningServiceListener(watchOnService, tuningServiceListener));
        }

        private static class UnregisterTuningServiceListener implements SCRATCHCancelable
        {
            private final WatchOnServiceImpl watchOnService;
            private final TuningService.Listener tuningServiceListener;

            public UnregisterTuningServiceListener(WatchOnServiceImpl watchOnService, TuningService.Listener tuningServiceListener)
            {
                this.watchOnService = watchOnService;
                this.tuningServiceListener = tuningServiceListener;
            }

            @Override
            public void cancel()
            {
                watchOnService.unregisterTuningServiceListener(tuningServiceListener);
            }
        }

        private static class TuningServiceListener implements TuningService.Listener
        {
            private final SCRATCHObservableEmitter<Boolean> emitter;
            private final int channelNumber;

            public TuningServiceListener(SCRATCHObservableEmitter<Boolean> emitter, int channelNumber)
            {
                this.emitter = emitter;
                this.channelNumber = channelNumber;
            }

            @Override
            public void onSuccess(int successfullyTunedChannel)
            {
                emitOnNext(successfullyTunedChannel);
            }

            @Override
            public void onFailure(int channelNumber, int errorCode)
            {
                emitOnNext(channelNumber);
            }

            /**
             * Emits true only when the reported number equals the watched channel's number.
             * Failures emit based on their first argument.
             */
            private void emitOnNext(int currentChannelNumber)
            {
                emitter.onNext((currentChannelNumber == channelNumber));
            }
        }
    }
}
