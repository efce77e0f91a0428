/*
 * Specializes the program-search-result panel mapper for program list card sections without adding
 * any behaviour of its own. The constructor only forwards its twelve arguments, in the same order,
 * to the superclass, which decides how they are used. These are the item grouping strategy, the
 * compact-list flag, the artwork, channel, download and navigation services, the PvrService, the
 * recording marker factory, the alarm clock, the date provider, the analytics service and its
 * event parameters. Binding the type argument to ProgramListCardSection is the only thing this
 * class changes.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers.legacy.items;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.card.cardsection.ProgramListCardSection;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;

public final class MobileProgramListCardSectionToPanelMapper extends MobileProgramSearchResultItemCardSectionToPanelMapper<ProgramListCardSection> {

    /**
     * Nothing is validated or stored here, so null handling and all state rest with the
     * superclass.
     */
    public MobileProgramListCardSectionToPanelMapper(ItemGroupingStrategy itemGroupingStrategy,
                                                     boolean compactAutoListItems, ArtworkService artworkService,
                                                     ChannelByIdService channelByIdService, DownloadAssetService
                                                             downloadAssetService, NavigationService navigationService,
                                                     PvrService pvrService,
                                                     EpgScheduleItemRecordingMarkerFactory
                                                             epgScheduleItemRecordingMarkerFactory,
                                                     SCRATCHAlarmClock alarmClock, SCRATCHDateProvider
                                                             dateProvider,
                                                     AnalyticsService analyticsService,
                                                     AnalyticsEventParameters analyticsEventParameters) {
        // The argument order must match the superclass constructor exactly, because the parameters
        // are passed by position.
        super(itemGroupingStrategy, compactAutoListItems, artworkService, channelByIdService, downloadAssetService,
                navigationService, pvrService, epgScheduleItemRecordingMarkerFactory,
                alarmClock, dateProvider, analyticsService, analyticsEventParameters);
    }

}
