/*
 * Sends accessibility announcements when playback content changes. On start it subscribes to the
 * media stream and to the currently playing schedule item stream. Non-live media is announced by
 * asset name as soon as it appears. Live content is announced from the schedule item, and the
 * channel number is added when it differs from the previous one. Both subscribers share one
 * AtomicReference with the last channel number. It is cleared when media becomes absent, so the
 * first live item after that is announced without a channel.
 */
package ca.evtara.fiberemote.core.media.player;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicReference;

public class MediaPlayerAccessibilityAnnouncer extends Daemon {

    /**
     * Holds the channel number of the last live schedule item seen. It is null before any item and
     * after media becomes absent.
     */
    private final AtomicReference<Integer> lastPlayingScheduleItemChannelId = new AtomicReference<>();

    private final SCRATCHObservable<SCRATCHOptional<Media>> media;
    private final SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPayingScheduleItem;
    private final FilteredEpgChannelService filteredEpgChannelService;
    private final AccessibilityService accessibilityService;

    public MediaPlayerAccessibilityAnnouncer(SCRATCHObservable<SCRATCHOptional<Media>> media, SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPayingScheduleItem, FilteredEpgChannelService filteredEpgChannelService, AccessibilityService accessibilityService) {
        this.media = media;
        this.currentlyPayingScheduleItem = currentlyPayingScheduleItem;
        this.filteredEpgChannelService = filteredEpgChannelService;
        this.accessibilityService = accessibilityService;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        // Both consumers receive the same reference: OnNewMedia clears it and
        // AnnouncePlayingScheduleItem reads and updates it.
        media.subscribe(subscriptionManager, new OnNewMedia(lastPlayingScheduleItemChannelId, accessibilityService));
        currentlyPayingScheduleItem.subscribe(subscriptionManager, new AnnouncePlayingScheduleItem(accessibilityService, lastPlayingScheduleItemChannelId, filteredEpgChannelService));
    }

    private static class AnnouncePlayingScheduleItem implements SCRATCHConsumer<SCRATCHStateData<CurrentlyPlayingScheduleItem>> {
        private final AccessibilityService accessibilityService;
        private final AtomicReference<Integer> lastPlayingScheduleItemChannelId;
        private final FilteredEpgChannelService filteredEpgChannelService;

        public AnnouncePlayingScheduleItem(AccessibilityService accessibilityService, AtomicReference<Integer> lastPlayingScheduleItemChannelId, FilteredEpgChannelService filteredEpgChannelService) {
            this.accessibilityService = accessibilityService;
            this.lastPlayingScheduleItemChannelId = lastPlayingScheduleItemChannelId;
            this.filteredEpgChannelService = filteredEpgChannelService;
        }

        @Override
        public void accept(SCRATCHStateData<CurrentlyPlayingScheduleItem> currentScheduleItemStateData) {
            // Non-success states produce no announcement and leave the stored channel unchanged.
            if (!currentScheduleItemStateData.isSuccess()) {
                return;
            }

            CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem = currentScheduleItemStateData.getNonNullData();
            // Only live schedule items are announced by this consumer.
            if (!currentlyPlayingScheduleItem.isLiveSchedule()) {
                return;
            }

            EpgChannel epgChannel = filteredEpgChannelService.getChannelByIdSync(currentlyPlayingScheduleItem.epgScheduleItem().getChannelId());
            // An unknown channel id skips the announcement without touching the stored channel.
            if (epgChannel == null) {
                return;
            }

            // getAndSet stores the new number and returns the previous one in one atomic step, so
            // the comparison below uses the value from before this item.
            Integer lastChannelNumber = lastPlayingScheduleItemChannelId.getAndSet(epgChannel.getChannelNumber());

            // Example: previous 12 and now 15 gives the announcement with channel 15 and the
            // title. Previous 15 and now 15, or previous null, gives the title-only form.
            if (lastChannelNumber != null && epgChannel.getChannelNumber() != lastChannelNumber) {
                accessibilityService.sendAnnouncementNotification(
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAYBACK_NEW_ASSET_ANNOUNCEMENT_WITH_CHANNEL_MASK.getFormatted(epgChannel.getChannelNumber(), currentlyPlayingScheduleItem.epgScheduleItem().getTitle())
                );
            } else {
                accessibilityService.sendAnnouncementNotification(
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAYBACK_NEW_ASSET_ANNOUNCEMENT_MASK.getFormatted(currentlyPlayingScheduleItem.epgScheduleItem().getTitle())
                );
            }
        }
    }

    private static class OnNewMedia implements SCRATCHConsumer<SCRATCHOptional<Media>> {
        private final AtomicReference<Integer> lastPlayingScheduleItemChannelId;
        private final AccessibilityService accessibilityService;

        public OnNewMedia(AtomicReference<Integer> lastPlayingScheduleItemChannelId, AccessibilityService accessibilityService) {
            this.lastPlayingScheduleItemChannelId = lastPlayingScheduleItemChannelId;
            this.accessibilityService = accessibilityService;
        }

        @Override
        public void accept(SCRATCHOptional<Media> mediaOptional) {
            // Absent media resets the stored channel, so the next live item is announced without
            // its channel number.
            if (!mediaOptional.isPresent()) {
                lastPlayingScheduleItemChannelId.set(null);
                return;
            }

            // Live media is left to AnnouncePlayingScheduleItem, which announces the schedule
            // item's title.
            if (mediaOptional.get().playable().getPlayableType() == PlayableType.LIVE) {
                return;
            }

            accessibilityService.sendAnnouncementNotification(
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAYBACK_NEW_ASSET_ANNOUNCEMENT_MASK.getFormatted(mediaOptional.get().playable().getAssetName())
            );
        }
    }
}
