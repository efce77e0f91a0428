/*
 * Builds the display cell for a series search result with the BaseContentItem fields. It has no
 * progress, no button and no badge. Text lines come from the result's channel stream, and a
 * separate channel lookup by id feeds the logo, the accessible description and a can-play check.
 * Unlike a program result, there is no recording lookup, so the marker and the artwork depend only
 * on whether the channel can play. The show type is fixed to TV show instead of being read from
 * the result.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

class SeriesSearchResultItemContentItem extends BaseContentItem {
    private final SeriesSearchResultItem                item;
    private final ArtworkService                        artworkService;
    private final ChannelByIdService                    channelByIdService;

    SeriesSearchResultItemContentItem(SeriesSearchResultItem item, ArtworkService artworkService, ChannelByIdService channelByIdService,
            Executable.Callback<Cell> cellExecuteCallback, KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
            AnalyticsService analyticsService, AnalyticsEventParameters analyticsEventParameters) {
        super(analyticsService, analyticsEventParameters);
        this.item = item;
        this.artworkService = artworkService;
        this.channelByIdService = channelByIdService;
        // Assigned straight to the inherited field at construction, with no null check.
        this.cellExecuteCallback = cellExecuteCallback;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
    }

    @Override
    protected void initializeFields() {
        // no progress
        this.progress = PROGRESS_GONE;

        // no button
        this.button = BUTTON_GONE;
        this.buttonProgress = PROGRESS_GONE;

        // Only success values from the result's channel stream reach the adapter, which turns each
        // channel into a title line and a channel line.
        this.lines = this.item.epgChannel()
                .compose(Transformers.<EpgChannel> stateDataSuccessValue())
                .map(new SeriesSearchResultItemToCellTextListAdapter(item));

        // One lookup is shared by the playability check, the logo factory and the accessible
        // description.
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelByIdObservable = channelByIdService.channelById(item.getChannelId());
        // Created once so that the marker and the artwork observe the same playability instance.
        EpgChannelCanPlayObservable channelCanPlayObservable = new EpgChannelCanPlayObservable(channelByIdObservable);

        // MarkerFactory.create gets only channel playability, because a series result has no
        // recording state to check.
        this.marker = MarkerFactory.create(channelCanPlayObservable);
        // TV_SHOW is set for every series result whatever its artworks, and the artwork follows
        // the channel's playability.
        this.imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowType(ShowType.TV_SHOW)
                .addArtworks(item.getArtworks())
                .setCanPlayObservable(channelCanPlayObservable)
                .build();
        this.channelLogoImageFlowObservableFactory = new EpgChannelLogoImageFlowObservableFactory(channelByIdObservable, artworkService);
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        this.sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(channelByIdObservable);
    }
}
