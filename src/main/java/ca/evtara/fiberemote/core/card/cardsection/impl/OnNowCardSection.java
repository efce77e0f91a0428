/*
 * Builds the on-now card section, which holds one sub-section with an item for each channel the
 * active watchable device can show, each item following the current program on that channel.
 * Attaching runs the parent attach and then subscribes a static callback to the filtered channel
 * service's list-update observable. The callback receives the section as its parent and keeps its
 * own copies of the services every item needs. On each usable channel list, the callback records
 * the list on the section, filters it by device type and replaces the section's sub-sections. The
 * refresh modulation is read once when the section attaches and is shared by all items built
 * afterwards.
 */
package ca.evtara.fiberemote.core.card.cardsection.impl;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl.DynamicCardSubSectionItemForCurrentProgramOnChannel;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelsData;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.ArrayList;
import java.util.List;

public class OnNowCardSection extends DynamicCardSectionForRefreshablePlayable {

    /**
     * Used only to subscribe to channel-list updates at attach time; the channels themselves
     * arrive through the callback.
     */
    private final FilteredEpgChannelService channelService;

    /**
     * Last channel list applied by the callback; null until the first non-pending list arrives,
     * and compared with each incoming list before a rebuild.
     */
    private transient List<EpgChannel> channels;
    /**
     * Not read by the section itself; passed to every on-now item so each one can check its
     * current program against the parental control settings.
     */
    private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfiguration;
    private final ProgramDetailService programDetailService;
    private final PvrService pvrService;
    private final WatchableDeviceService watchableDeviceService;
    private final DateProvider dateProvider;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final DownloadAssetService downloadAssetService;
    private final SCRATCHDispatchQueue dispatchQueue;


    /**
     * Only stores dependencies; no subscription exists until doAttach runs, so an unattached
     * section shows nothing.
     */
    public OnNowCardSection(SCRATCHObservable<Playable> playableObservable,
                            FilteredEpgChannelService channelService,
                            SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfiguration,
                            ProgramDetailService programDetailService,
                            PvrService pvrService,
                            WatchableDeviceService watchableDeviceService,
                            DateProvider dateProvider,
                            DynamicCardSectionForPlayable.Callback callback,
                            PlaybackAvailabilityService playbackAvailabilityService,
                            DownloadAssetService downloadAssetService,
                            SCRATCHTimerFactory timerFactory,
                            ApplicationPreferences applicationPreferences,
                            SCRATCHDispatchQueue dispatchQueue) {

        super(DynamicCardSection.DynamicType.ON_NOW, playableObservable, timerFactory, applicationPreferences, callback);
        this.channelService = channelService;
        this.parentalControlSettingsConfiguration = parentalControlSettingsConfiguration;
        this.programDetailService = programDetailService;
        this.pvrService = pvrService;
        this.watchableDeviceService = watchableDeviceService;
        this.dateProvider = dateProvider;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.downloadAssetService = downloadAssetService;
        this.dispatchQueue = dispatchQueue;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // The parent attach runs first, and the channel subscription is added after it under the
        // same subscription manager.
        super.doAttach(subscriptionManager);
        attachChannels(subscriptionManager);
    }

    private void attachChannels(SCRATCHSubscriptionManager subscriptionManager) {
        // refreshModulation.get() is evaluated here, so items use the value current at attach
        // time; a later change takes effect only on the next attach.
        channelService.onChannelListUpdated().subscribe(new OnChannelListUpdatedCallback(subscriptionManager, this, parentalControlSettingsConfiguration, programDetailService, pvrService, watchableDeviceService, dateProvider, playbackAvailabilityService, downloadAssetService, timerFactory, refreshModulation.get(), dispatchQueue));
    }

    /**
     * Static, so it holds no implicit reference to the section; the section is handed to onEvent
     * as the parent argument.
     */
    private static class OnChannelListUpdatedCallback extends SCRATCHObservableCallbackWithWeakParent<EpgChannelsData, OnNowCardSection> {

        private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfiguration;
        private final ProgramDetailService programDetailService;
        private final PvrService pvrService;
        private final WatchableDeviceService watchableDeviceService;
        private final DateProvider dateProvider;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final DownloadAssetService downloadAssetService;
        private final SCRATCHTimerFactory timerFactory;
        /**
         * Snapshot taken at attach time and passed unchanged to every item this callback builds.
         */
        private final SCRATCHDuration refreshModulation;
        private final SCRATCHDispatchQueue dispatchQueue;

        private OnChannelListUpdatedCallback(SCRATCHSubscriptionManager subscriptionManager, OnNowCardSection parent, SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfiguration, ProgramDetailService programDetailService, PvrService pvrService, WatchableDeviceService watchableDeviceService, DateProvider dateProvider, PlaybackAvailabilityService playbackAvailabilityService, DownloadAssetService downloadAssetService, SCRATCHTimerFactory timerFactory, SCRATCHDuration refreshModulation, SCRATCHDispatchQueue dispatchQueue) {
            super(subscriptionManager, parent);
            this.parentalControlSettingsConfiguration = parentalControlSettingsConfiguration;
            this.programDetailService = programDetailService;
            this.pvrService = pvrService;
            this.watchableDeviceService = watchableDeviceService;
            this.dateProvider = dateProvider;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.downloadAssetService = downloadAssetService;
            this.timerFactory = timerFactory;
            this.refreshModulation = refreshModulation;
            this.dispatchQueue = dispatchQueue;
        }

        @Override
        protected void onEvent(EpgChannelsData epgChannelsData, OnNowCardSection parent) {

            // The channel list may be null or still pending, and both cases are handled below.
            PendingList<EpgChannel> channels = epgChannelsData.getAllChannels();

            // Three cases skip a rebuild: a null list, a list still loading, and a list that
            // nullSafeObjectEquals finds equal to the one stored on the section.
            if (channels != null && !channels.isPending() && !SCRATCHObjectUtils.nullSafeObjectEquals(parent.channels, channels)) {
                // Stored before the items are built, so the next event is compared against this
                // list.
                parent.channels = channels.getList();
                // Sized for every channel, but only channels passing the filter are added.
                List<DynamicCardSubSectionItem> dynamicCardSubSectionItems = new ArrayList<>(channels.getList().size());
                // The device type is read once per channel-list event, so switching device without
                // a new list does not re-filter the items.
                SCRATCHFilter<EpgChannel> channelsFilter = getChannelsFilter();
                for (EpgChannel channel : channels.getList()) {
                    if (channelsFilter.passesFilter(channel)) {
                        // Items keep the channel list's order, one per passing channel.
                        DynamicCardSubSectionItem cardSubSectionItem = new DynamicCardSubSectionItemForCurrentProgramOnChannel(channel, dateProvider, programDetailService, pvrService, parentalControlSettingsConfiguration, parent.dynamicCardSubSectionItemForPlayableCallback(), downloadAssetService, timerFactory, refreshModulation, dispatchQueue);
                        dynamicCardSubSectionItems.add(cardSubSectionItem);
                    }
                }
                // Replaces all sub-sections with a single one; if no channel passes, for example
                // on an unlisted device type, the section gets an empty sub-section.
                parent.setSubSections(parent.createSingleDynamicCardSubSectionWithItems(dynamicCardSubSectionItems));
            }
        }

        /**
         * get a filter to only show watchable channels for the active device
         * - subscribed for a receiver or PVR;
         * - subscribed and currently playable for a handheld device;
         * - none for any other device type.
         *
         * @return the filter used to filter the channels which will be displayed
         */
        private SCRATCHFilter<EpgChannel> getChannelsFilter() {
            // Example: on a handheld, a subscribed channel that isPlayableOnDevice rejects is left
            // out, while the same channel passes on a receiver.
            switch (watchableDeviceService.getActiveWatchableDevice().getWatchableDeviceInfo().getType()) {
                case RECEIVER:
                case PVR: {
                    return new SCRATCHFilter<EpgChannel>() {
                        @Override
                        public boolean passesFilter(EpgChannel toTest) {
                            return toTest.isSubscribed();
                        }
                    };
                }
                case HANDHELD: {
                    // The anonymous filter calls the service through this final local.
                    final PlaybackAvailabilityService playbackAvailabilityServiceToUse = playbackAvailabilityService;
                    return new SCRATCHFilter<EpgChannel>() {
                        @Override
                        public boolean passesFilter(EpgChannel toTest) {
                            return toTest.isSubscribed() && playbackAvailabilityServiceToUse.isCurrentlyPlayableOnDevice(toTest);
                        }
                    };
                }
                // Every channel is rejected, so any device type other than receiver, PVR or
                // handheld yields an empty section.
                default:
                    return new SCRATCHFilter<EpgChannel>() {
                        @Override
                        public boolean passesFilter(EpgChannel toTest) {
                            return false;
                        }
                    };
            }
        }
    }
}
