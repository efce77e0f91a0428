/*
 * Gives the rest of the app one EPG entry point: channel queries, reloads, filters and
 * best-channel choices go to a FilteredEpgChannelService and an EpgChannelFinderImpl. The guide's
 * time window and visibility are kept here. The window length is set in
 * newSessionConfigurationAvailable from application preferences and the session's TV service. Its
 * start is placed by updateStartDate relative to the current time, and it is recomputed only when
 * updateStartDate runs: in the constructor, on each new session configuration, or when a caller
 * invokes it. Channel filter changes arrive through the ChannelFiltersService subscription, are
 * pushed to the channel service, and are then announced to every registered schedule item
 * listener.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.ChannelsScheduleItemStateChangeListener;
import ca.evtara.fiberemote.core.epg.EpgAllChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFinder;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.EpgUtils;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.DateUtils;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EpgServiceImpl implements EpgService, SessionConfigurationAware
{
    /**
     * Holds the subscription to channel filter changes that the constructor makes.
     */
    protected final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * A plain ArrayList, so a listener subscribed twice is notified twice, and each unsubscribe
     * call removes one occurrence.
     */
    private final List<ChannelsScheduleItemStateChangeListener> scheduleItemStateChangeListeners = new ArrayList<ChannelsScheduleItemStateChangeListener>();
    private final SerializableStandIn<EpgService> standIn;
    private final DateProvider dateProvider;
    private final FilteredEpgChannelService channelService;
    private final ApplicationPreferences applicationPreferences;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final EpgChannelFinder epgChannelFinder;
    private final SCRATCHBehaviorSubject<Boolean> isEpgVisible;

    /**
     * These three stay at their defaults until the first session configuration arrives. Until then
     * the past hours and the duration are 0, and the start date is the start of the current time
     * slot.
     */
    private int availablePastHours;
    private int availableDataDurationInMinutes;
    private KompatInstant availableDataStartDate;

    public EpgServiceImpl(SerializableStandIn<EpgService> standIn, FilteredEpgChannelService channelService, DateProvider dateProvider, ChannelFiltersService channelFiltersService, ApplicationPreferences applicationPreferences, PlaybackAvailabilityService playbackAvailabilityService, boolean isEpgHidden)
    {
        this.standIn = standIn;
        this.dateProvider = dateProvider;
        this.channelService = channelService;
        this.applicationPreferences = applicationPreferences;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.epgChannelFinder = new EpgChannelFinderImpl(playbackAvailabilityService);

        if (channelFiltersService != null)
        {
            // The subscription passes this instance as a second argument, which the lambda
            // receives as impl. When channelFiltersService is null, no filter changes are
            // forwarded from here at all.
            channelFiltersService.onChannelFilterChanged().subscribe(this.subscriptionManager, this,
                    (filter, impl) -> impl.setChannelsFilter(filter));
        }
        // Runs while availablePastHours is still 0, so this first start date has no past hours
        // subtracted.
        updateStartDate();
        // Visibility starts as the inverse of the isEpgHidden constructor flag.
        this.isEpgVisible = SCRATCHObservables.behaviorSubject(!isEpgHidden);
    }

    // === Session lifecycle ===

    @Override
    public void prepareForSessionConfigurationChange()
    {
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration)
    {
        // Future hours depend on the master TV account's TV service through EpgUtils, while past
        // hours come straight from a preference key.
        int availableFutureHours = EpgUtils.availableFutureHours(this.applicationPreferences, sessionConfiguration.getMasterTvAccount().getTvService());
        this.availablePastHours = this.applicationPreferences.getInt(FonseApplicationPreferenceKeys.EPG_AVAILABLE_PAST_HOURS);
        // Example: 24 future hours and 2 past hours give (24 + 2) * 60 = 1560 minutes of available
        // data.
        this.availableDataDurationInMinutes = (availableFutureHours + availablePastHours) * 60;
        // Recomputed here so the new past-hours value moves the start date back at once, keeping
        // start and duration consistent.
        updateStartDate();
    }

    private void notifyAllChannelStateChange()
    {
        // Iterates the live list, so a listener that subscribes or unsubscribes from inside its
        // callback would modify the list during this loop.
        for (ChannelsScheduleItemStateChangeListener scheduleItemStateChangeListener : this.scheduleItemStateChangeListeners)
        {
            scheduleItemStateChangeListener.onAllChannelScheduleItemStateChange();
        }
    }

    // === channel list operations ===

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<EpgChannel>>> getChannelsByCallSigns(List<String> channelCallSigns)
    {
        return channelService.channelsByCallSigns(channelCallSigns);
    }

    @Override
    public SCRATCHObservable<EpgChannelsData> onChannelListUpdated()
    {
        return this.channelService.onChannelListUpdated();
    }

    @Override
    public SCRATCHObservable<EpgAllChannelsData> onAllChannelListUpdated()
    {
        return channelService.onAllChannelListUpdated();
    }

    private void setChannelsFilter(Filter<EpgChannel> filter)
    {
        if (channelService != null)
        {
            channelService.setChannelsFilter(filter);
        }
        // Listeners are notified even when channelService is null and the filter was not applied
        // anywhere.
        notifyAllChannelStateChange();
    }

    @Override
    public void subscribeChannelsScheduleItemsStateChange(ChannelsScheduleItemStateChangeListener listener)
    {
        this.scheduleItemStateChangeListeners.add(listener);
    }

    @Override
    public void unSubscribeChannelsScheduleItemsStateChange(ChannelsScheduleItemStateChangeListener listener)
    {
        this.scheduleItemStateChangeListeners.remove(listener);
    }

    // === Available EPG time data range ===

    @Override
    public void updateStartDate()
    {
        KompatInstant now = dateProvider.now();
        // Example: with availablePastHours 2, the start is the rounded slot start for now minus 2
        // * 3,600,000 = 7,200,000 ms.
        long roundedStart = DateUtils.roundToStartOfTimeSlot(now).toEpochMilliseconds() - TimeUnit.HOURS.toMillis(availablePastHours);
        KompatInstant availableDataStartDate = KompatInstant.Companion.fromEpochMilliseconds(roundedStart);
        this.availableDataStartDate = availableDataStartDate;
    }

    @Override
    public long getAvailableDataDurationInMinutes()
    {
        return availableDataDurationInMinutes;
    }

    @Override
    public KompatInstant getAvailableDataStartDate()
    {
        return availableDataStartDate;
    }

    @Override
    public int getPrimeTimeHour()
    {
        // 19:00
        return 19;
    }

    @Override
    public void refreshChannelList()
    {
        if (channelService != null)
        {
            channelService.tryReloadChannelList();
        }
    }

    // === Best Channel ===

    @Override
    public EpgChannel getBestChannel(List<EpgChannel> channelList, boolean isTvPlayableOnTheDevice)
    {
        // The flag only selects the finder's fallback strategy: PLAYABLE_ON_DEVICE when TV can
        // play on this device, otherwise SUBSCRIBED_CHANNELS.
        return epgChannelFinder.findDefaultPlayableEpgChannel(channelList,
                                                              isTvPlayableOnTheDevice ?
                                                              EpgChannelFinder.FallbackStrategy.PLAYABLE_ON_DEVICE :
                                                              EpgChannelFinder.FallbackStrategy.SUBSCRIBED_CHANNELS);
    }

    @Override
    public EpgChannel useBestNetworkChannelIfChannelUnavailable(EpgChannel channel)
    {
        // The playback availability service held here is passed along so the channel service can
        // judge whether the given channel is available.
        return channelService.useBestNetworkChannelIfChannelUnavailable(channel, playbackAvailabilityService);
    }

    // === Channel filters ===

    @Override
    public void forciblyFilterInChannelId(String channelId)
    {
        channelService.forciblyFilterInChannelId(channelId);
    }

    @Override
    public void clearForciblyFilteredInChannelId()
    {
        channelService.clearForciblyFilteredInChannelId();
    }

    // === Epg Visibility ===

    @Override
    public void setIsEpgVisible(boolean value)
    {
        isEpgVisible.notifyEventIfChanged(value);
    }

    @Override
    public SCRATCHObservable<Boolean> isEpgVisible()
    {
        return isEpgVisible;
    }

    // === Serialization ===

    protected Object writeReplace()
    {
        return this.standIn;
    }
}
