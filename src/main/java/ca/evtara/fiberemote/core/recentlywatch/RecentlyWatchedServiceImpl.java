/*
 * Keeps a per-TV-account list of recently watched channels, saved as JSON in application
 * preferences and exposed through a state observable. A combine-latest of the filtered channel
 * list and the current TV account, observed on a serial queue, rebuilds the list from that
 * account's stored JSON whenever either input changes, keeping only live entries that resolve to a
 * known channel. addRecentChannel queues a task on the same queue that puts the channel first,
 * drops entries with the same id, caps the list, then republishes and re-saves it. Each list
 * change also feeds a consumer that pushes the most recent earlier live channel into the
 * last-watched subject, and cancel ends these subscriptions.
 */
package ca.evtara.fiberemote.core.recentlywatch;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.playback.service.parameter.PlayableJson;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentlyWatchedServiceImpl implements RecentlyWatchedService, SCRATCHCancelable
{
    /**
     * Applied only in serializedAddPlayable, as the new channel plus at most 19 older ones; lists
     * rebuilt from preferences are not trimmed to this size.
     */
    private static final int MAX_RECENT_CHANNELS_COUNT = 20;

    /**
     * Base key from which UpdateRecentChannels derives one preference key per TV account through
     * getOrCreateKeyForTvAccount.
     */
    private static final StringApplicationPreferenceKey recentlyWatchedSerializationBaseKey = new StringApplicationPreferenceKeyImpl("recentlyWatchedSerializationKey", "");

    /**
     * Body
     */
    private StringApplicationPreferenceKey recentlyWatchedChannelsSerializationKey;
    /**
     * Starts pending, so its data stays null until the first successful rebuild; addRecentChannel
     * checks for that null and drops adds made before channels and account are known.
     */
    private final SCRATCHObservableStateImpl<List<EpgChannel>> recentChannelsObservable = new SCRATCHObservableStateImpl<List<EpgChannel>>().notifyPending();
    /**
     * Holds the combined observable reference and both subscriptions, so one cancel() call ends
     * all of them.
     */
    private final SCRATCHSubscriptionManager serviceSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Written only by NotifyLastWatchedChannel; getLastWatchedChannel reads its stored value
     * synchronously.
     */
    private final SCRATCHBehaviorSubject<EpgChannel> lastWatchedChannelObservable = SCRATCHObservables.behaviorSubject();

    /**
     * Services
     */
    private final ApplicationPreferences applicationPreferences;
    /**
     * Rebuild tasks and addRecentChannel tasks both run here in order, so each add reads the list
     * published by the latest rebuild queued before it.
     */
    private final SCRATCHExecutionQueue serialQueue;
    /**
     * Written in place of this service by writeReplace.
     */
    private final SerializableStandIn<RecentlyWatchedService> standIn;
    private final CrashlyticsAdapter crashlyticsAdapter;

    /**
     * The rebuild pipeline is subscribed before the last-watched consumer is attached to the list
     * observable.
     */
    public RecentlyWatchedServiceImpl(SerializableStandIn<RecentlyWatchedService> standIn,
                                      SCRATCHObservable<SCRATCHStateData<String>> currentTvAccountStateDataObservable,
                                      ApplicationPreferences applicationPreferences,
                                      CrashlyticsAdapter crashlyticsAdapter,
                                      FilteredEpgChannelService filteredEpgChannelService)
    {
        this.standIn = standIn;
        this.applicationPreferences = applicationPreferences;
        this.crashlyticsAdapter = crashlyticsAdapter;

        // We use a serial queue to prevent concurrent access of the recent channels
        serialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());

        subscribeToChannelServiceAllChannelListUpdated(filteredEpgChannelService, currentTvAccountStateDataObservable, applicationPreferences);

        // When recent channel list observable changes, notify the last watched channel observable
        recentChannelsObservable.subscribe(serviceSubscriptionManager,
                new NotifyLastWatchedChannel(lastWatchedChannelObservable));
    }

    /**
     * From {@link SCRATCHCancelable}
     */
    @Override
    public void cancel()
    {
        // Ends the rebuild subscription, the last-watched subscription and the held combined
        // observable reference.
        serviceSubscriptionManager.cancel();
    }

    /**
     * Rebuilds the recent channels whenever the channel list or the current tv account changes.
     */
    private void subscribeToChannelServiceAllChannelListUpdated(FilteredEpgChannelService filteredEpgChannelService,
                                                                SCRATCHObservable<SCRATCHStateData<String>> currentTvAccountStateDataObservable,
                                                                ApplicationPreferences applicationPreferences)
    {
        // The typed keys returned by addObservable are what UpdateRecentChannels uses to pull each
        // input back out of the Object[] the combined observable emits.
        SCRATCHObservableCombineLatest.Builder observableBuilder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannelsDataEx>> channelsKey = observableBuilder.addObservable(filteredEpgChannelService.allChannels());
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<String>> currentTvAccountKey = observableBuilder.addObservable(currentTvAccountStateDataObservable);
        SCRATCHObservable<Object[]> combineLatestFilteredEpgChannelAndTvAccount = observableBuilder.build();

        // Keeping the combined observable referenced in the manager ties its lifetime to this
        // service until cancel.
        serviceSubscriptionManager.add(new SCRATCHObjectReference<>(combineLatestFilteredEpgChannelAndTvAccount));
        // The service is passed as the subscription target so the static consumer receives it as
        // its second argument rather than capturing it.
        combineLatestFilteredEpgChannelAndTvAccount
                .observeOn(this.serialQueue)
                .subscribe(serviceSubscriptionManager, this, new UpdateRecentChannels(channelsKey, currentTvAccountKey, recentChannelsObservable, applicationPreferences));
    }

    /**
     * Parse recent channels json and build EpgChannel list. Only keep channels that are already in the allChannelList.
     */
    private List<EpgChannel> buildRecentChannels(String recentlyWatchedChannelsJson, EpgChannelsDataEx channelsData)
    {
        // Output keeps the stored JSON order, most recent first as saved by updateRecentChannels;
        // for example three stored entries where one channel left the filtered list yield two
        // channels.
        List<EpgChannel> channelsFromJson = new ArrayList<EpgChannel>();
        for (Playable playable : parseRecentChannelsJson(recentlyWatchedChannelsJson))
        {
            // If its not a live type, just ignore them
            if (playable.getPlaybackSessionType().isLivePlaybackSessionType())
            {
                // A null result means the id is not in the current channel data, and that entry is
                // dropped.
                final EpgChannel epgChannel = channelsData.channelById(getClosestToChannelId(playable));

                if (epgChannel != null)
                {
                    channelsFromJson.add(epgChannel);
                }
            }
        }
        return channelsFromJson;
    }

    /*
     * Parses the serialized recent channels json. If a JsonParserException occurs, log it in crashlytics.
     */
    private List<Playable> parseRecentChannelsJson(String recentlyWatchedChannelsJson)
    {
        // Null means nothing has been stored yet for this account, which gives an empty list.
        if (recentlyWatchedChannelsJson == null)
        {
            return Collections.emptyList();
        }

        try
        {
            // On a parse error the empty list returned below is what the rebuild then saves,
            // replacing the unreadable JSON.
            return PlayableJson.read(recentlyWatchedChannelsJson);
        }
        catch (SCRATCHJsonParserException e)
        {
            // The message carries the raw JSON so the recorded exception shows what failed to
            // parse.
            final String errorMessage = "An error occurred while parsing JSON for the recently watched channels : " + recentlyWatchedChannelsJson;
            crashlyticsAdapter.recordException(new RuntimeException(errorMessage, e), false);

            // Probably a corrupted json, return a cleared list
            return Collections.emptyList();
        }
    }

    /**
     * Get the closest identifier for a Channel, it may be:
     * <ul>
     * <li>provided serviceAccessId</li>
     * <li>provided assetId</li>
     * </ul>
     */
    private String getClosestToChannelId(Playable playable)
    {
        String id;

        // The service access id wins whenever it has non-blank text; otherwise the asset id is
        // returned as is.
        if (StringUtils.isNotBlank(playable.getServiceAccessId()))
        {
            id = playable.getServiceAccessId();
        }
        else
        {
            id = playable.getAssetId();
        }

        return id;
    }

    /**
     * From {@link RecentlyWatchedService}
     */
    @Override
    public synchronized void addRecentChannel(final EpgChannel epgChannel)
    {
        // Local reference read by the anonymous task when it runs on the serial queue.
        final SCRATCHObservableStateImpl<List<EpgChannel>> recentChannelsObservable = this.recentChannelsObservable;

        // Queued rather than run directly so it executes after any rebuild already queued and
        // reads that rebuild's result.
        serialQueue.add(new SCRATCHNormalQueueTask()
        {
            @Override
            public void run()
            {
                // Reading the last value from a task on the serial queue gives the latest recent channel result.
                List<EpgChannel> lastRecentChannelsList = recentChannelsObservable.getLastResult().getData();

                // When all channels are fetched, continue with the recently watched channel creation
                if (lastRecentChannelsList != null && !TiEpgChannelUtils.isAppChannelPlayable(epgChannel))
                {
                    // App channels are never recorded, and adds made while the list is pending or
                    // errored are dropped, not retried.
                    serializedAddPlayable(epgChannel, lastRecentChannelsList, recentlyWatchedChannelsSerializationKey);
                }
            }
        });
    }

    private synchronized void serializedAddPlayable(EpgChannel epgChannel, List<EpgChannel> lastRecentChannelsList, StringApplicationPreferenceKey key)
    {
        // Example: previous [B, A, C] and watching A gives [A, B, C]; with 20 stored entries none
        // matching, the loop stops after adding 19 of them, dropping the oldest.
        List<EpgChannel> newChannelList = new ArrayList<>();
        newChannelList.add(epgChannel);

        for (EpgChannel channel : lastRecentChannelsList)
        {
            // Remove the previous recently watched entries that resolve to the same channel id
            if (!isSameAssetId(epgChannel, channel))
            {
                newChannelList.add(channel);
            }

            // Limit the size of the list to MAX_RECENT_CHANNELS_COUNT
            if (newChannelList.size() >= MAX_RECENT_CHANNELS_COUNT)
            {
                break;
            }
        }
        // Publishes and saves under the key passed in, which is the key set by the latest
        // successful rebuild.
        updateRecentChannels(newChannelList, key);
    }

    private void updateRecentChannels(List<EpgChannel> newChannelList, StringApplicationPreferenceKey key)
    {
        // Listeners are skipped when the list is unchanged, but the preference below is written
        // every time.
        recentChannelsObservable.notifyEventIfChanged(SCRATCHStateData.<List<EpgChannel>>createSuccess(newChannelList));
        // Saved under the given key, that is the entry of the account active at the latest
        // successful rebuild.
        applicationPreferences.putString(key, PlayableJson.write(Collections.unmodifiableList(newChannelList)));
    }

    /**
     * Returns true if the two epgChannels are exactly the same channel
     */
    private boolean isSameAssetId(EpgChannel epgChannel1, EpgChannel epgChannel2)
    {
        // Compares the resolved ids rather than the objects, so two entries for the same service
        // access id count as one channel.
        return SCRATCHObjectUtils.nullSafeObjectEquals(getClosestToChannelId(epgChannel1), getClosestToChannelId(epgChannel2));
    }

    @Override
    public EpgChannel getLastWatchedChannel()
    {
        // Returns the value last pushed by NotifyLastWatchedChannel.
        return lastWatchedChannelObservable.getLastResult();
    }

    @Override
    public synchronized void clearRecentChannels()
    {
        // Runs directly rather than on the serial queue, publishing an empty success list and
        // saving it under the current account key.
        updateRecentChannels(Collections.<EpgChannel>emptyList(), recentlyWatchedChannelsSerializationKey);
    }

    @Override
    public synchronized List<EpgChannel> getRecentChannelsListCopy()
    {
        // Pending and errored states carry null data, which nullSafe guards so callers are not
        // handed that null.
        final SCRATCHStateData<List<EpgChannel>> epgChannelListResult = recentChannelsObservable.getLastResult();
        // The returned list is whatever nullSafe yields for the last published data.
        return SCRATCHCollectionUtils.nullSafe(epgChannelListResult.getData());
    }

    @Override
    public SCRATCHObservable<EpgChannel> lastWatchedChannelObservable()
    {
        return lastWatchedChannelObservable;
    }

    /**
     * From {@link RecentlyWatchedService}
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<EpgChannel>>> recentChannels()
    {
        return recentChannelsObservable;
    }

    /**
     * Serializes the stand-in in place of this service.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * This consumer rebuilds the recent channels from the preferences of the current tv account
     */
    private static class UpdateRecentChannels implements SCRATCHConsumer2<Object[], RecentlyWatchedServiceImpl>
    {
        /**
         * Key for the filtered channel data within the combined array.
         */
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannelsDataEx>> channelsKey;
        /**
         * Key for the current TV account id within the combined array.
         */
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<String>> currentTvAccountKey;
        /**
         * Same observable the service publishes, shared so pending and error states can be set
         * from here.
         */
        private final SCRATCHObservableStateImpl<List<EpgChannel>> recentChannelsObservable;
        /**
         * Used to read the stored JSON for the account being rebuilt.
         */
        private final ApplicationPreferences applicationPreferences;

        public UpdateRecentChannels(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannelsDataEx>> channelsKey,
                                    SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<String>> currentTvAccountKey,
                                    SCRATCHObservableStateImpl<List<EpgChannel>> recentChannelsObservable,
                                    ApplicationPreferences applicationPreferences)
        {
            this.channelsKey = channelsKey;
            this.currentTvAccountKey = currentTvAccountKey;
            this.recentChannelsObservable = recentChannelsObservable;
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public void accept(Object[] stateDataArray, RecentlyWatchedServiceImpl recentlyWatchedService)
        {
            // Both values come from one combined emission, so channels and account are always read
            // as a matching pair.
            SCRATCHStateData<EpgChannelsDataEx> channelsDataStateData = channelsKey.getFromArray(stateDataArray);
            SCRATCHStateData<String> currentTvAccountStateData = currentTvAccountKey.getFromArray(stateDataArray);

            // Pending is checked first, so pending channels with an errored account still give a
            // pending list.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(channelsDataStateData, currentTvAccountStateData))
            {
                // When current tv account (and recentlyWatched extracted from it) is not yet completely fetch, we put recentChannels as pending
                recentChannelsObservable.notifyEvent(SCRATCHStateData.<List<EpgChannel>>createPending());
            }
            else if (SCRATCHStateDataUtils.anyStateDataHasErrors(channelsDataStateData, currentTvAccountStateData))
            {
                // When either channels are unavailable or that the current tv account is not retrievable, we put recentChannels as errored
                recentChannelsObservable.notifyEvent(SCRATCHStateData.<List<EpgChannel>>createWithErrors(
                        SCRATCHStateDataUtils.mergeStateDataErrors(channelsDataStateData, currentTvAccountStateData), null));
            }
            else
            {
                // Stored on the service so later adds and clears write to the entry of this
                // account; it is only set here, on the serial queue.
                recentlyWatchedService.recentlyWatchedChannelsSerializationKey = FonseApplicationPreferenceKeys.getOrCreateKeyForTvAccount(recentlyWatchedSerializationBaseKey, currentTvAccountStateData.getData());
                String recentlyWatchedChannelsJson = applicationPreferences.getString(recentlyWatchedService.recentlyWatchedChannelsSerializationKey);
                List<EpgChannel> epgChannelList = recentlyWatchedService.buildRecentChannels(recentlyWatchedChannelsJson, channelsDataStateData.getData());
                // The filtered list is also saved back, so channels that left the channel data are
                // removed from storage too.
                recentlyWatchedService.updateRecentChannels(epgChannelList, recentlyWatchedService.recentlyWatchedChannelsSerializationKey);
            }
        }
    }

    /**
     * Derives the last watched channel from each published recent list.
     */
    private static class NotifyLastWatchedChannel implements SCRATCHConsumer<SCRATCHStateData<List<EpgChannel>>>
    {
        private final SCRATCHBehaviorSubject<EpgChannel> lastWatchedChannel;

        NotifyLastWatchedChannel(SCRATCHBehaviorSubject<EpgChannel> lastWatchedChannel)
        {
            this.lastWatchedChannel = lastWatchedChannel;
        }

        @Override
        public void accept(SCRATCHStateData<List<EpgChannel>> recentChannels)
        {
            // Pending, errored or data-less states leave the subject's value as it was.
            final List<EpgChannel> data = recentChannels.getData();
            if (recentChannels.isSuccess() && data != null)
            {
                // We start at 1 because the most recently watched element is the current one
                for (int i = 1; i < data.size(); i++)
                {
                    // Entries that are not live are skipped, so the search moves further back in
                    // the list.
                    if (data.get(i).getPlaybackSessionType().isLivePlaybackSessionType())
                    {
                        lastWatchedChannel.notifyEvent(data.get(i));
                        break;
                    }
                }
            }
        }
    }
}
