/*
 * Builds a content item for one trending program from a bundle holding its channel, schedule item
 * and program detail. initializeFields fills the inherited fields of BaseContentItem: text lines,
 * a marker combining channel subscription with recording state, a date-based progress bar, program
 * artwork, channel logo, an empty badge and an accessible description. The second constructor
 * turns a navigation qualifier into a callback that routes to the schedule item, then delegates to
 * the first constructor. The unique ids and keyboard shortcut handling read from the same bundle.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.reco.impl.TrendingProgramDetails;
import ca.evtara.fiberemote.core.route.RouteProviderFromStrategy;
import ca.evtara.fiberemote.core.route.strategy.factory.EpgScheduleItemRouteStrategyFactory;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutUseCase;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItemUniqueId;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoBasedOnDate;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public class TrendingProgramContentItem extends BaseContentItem implements DynamicItemUniqueId {
    /**
     * Source of the channel, schedule item and program detail; initializeFields, both id getters
     * and the shortcut handler all read from it.
     */
    private final TrendingProgramDetails trendingProgramDetails;
    private final ArtworkService artworkService;
    private final ChannelByIdService channelByIdService;
    private final EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory;
    private final SCRATCHDateProvider dateProvider;
    private final KeyboardShortcutUseCase keyboardShortcutUseCase;

    public TrendingProgramContentItem(TrendingProgramDetails trendingProgramEpgScheduleItem,
                                      ArtworkService artworkService,
                                      ChannelByIdService channelByIdService,
                                      EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                      SCRATCHDateProvider dateProvider,
                                      Executable.Callback<Cell> cellExecuteCallback,
                                      AnalyticsService analyticsService,
                                      AnalyticsEventParameters parameters,
                                      KeyboardShortcutUseCase keyboardShortcutUseCase) {
        super(analyticsService, parameters);
        this.trendingProgramDetails = trendingProgramEpgScheduleItem;
        this.artworkService = artworkService;
        this.channelByIdService = channelByIdService;
        this.epgScheduleItemRecordingMarkerFactory = epgScheduleItemRecordingMarkerFactory;
        this.dateProvider = dateProvider;
        this.keyboardShortcutUseCase = keyboardShortcutUseCase;
        // Inherited field, set only after super() has returned.
        this.cellExecuteCallback = cellExecuteCallback;
    }

    public TrendingProgramContentItem(TrendingProgramDetails trendingProgramDetails,
                                      CmsPanelQualifiers.Navigation navigationQualifier,
                                      ArtworkService artworkService,
                                      ChannelByIdService channelByIdService,
                                      EpgScheduleItemRecordingMarkerFactory epgScheduleItemRecordingMarkerFactory,
                                      SCRATCHDateProvider dateProvider,
                                      NavigationService navigationService,
                                      AnalyticsService analyticsService,
                                      AnalyticsEventParameters parameters,
                                      KeyboardShortcutUseCase keyboardShortcutUseCase) {
        // The route provider is built from the schedule item alone, using the strategy that the
        // navigation qualifier selects through EpgScheduleItemRouteStrategyFactory.
        this(trendingProgramDetails,
                artworkService, channelByIdService, epgScheduleItemRecordingMarkerFactory,
                dateProvider,
                new NavigateToRouteExecuteCallback(navigationService,
                        new RouteProviderFromStrategy(
                                EpgScheduleItemRouteStrategyFactory.valueOf(navigationQualifier),
                                trendingProgramDetails.scheduleItem)),
                analyticsService, parameters, keyboardShortcutUseCase);
    }

    @Override
    protected void initializeFields() {
        // Trending items show neither an action button nor button progress.
        button = BUTTON_GONE;
        buttonProgress = PROGRESS_GONE;
        EpgChannel channel = trendingProgramDetails.epgChannel;
        EpgScheduleItem scheduleItem = trendingProgramDetails.scheduleItem;
        ProgramDetail programDetail = trendingProgramDetails.programDetail;

        // The lines are computed once here and wrapped in an observable of that fixed list, so
        // later changes to the program detail are not reflected.
        lines = SCRATCHObservables.just(getLines(programDetail));

        // The subscription flag is read once and reused both as the marker's subscription state
        // and as the image factory's canPlay setting.
        boolean isChannelSubscribed = channel.isSubscribed();
        // The subscription is passed as an already-successful state, and the recording marker is
        // keyed by the schedule item with the no-download-status constant in place of a download
        // state.
        marker = MarkerFactory.wrap(
                SCRATCHObservables.just(SCRATCHStateData.createSuccess(isChannelSubscribed)),
                epgScheduleItemRecordingMarkerFactory.create(
                        EpgScheduleItemRecordingMarkerKeyFactory.createKey(scheduleItem),
                        DownloadAsset.NO_DOWNLOAD_STATUS_OBSERVABLE_STATE_DATA)
        );
        // Progress is derived from the date provider together with the schedule item's start and
        // end dates.
        ProgressInfoBasedOnDate progressInfo = new ProgressInfoBasedOnDate(dateProvider,
                trendingProgramDetails.scheduleItem.getStartDate(),
                trendingProgramDetails.scheduleItem.getEndDate());

        // Progress is always marked visible for this item.
        progress = SCRATCHObservables.just(new VisibilityDecoratorImpl<>(Visibility.VISIBLE, progressInfo));
        // Schedule item artworks are added before the program detail artworks, so the builder
        // receives both sets in that order.
        imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowType(programDetail.getShowType())
                .addArtworks(scheduleItem.getArtworks())
                .addArtworks(programDetail.getArtworks())
                .setCanPlay(isChannelSubscribed)
                .build();

        // A single channel-by-id observable feeds both the logo factory and the accessible
        // description, looking the channel up again by its id rather than using the bundle's
        // channel object.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelByIdObservable = channelByIdService.channelById(channel.getId());
        channelLogoImageFlowObservableFactory = new EpgChannelLogoImageFlowObservableFactory(
                channelByIdObservable, artworkService);
        // Trending items never carry a badge image.
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;

        sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(
                channelByIdObservable);
    }

    /**
     * Delegates to the shared adaptor, so lines here match anywhere else that adaptor is used.
     */
    private List<CellText> getLines(ProgramDetail programDetail) {
        return ProgramDetailToCellTextListAdaptor.sharedInstance().apply(programDetail);
    }

    @Override
    public String getUniqueId() {
        return trendingProgramDetails.epgChannel.getId();
    }

    @Override
    public String getUniqueContentId() {
        return trendingProgramDetails.scheduleItem.getProgramId();
    }

    @Override
    public SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> executeActionForKeyboardShortcut(KeyboardShortcut keyboardShortcut) {
        return keyboardShortcutUseCase.onScheduleItemKeyboardShortcutTriggered(keyboardShortcut,
                trendingProgramDetails.scheduleItem,
                trendingProgramDetails.epgChannel);
    }
}
