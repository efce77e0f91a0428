/*
 * A fixed-ratio content item that shows one given image flow and two title lines, with no marker,
 * progress, button, channel logo or badge. The constructor stores the title, subtitle, image and
 * callbacks. It sets an accessibility description only for tiles at positions 0 and 1 that have an
 * empty title. initializeFields builds the line and image observables from the title, subtitle and
 * image fields, so they must already be set when it runs. doImpression forwards this item to the
 * impression callback, separately from the execute callback.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

public class NetflixContentItem extends FixedRatioContentItem {

    private final String title;
    private final String subtitle;
    private final ImageFlow imageFlow;

    private final Executable.Callback<Cell> impressionCallback;

    /**
     * Stays empty unless one of the two position rules in the constructor applies;
     * getContentDescription returns it unchanged.
     */
    private String contentDescription = "";

    public NetflixContentItem(int ratioWidth,
                              int ratioHeight,
                              String title,
                              String subtitle,
                              ImageFlow imageFlow,
                              Executable.Callback<Cell> cellExecuteCallback,
                              Executable.Callback<Cell> impressionCallback,
                              AnalyticsService analyticsService,
                              AnalyticsEventParameters analyticsEventParameters,
                              int itemPosition) {
        super(ratioWidth, ratioHeight, analyticsService, analyticsEventParameters);
        this.title = title;
        this.subtitle = subtitle;
        this.imageFlow = imageFlow;
        this.cellExecuteCallback = cellExecuteCallback;
        this.impressionCallback = impressionCallback;
        this.channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        // title.isEmpty() throws on a null title. Example: position 0 with title "" gives the app
        // tile text, position 1 with title "" gives the info tile text, and position 2, or any
        // non-empty title, leaves the description empty.
        if (itemPosition == 0 && title.isEmpty()) {
            this.contentDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NETFLIX_APP_TILE.get();
        } else if (itemPosition == 1 && title.isEmpty()) {
            this.contentDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NETFLIX_INFO_TILE.get();
        }
    }

    /**
     * Both lines use the TITLE style, the subtitle included, each built with the same count
     * argument of 2.
     */
    private List<CellText> getLines(String name, String subtitle) {
        List<CellText> lines = new ArrayList<>(2);
        lines.add(new CellTextImpl(name, CellText.Style.TITLE, 2));
        lines.add(new CellTextImpl(subtitle, CellText.Style.TITLE, 2));

        return lines;
    }

    @Override
    protected void initializeFields() {
        this.marker = BaseContentItem.ITEM_STATE_MARKER_NONE;
        this.progress = BaseContentItem.PROGRESS_GONE;
        this.button = BaseContentItem.BUTTON_GONE;
        // Reuses the same gone progress observable for the button progress.
        this.buttonProgress = progress;
        this.lines = SCRATCHObservables.just(getLines(title, subtitle));
        // Wraps the single image flow given to the constructor, so every requested size yields
        // that same image.
        this.imageFlowObservableFactory = new PlaceholderFlowObservableFactory(imageFlow);
    }

    /**
     * Uses the impression callback, not the execute callback, passing this item as the cell.
     */
    public void doImpression() {
        impressionCallback.onExecute(this);
    }

    public String getContentDescription() {
        return contentDescription;
    }

    /**
     * An image factory that ignores the requested size and always emits the one image flow it was
     * built with.
     */
    private static class PlaceholderFlowObservableFactory implements ImageFlowObservableFactory {

        private final ImageFlow imageFlow;

        PlaceholderFlowObservableFactory(ImageFlow imageFlow) {
            this.imageFlow = imageFlow;
        }

        @Override
        public SCRATCHObservable<ImageFlow> createForSize(int horizontalSizeDP, int verticalSizeDP) {
            return SCRATCHObservables.just(imageFlow);
        }
    }
}
