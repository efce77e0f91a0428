/*
 * Builds a display item for a VOD asset whose text lines, progress bar, channel logo and
 * accessible source description differ from the base VOD item. The constructor looks up the
 * asset's provider once, turns the lookup into a shared stream of VodProvider values and stores
 * it. initializeFields then lets the base class set its fields and overwrites four of them. The
 * text lines are emitted only when that provider stream emits. The progress is a fixed ratio
 * worked out from the asset's bookmark and duration.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GenericAssetToCellTextListAdaptor;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgressInfoStaticValue;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

public class VodAssetForContinueEnjoyingContentItem extends VodAssetContentItem {

    /**
     * Provider of this asset as plain VodProvider values, derived from the state-data lookup; it
     * gates when the text lines appear.
     */
    private final SCRATCHObservable<VodProvider> vodProvider;

    VodAssetForContinueEnjoyingContentItem(VodAsset vodAsset,
                                           ArtworkService artworkService,
                                           VodProviderForIdService vodProviderForIdService,
                                           TransactionService transactionService,
                                           DownloadAssetService downloadAssetService,
                                           VodProviderSubscriptionStrategy vodProviderSubscriptionStrategy,
                                           Executable.Callback<Cell> cellCallback,
                                           KeyboardShortcutPromiseFactory showDetailsOnKeyboardShortcutPressedTimeoutPromiseFactory,
                                           AnalyticsService analyticsService,
                                           AnalyticsEventParameters analyticsVodAssetParameters) {
        super(vodAsset, artworkService, vodProviderForIdService, transactionService, vodProviderSubscriptionStrategy, cellCallback, showDetailsOnKeyboardShortcutPressedTimeoutPromiseFactory, downloadAssetService, analyticsService, analyticsVodAssetParameters);
        // compose turns the provider lookup's state data into VodProvider values, and share() lets
        // the subscribers of lines reuse one upstream lookup.
        this.vodProvider = vodProviderForIdService.vodProviderForId(vodAsset.getProviderId(), vodAsset.getSubProviderId())
                .compose(Transformers.<VodProvider>stateDataSuccessValue())
                .share();
    }

    @Override
    protected void initializeFields() {
        // The base fields must be set first so the four assignments below replace them rather than
        // being replaced.
        super.initializeFields();

        // The mapping ignores the provider value it receives and builds lines from the asset
        // alone, so the provider only decides when the lines are produced and how often they are
        // produced again.
        lines = vodProvider.map(new ToCellTextList(vodAsset));
        // The progress value is computed once here from the asset's data and does not follow later
        // bookmark changes.
        progress = progressFromBookmark();
        channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        sourceAccessibleDescription = ContentItemSourceAccessibleDescription.NONE;
    }

    /**
     * Returns a visible fixed ratio, bookmark over duration, or PROGRESS_GONE when the ratio can't
     * be computed. For example, a bookmark of 1800 s on a 3600 s asset gives 0.5. The ratio is not
     * clamped, so a bookmark of 4000 s on 3600 s gives about 1.11.
     */
    private SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progressFromBookmark() {
        Integer durationInSeconds = vodAsset.getDurationInSeconds();
        // Both values must be present and the duration must be non-zero, because a zero divisor
        // would make the double division give Infinity or NaN.
        if (durationInSeconds != null && vodAsset.getBookmarkPositionInSeconds() != null &&
                durationInSeconds != 0) {
            double progressRatio = vodAsset.getBookmarkPositionInSeconds().doubleValue() / durationInSeconds.doubleValue();
            return SCRATCHObservables.just(new VisibilityDecoratorImpl<ProgressInfo>(Visibility.VISIBLE, new ProgressInfoStaticValue(progressRatio)));
        } else {
            return BaseContentItem.PROGRESS_GONE;
        }
    }

    /**
     * Maps a provider emission to one or two text cells taken from the captured asset: a title
     * cell, plus a details cell when there is a second line.
     */
    private static class ToCellTextList implements SCRATCHFunction<VodProvider, List<CellText>> {
        private final VodAsset vodAsset;

        private ToCellTextList(VodAsset vodAsset) {
            this.vodAsset = vodAsset;
        }

        @Override
        public List<CellText> apply(VodProvider provider) {
            List<CellText> result = new ArrayList<CellText>(2);

            // With a series name, the title is the series and the details line is the formatted
            // episode. Without one, the formatted episode becomes the title and there is no second
            // line.
            boolean isSeriesNameFilled = SCRATCHStringUtils.isNotBlank(vodAsset.getSeriesName());
            String line1 = isSeriesNameFilled ? vodAsset.getSeriesName() : formattedEpisode();
            String line2 = isSeriesNameFilled ? formattedEpisode() : null;
            // Despite its name, this value sets the title's line limit. The title may wrap to 2
            // lines when no second line will follow and is held to 1 line otherwise.
            int line2MaxLines = SCRATCHStringUtils.isNullOrEmpty(line2) ? 2 : 1;

            result.add(new CellTextImpl(line1, CellText.Style.TITLE, line2MaxLines));

            // This uses a not-blank test rather than a null test, so a blank formatted episode is
            // also left out and the list holds only the title.
            if (SCRATCHStringUtils.isNotBlank(line2)) {
                result.add(new CellTextImpl(line2,
                        formattedEpisodeAccessibleDescription(),
                        CellText.Style.DETAILS, 1));
            }

            return result;
        }

        protected String formattedEpisode() {
            return GenericAssetToCellTextListAdaptor.formatEpisode(vodAsset.getEpisodeTitle(),
                    vodAsset.getSeasonNumber(), vodAsset.getEpisodeNumber());
        }

        protected String formattedEpisodeAccessibleDescription() {
            return GenericAssetToCellTextListAdaptor.formatEpisodeAccessibleDescription(
                    vodAsset.getEpisodeTitle(), vodAsset.getSeasonNumber(), vodAsset.getEpisodeNumber()
            );
        }
    }
}
