/*
 * Drives the program guide screen by turning channel list updates from the EPG service into
 * channel view data for a listener, wrapping schedule items into view data, and answering
 * date-window questions through the service. fetchChannels combines the channel list stream with
 * the timeshift feature flag and hands each combined value, on the operation queue, to the
 * consumer built by onChannelListUpdated. That consumer relies on two pieces of shared state: the
 * list last stored in the cache service under "scheduleRequest", and the first visible channel
 * index set through setFirstVisibleChannelIndex. Together they let a refresh keep the same channel
 * selected. Fetch results and fetch errors reach the listener only while the controller is
 * attached.
 */
package ca.evtara.fiberemote.epg;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.app.cache.CacheService;
import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.ChannelsScheduleItemStateChangeListener;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfoProvider;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.ui.ChannelListRefreshHelper;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.epg.viewdata.ChannelViewData;
import ca.evtara.fiberemote.epg.viewdata.EpgChannelViewData;
import ca.evtara.fiberemote.epg.viewdata.EpgScheduleItemViewData;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueueAsDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;

/**
 * Passes itself, as the ScheduleItemWrapper, to every EpgChannelViewData it creates, so
 * wrapScheduleItem builds the items for those channels.
 */
public class EpgController extends BaseControllerImpl implements ScheduleItemViewData.ScheduleItemWrapper
{
    private final EpgService epgService;
    private final EpgScheduleItemViewInfoProvider.Factory epgScheduleItemViewInfoProviderFactory;
    private final CacheService cacheService;
    private final DateProvider dateProvider;
    private final PvrService pvrService;
    private final WatchOnService watchOnService;
    private final ArtworkService artworkService;
    private final CardService cardService;
    private final FavoriteService favoriteService;
    private final SCRATCHOperationQueue operationQueue;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    /**
     * Starts at the time of construction and changes only through setCurrentEPGDate; the class
     * only stores and returns it.
     */
    private KompatInstant currentEpgDate;
    /**
     * Emits whether the TIMESHIFT feature is enabled in the session configuration; fetchChannels
     * combines it with the channel list, and the value is handed to every channel view data.
     */
    private final SCRATCHObservable<Boolean> hasTimeshiftFeatureObservable;
    private final ApplicationPreferences applicationPreferences;
    private final EpgControllerDetailDecorator.Factory epgControllerDetailDecoratorFactory;
    /**
     * Index of the first visible channel in the previously cached list, or -1 when unknown;
     * onChannelListUpdated uses it only when it falls inside that list.
     */
    private int currentVisibleChannel = -1;

    public EpgController(EpgService epgService, EpgScheduleItemViewInfoProvider.Factory epgScheduleItemViewInfoProviderFactory,
                         CacheService cacheService, DateProvider dateProvider, PvrService pvrService, WatchOnService watchOnService,
                         ArtworkService artworkService, CardService cardService, FavoriteService favoriteService,
                         SCRATCHOperationQueue operationQueue, PlaybackAvailabilityService playbackAvailabilityService,
                         ApplicationPreferences applicationPreferences, EpgControllerDetailDecorator.Factory epgControllerDetailDecoratorFactory,
                         SCRATCHObservable<SessionConfiguration> sessionConfigurationSCRATCHObservable)
    {
        this.epgService = epgService;
        this.epgScheduleItemViewInfoProviderFactory = epgScheduleItemViewInfoProviderFactory;
        this.cacheService = cacheService;
        this.dateProvider = dateProvider;
        this.pvrService = pvrService;
        this.watchOnService = watchOnService;
        this.artworkService = artworkService;
        this.cardService = cardService;
        this.favoriteService = favoriteService;
        this.operationQueue = operationQueue;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.applicationPreferences = applicationPreferences;
        this.epgControllerDetailDecoratorFactory = epgControllerDetailDecoratorFactory;
        // Derived once from the session configuration stream, so every later fetchChannels call
        // reuses the same flag stream.
        this.hasTimeshiftFeatureObservable = sessionConfigurationSCRATCHObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.TIMESHIFT));
        this.currentEpgDate = getNow();
    }

    @Override
    protected void doAttach(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Runs on every attach, so getStartDate and getEndDate read a window the service has just
        // recomputed.
        epgService.updateStartDate();
    }

    public void fetchChannels(final FetchChannelsListener fetchChannelsListener, SCRATCHSubscriptionManager subscriptionManager)
    {
        epgService.subscribeChannelsScheduleItemsStateChange(fetchChannelsListener);
        // The listener is registered with the service directly, so its removal is tied to the
        // subscription manager; without this it would stay registered after the manager is
        // disposed.
        subscriptionManager.add(() -> epgService.unSubscribeChannelsScheduleItemsStateChange(fetchChannelsListener));

        // Kept in a local so the consumer can pick this stream's value out of the combined values
        // by identity.
        final SCRATCHObservable<EpgChannelsData> channelsDataTiObservable = epgService.onChannelListUpdated();

        // Both streams must have produced a value before the consumer sees a combined value
        // carrying both of them.
        SCRATCHObservableCombineLatest.builder()
                .append(channelsDataTiObservable)
                .append(hasTimeshiftFeatureObservable)
                .buildEx()
                .observeOn(new SCRATCHExecutionQueueAsDispatchQueue(operationQueue))
                .subscribe(subscriptionManager, onChannelListUpdated(channelsDataTiObservable, fetchChannelsListener));
    }

    @Nullable
    private List<EpgChannel> getCachedChannels()
    {
        // Returns null when nothing is cached or the controller is detached. The cast assumes the
        // cached value is the PendingList stored by onChannelListUpdated, so any other type stored
        // under the key fails here.
        List<EpgChannel> channels = null;
        if (cacheService.contains("scheduleRequest") && isAttached())
        {
            PendingList<EpgChannel> cachedFilteredChannel = (PendingList<EpgChannel>) cacheService.get("scheduleRequest");
            channels = cachedFilteredChannel.getList();
        }

        return channels;
    }

    /**
     * Builds one EpgChannelViewData per channel, each with its own detail decorator and the same
     * timeshift flag, in input order, so an index into channels is also an index into the result;
     * a null list yields an empty list.
     */
    private PendingList<ChannelViewData> wrapChannelsInViewData(@Nullable List<EpgChannel> channels, boolean timeshiftFeatureEnabled)
    {
        PendingList<ChannelViewData> channelViewDatas = new PendingArrayList<>();

        for (EpgChannel channel : SCRATCHCollectionUtils.nullSafe(channels))
        {
            EpgControllerDetailDecorator decorator = epgControllerDetailDecoratorFactory.create(channel);
            channelViewDatas.add(new EpgChannelViewData(this, channel, watchOnService, artworkService, favoriteService,
                    playbackAvailabilityService, decorator, timeshiftFeatureEnabled));
        }
        return channelViewDatas;
    }

    @NonNull
    public SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> getLoadScheduleItemsForChannelObservable(
            final EpgChannel channel, KompatInstant startTime, int durationInMinutes)
    {
        // Each call starts a fresh fetch on the channel for the given window. The mapping touches
        // only successful states, and subscribers first see a pending state before the mapped
        // result.
        return channel.createANewFetchEpgScheduleItemObservable(startTime, durationInMinutes).map(new SCRATCHStateDataMapper<List<EpgScheduleItem>, List<EpgScheduleItem>>()
        {
            @Override
            protected List<EpgScheduleItem> applyForSuccess(@Nullable List<EpgScheduleItem> scheduleItems)
            {
                // A detached controller hands out an empty list instead of the fetched items, and
                // a null result becomes an empty list, so subscribers never see null on success.
                if (!isAttached() || scheduleItems == null)
                {
                    scheduleItems = Collections.emptyList();
                }

                return scheduleItems;
            }

        }).defaultValueOnSubscription(SCRATCHStateData.<List<EpgScheduleItem>>createPending());
    }

    @Override
    public ScheduleItemViewData wrapScheduleItem(EpgScheduleItem scheduleItem, EpgChannel channel)
    {
        // Each item gets a fresh info provider and decorator built for that item and channel; the
        // end date is recomputed from the service on every call.
        EpgScheduleItemViewInfoProvider scheduleItemViewInfo = epgScheduleItemViewInfoProviderFactory.create(scheduleItem, channel);
        EpgControllerDetailDecorator decorator = epgControllerDetailDecoratorFactory.create(scheduleItem, channel);
        return new EpgScheduleItemViewData(pvrService, dateProvider, cardService, scheduleItemViewInfo, scheduleItem, channel,
                getEndDate(), decorator);
    }

    public KompatInstant getNow()
    {
        return dateProvider.now();
    }

    public KompatInstant getStartDate()
    {
        return epgService.getAvailableDataStartDate();
    }

    public long getMinutesOfDataAvailable()
    {
        return epgService.getAvailableDataDurationInMinutes();
    }

    public KompatInstant getEndDate()
    {
        // End of the available data window, for example a start of 06:00 plus 1440 minutes of data
        // gives 06:00 on the next day.
        return SCRATCHDateUtils.addMinutes(getStartDate(), getMinutesOfDataAvailable());
    }

    private SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues> onChannelListUpdated(final SCRATCHObservable<EpgChannelsData> channelsDataTiObservable, @Nullable final FetchChannelsListener fetchChannelsListener)
    {
        // Handles one combined value. An error reaches the listener only while attached and when a
        // listener was given, and neither errors nor cancellations touch the cache.
        return latestValues ->
        {
            EpgChannelsData channelsData = latestValues.from(channelsDataTiObservable);
            boolean timeshiftFeatureEnabled = latestValues.from(hasTimeshiftFeatureObservable);
            if (channelsData.hasErrors())
            {
                if (isAttached() && fetchChannelsListener != null)
                {
                    fetchChannelsListener.onChannelsFetchError();
                }
            }
            else if (!channelsData.isCancelled())
            {
                // A cancelled update is ignored entirely; otherwise the filtered channels become
                // the new list.
                PendingList<EpgChannel> channels = channelsData.getFilteredChannels();

                // The previous list must be read before the put below overwrites it, since the new
                // selection index comes from comparing the old and new lists.
                List<EpgChannel> cachedChannels = getCachedChannels();
                int newAutoSelectedChannelIndex = -1;
                // Selection is carried over only with a cached list and a visible index inside it.
                // For example, with 20 cached channels an index of 5 looks up that channel's
                // position in the new filtered list, while -1 or 20 leave the result at -1.
                if (cachedChannels != null && currentVisibleChannel >= 0 && currentVisibleChannel < cachedChannels.size())
                {
                    ChannelListRefreshHelper channelListRefreshHelper = new ChannelListRefreshHelper();
                    newAutoSelectedChannelIndex = channelListRefreshHelper.getNewChannelIndexForNewFilteredChannelList(channels.getList(), cachedChannels, TiCollectionsUtils.listOf(cachedChannels.get(currentVisibleChannel)));
                }

                // Stored even while detached or pending, so the next update compares against this
                // list.
                cacheService.put("scheduleRequest", channels);

                if (isAttached() && fetchChannelsListener != null)
                {
                    if (!channels.isPending())
                    {
                        // Same order as channels, so the index computed against channels.getList()
                        // points straight into this list.
                        PendingList<ChannelViewData> channelViewDatas = wrapChannelsInViewData(channels.getList(), timeshiftFeatureEnabled);
                        channelViewDatas.setIsPending(channels.isPending());
                        ChannelViewData autoSelectedChannel = null;
                        if (newAutoSelectedChannelIndex >= 0)
                        {
                            autoSelectedChannel = channelViewDatas.getList().get(newAutoSelectedChannelIndex);
                        }

                        // True only when channels exist but the filters remove all of them, for
                        // example 40 channels with an empty filtered list; an empty full list
                        // gives false.
                        boolean noChannelsEpgViewData = channelsData.getAllChannels().getList().size() > 0 && channelsData.getFilteredChannels().getList().size() == 0;
                        fetchChannelsListener.onChannelsFetched(channelViewDatas, autoSelectedChannel, noChannelsEpgViewData);

                    }
                    else
                    {
                        // While the list is still pending, the listener gets an empty pending list
                        // with no selection and the empty-filter flag cleared.
                        fetchChannelsListener.onChannelsFetched(new PendingArrayList<ChannelViewData>(), null, false);
                    }

                }
            }
        };
    }

    public void refreshChannelList()
    {
        epgService.refreshChannelList();
    }

    public void addFavoriteChannel(ChannelViewData channelViewData)
    {
        // Only the channel inside the view data is passed on; the view data itself is not changed
        // here.
        favoriteService.addFavoriteChannel(channelViewData.getEpgChannel());
    }

    public void removeFavoriteChannel(ChannelViewData channelViewData)
    {
        favoriteService.removeFavoriteChannel(channelViewData.getEpgChannel());
    }

    /**
     * Receives the results of fetchChannels, and also schedule item state changes, because
     * fetchChannels registers it with the service for those.
     */
    public interface FetchChannelsListener extends ChannelsScheduleItemStateChangeListener
    {
        /**
         * autoSelectedChannel is null when the earlier visible channel could not be matched;
         * noChannelsEpgViewData signals that filters removed every channel.
         */
        void onChannelsFetched(PendingList<ChannelViewData> channelViewDatas, @Nullable ChannelViewData autoSelectedChannel, boolean noChannelsEpgViewData);

        void onChannelsFetchError();
    }

    public int getPrimeTimeHour()
    {
        return epgService.getPrimeTimeHour();
    }

    public int getFirstChannelNumber()
    {
        // Comes from the stored live TV resume preference, not from the fetched channel list.
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.RESUME_LIVE_TV_STARTING_CHANNEL_NUMBER);
    }

    public void setIsEpgVisible(boolean isEpgVisible)
    {
        epgService.setIsEpgVisible(isEpgVisible);
    }

    public void updateStartDate()
    {
        epgService.updateStartDate();
    }

    public KompatInstant getEPGCurrentDate() {
        return currentEpgDate;
    }

    public void setCurrentEPGDate(KompatInstant currentDate) {
        this.currentEpgDate = currentDate;
    }

    /**
     * The index refers to the list cached at the time of the next update, so it needs to be set
     * before that update arrives if a refresh should keep this channel selected.
     */
    public void setFirstVisibleChannelIndex(int currentVisibleChannel) {
        this.currentVisibleChannel = currentVisibleChannel;
    }
}
