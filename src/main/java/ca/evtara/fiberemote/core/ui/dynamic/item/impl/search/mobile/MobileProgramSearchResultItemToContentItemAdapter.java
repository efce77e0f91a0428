/*
 * Builds one content item cell for each program search result of a mobile section. The adapter
 * holds the services and settings that all its cells share. doDecorate looks up the result's
 * channel by id and passes it, with those services and the item's callback and keyboard shortcut
 * factory, to a FlattenProgramSearchResultItemContentItem. The cell is returned at once as a
 * successful state, and getShowMoreRoute gives no route.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.mobile;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgScheduleItemRecordingMarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.BaseSearchCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.flatten.FlattenProgramSearchResultItemContentItem;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * Turns the program results of a mobile card section into content items. Every result is kept,
 * cards stack on the card being shown, and no "view all" cell is added.
 */
public class MobileProgramSearchResultItemToContentItemAdapter extends BaseSearchCellDecorator<ProgramSearchResultItem>
{
    /**
     * Fixed for the adapter's life and given unchanged to every cell; channelByIdService is the
     * only one called here.
     */
    private final ChannelByIdService channelByIdService;
    private final ArtworkService artworkService;
    private final SCRATCHDateProvider dateProvider;
    private final PvrService pvrService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final SCRATCHAlarmClock alarmClock;
    private final DownloadAssetService downloadAssetService;
    /**
     * One value for the whole adapter: every cell it builds gets the same showChannelLogo setting.
     */
    private final boolean showChannelLogo;
    private final AnalyticsService analyticsService;
    private final AnalyticsEventParameters analyticsEventParameters;

    public MobileProgramSearchResultItemToContentItemAdapter(NavigationService navigationService,
                                                             ChannelByIdService channelByIdService,
                                                             ArtworkService artworkService,
                                                             SCRATCHDateProvider dateProvider,
                                                             PvrService pvrService,
                                                             EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                                             SCRATCHAlarmClock alarmClock,
                                                             DownloadAssetService downloadAssetService,
                                                             boolean showChannelLogo,
                                                             AnalyticsService analyticsService,
                                                             AnalyticsEventParameters analyticsEventParameters)
    {
        // Same base settings as the asset adapter of this package: navigation service, true,
        // Integer.MAX_VALUE and an empty string.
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
        this.analyticsEventParameters = analyticsEventParameters;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(ProgramSearchResultItem item)
    {
        // The channel is looked up by the item's channel id for each result, and what channelById
        // returns goes to the cell as is, along with a callback and a shortcut factory made for
        // this item.
        Cell contentItem = new FlattenProgramSearchResultItemContentItem(item,
                dateProvider,
                pvrService,
                epgScheduleItemRecordingMarkerFactory,
                alarmClock,
                downloadAssetService,
                artworkService,
                showChannelLogo,
                channelByIdService.channelById(item.getChannelId()),
                callbackFactory.createCallback(item),
                keyboardShortcutPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(item),
                analyticsService,
                analyticsEventParameters);
        // Already successful: building the cell needs no asynchronous step, so subscribers get the
        // cell directly.
        return new SCRATCHObservableStateImpl<Cell>().notifySuccess(contentItem);
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute()
    {
        // Program results get no show-more route either.
        return SCRATCHOptional.empty();
    }
}
