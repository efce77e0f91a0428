/*
 * Concrete mapper for schedule item list card sections that reuses the program search result
 * mapping with a fixed configuration. It only forwards its services to the parent constructor; all
 * grouping, sorting and panel creation happens in the parent's apply.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers.legacy.items;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.card.cardsection.ScheduleItemListCardSection;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;

public final class MobileScheduleItemListCardSectionToPanelMapper extends MobileProgramSearchResultItemCardSectionToPanelMapper<ScheduleItemListCardSection> {

    public MobileScheduleItemListCardSectionToPanelMapper(
            ArtworkService artworkService,
            ChannelByIdService channelByIdService,
            DownloadAssetService downloadAssetService,
            NavigationService navigationService,
            PvrService pvrService,
            EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
            SCRATCHAlarmClock alarmClock,
            SCRATCHDateProvider dateProvider,
            AnalyticsService analyticsService,
            AnalyticsEventParameters analyticsEventParameters) {
        // FutureItemsStrategy groups results as Today, Tomorrow, This week and Later, earliest
        // first within each group. The false is passed as showChannelLogo to every adapter the
        // parent builds.
        super(new FutureItemsStrategy(),
                false,
                artworkService,
                channelByIdService,
                downloadAssetService,
                navigationService,
                pvrService,
                epgScheduleItemRecordingMarkerFactory,
                alarmClock,
                dateProvider,
                analyticsService,
                analyticsEventParameters);
    }
}
