/*
 * Builds a fixed-ratio channel tile. It shows only the channel name as a title line over an image
 * flow passed in by the caller, with no marker, progress, button, channel logo or badge. An
 * accessibility content description is set only for the tile at position 0 whose channel name is
 * empty; every other tile keeps an empty description.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class ATVChannelContentItem extends FixedRatioContentItem {

    private final String title;
    private final ImageFlow imageFlow;
    /**
     * Stays empty unless the constructor's position-0, empty-name case applies.
     */
    private String contentDescription = "";

    public ATVChannelContentItem(int widthRatio,
                                 int heightRatio,
                                 String channelName,
                                 ImageFlow imageFlow,
                                 Executable.Callback<Cell> cellExecuteCallback,
                                 AnalyticsService analyticsService,
                                 AnalyticsEventParameters selectCellParameters,
                                 int position) {
        super(widthRatio, heightRatio, analyticsService, selectCellParameters);

        this.title = channelName;
        this.imageFlow = imageFlow;
        this.cellExecuteCallback = cellExecuteCallback;
        // Logo and badge factories are replaced with ones that never show an image, so a tile
        // carries only its main image.
        channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;

        // channelName must be non-null, since isEmpty() is called on it. Position 0 with "" gets
        // the localized string; position 1 with "" keeps "".
        if (position == 0 && channelName.isEmpty()) {
            contentDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PRIME_VIDEO_APP_TILE.get();
        }
    }

    @Override
    protected void initializeFields() {
        marker = ITEM_STATE_MARKER_NONE;
        progress = PROGRESS_GONE;
        button = BUTTON_GONE;
        // One line only: the channel name in TITLE style, allowed up to 2 lines of text.
        lines = SCRATCHObservables.just(TiCollectionsUtils.<CellText>listOf(new CellTextImpl(title, CellText.Style.TITLE, 2)));
        // The caller's image flow is used for every requested size.
        imageFlowObservableFactory = new PlaceholderFlowObservableFactory(imageFlow);
    }

    public String getContentDescription() {
        return contentDescription;
    }

    /**
     * Ignores both requested dimensions and emits the same ImageFlow instance for every size.
     */
    private static class PlaceholderFlowObservableFactory implements ImageFlowObservableFactory {

        private final ImageFlow imageFlow;

        PlaceholderFlowObservableFactory(ImageFlow imageFlow) {
            this.imageFlow = imageFlow;
        }


        @Override
        public SCRATCHObservable<ImageFlow> createForSize(int widthPixels, int heightPixels) {
            return SCRATCHObservables.just(imageFlow);
        }
    }
}
