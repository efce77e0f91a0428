/*
 * Turns each program search result into a flattened content cell that shows the program together
 * with its channel and recording state. doDecorate asks the channel service for the program's
 * channel as an observable and passes it, unresolved, into the cell. It also passes the shared
 * services, the logo flag, and the tap callback and shortcut promise factory inherited from the
 * base class. The cell is returned at once as a success. Its analytics parameters carry only the
 * page name, with no panel title or item index. No show-more route is offered.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.BaseSearchCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.flatten.FlattenProgramSearchResultItemContentItem;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class ProgramSearchResultItemCellDecorator extends BaseSearchCellDecorator<ProgramSearchResultItem> {

    private final ChannelByIdService channelByIdService;
    private final ArtworkService artworkService;
    private final SCRATCHDateProvider dateProvider;
    private final PvrService pvrService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final SCRATCHAlarmClock alarmClock;
    private final DownloadAssetService downloadAssetService;
    /**
     * Set per decorator, so every cell produced by one decorator either shows the channel logo or
     * hides it.
     */
    private final boolean showChannelLogo;
    private final AnalyticsService analyticsService;
    private final FonseAnalyticsEventPageName analyticsEventPageName;

    /**
     * A DateProvider is accepted and stored as a SCRATCHDateProvider, so the application type is
     * usable wherever the library date provider is expected.
     */
    public ProgramSearchResultItemCellDecorator(NavigationService navigationService, ChannelByIdService channelByIdService, ArtworkService artworkService,
                                                DateProvider dateProvider, PvrService pvrService, EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                                SCRATCHAlarmClock alarmClock,
                                                DownloadAssetService downloadAssetService,
                                                boolean showChannelLogo,
                                                AnalyticsService analyticsService,
                                                FonseAnalyticsEventPageName analyticsEventPageName) {
        super(navigationService, true, Integer.MAX_VALUE, "");
        this.channelByIdService = channelByIdService;
        this.artworkService = artworkService;
        this.dateProvider = dateProvider;
        this.pvrService = pvrService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.alarmClock = alarmClock;
        this.downloadAssetService = downloadAssetService;
        this.showChannelLogo = showChannelLogo;
        this.analyticsService = analyticsService;
        this.analyticsEventPageName = analyticsEventPageName;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(ProgramSearchResultItem item) {
        // The channel lookup is not awaited. Its observable goes straight into the cell, so the
        // cell is returned immediately even while the lookup is still pending.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> programChannelObservable = channelByIdService.channelById(item.getChannelId());
        //noinspection unchecked
        Cell flattenProgramSearchResultItemContentItem =
                new FlattenProgramSearchResultItemContentItem(item, dateProvider, pvrService, epgScheduleItemRecordingMarkerFactory, alarmClock,
                        downloadAssetService, artworkService, showChannelLogo, programChannelObservable, callbackFactory.createCallback(item),
                        keyboardShortcutPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(item),
                        analyticsService,
                        AnalyticsEventParametersBuilder.from(analyticsEventPageName));
        //noinspection unchecked
        return new SCRATCHObservableStateImpl<Cell>().notifySuccess(flattenProgramSearchResultItemContentItem);
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute() {
        // An empty optional means program result lists built with this decorator get no show-more
        // link.
        return SCRATCHOptional.empty();
    }
}
