/*
 * Builds the tile for a "view all" or "go to" entry in a dynamic panel. Its one text line is
 * rebuilt from the latest title and accessible description, and its image is a fixed placeholder
 * chosen from the panel item type and the goTo flag. The constructor sets the lines, the
 * placeholder and the execute callback. initializeFields turns off markers, progress, buttons,
 * channel logo and badge, and installs an image factory. That factory reads the placeholder field
 * only when createForSize is called, not when the factory is created.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.ViewAllItem;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.List;

public class ViewAllContentItemImpl extends BaseContentItem implements ViewAllItem
{
    private final ApplicationResource placeholder;

    public ViewAllContentItemImpl(SCRATCHObservable<String> title, SCRATCHObservable<String> accessibleDescription, FlowPanel.ItemType itemType, Executable.Callback<Cell> cellExecuteCallback, boolean goTo)
    {
        // No analytics service or analytics event parameters are given to the base item, so this
        // tile carries neither.
        super(null, null);
        // Whenever title or accessible description changes, LinesMapper turns the latest pair into
        // a new one-element list of cell texts.
        this.lines = SCRATCHObservableCombineLatest.builder()
                .append(title)
                .append(accessibleDescription)
                .buildEx()
                .map(new LinesMapper(title, accessibleDescription));

        // The placeholder is fixed at construction because the field is final; a tile needs a new
        // instance to change its image.
        this.placeholder = getApplicationResource(itemType, goTo);
        this.cellExecuteCallback = cellExecuteCallback;
    }

    /**
     * Picks the placeholder in two steps: goTo selects the go-to or view-all family, and itemType
     * selects the shape. For example, goTo true with APP_ITEM gives PLACEHOLDER_GO_TO_16x9, while
     * goTo false with any type other than the three named cases falls to PLACEHOLDER_VIEW_ALL_4x3.
     */
    private ApplicationResource getApplicationResource(FlowPanel.ItemType itemType, boolean goTo)
    {
        if (goTo)
        {
            switch (itemType)
            {
                case CONTENT_ITEM_POSTER:
                    return ApplicationResource.PLACEHOLDER_GO_TO_2x3;
                case APP_ITEM:
                    return ApplicationResource.PLACEHOLDER_GO_TO_16x9;
                case CONTENT_ITEM_PERSON:
                    return ApplicationResource.PLACEHOLDER_GO_TO_CELEBRITY;
                default:
                    return ApplicationResource.PLACEHOLDER_GO_TO_4x3;
            }
        }
        else
        {
            switch (itemType)
            {
                case CONTENT_ITEM_POSTER:
                    return ApplicationResource.PLACEHOLDER_VIEW_ALL_2x3;
                case APP_ITEM:
                    return ApplicationResource.PLACEHOLDER_VIEW_ALL_16x9;
                case CONTENT_ITEM_PERSON:
                    return ApplicationResource.PLACEHOLDER_VIEW_ALL_CELEBRITY;
                default:
                    return ApplicationResource.PLACEHOLDER_VIEW_ALL_4x3;
            }
        }
    }

    /**
     * Every decoration is set to its gone or empty value, so only the text lines and the
     * placeholder image produce anything.
     */
    @Override
    protected void initializeFields()
    {
        this.marker = ITEM_STATE_MARKER_NONE;
        this.progress = PROGRESS_GONE;
        this.button = BUTTON_GONE;
        this.buttonProgress = PROGRESS_GONE;
        this.imageFlowObservableFactory = new FromApplicationResourceImageFlowObservableFactory();
        this.channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        // The automation id is constant and emitted once, the same for every instance.
        return SCRATCHObservables.just(AutomationId.DYNAMIC_VIEW_ALL_ITEM);
    }

    /**
     * Inner, non-static class, so it reads the enclosing item's placeholder at call time.
     */
    private class FromApplicationResourceImageFlowObservableFactory implements ImageFlowObservableFactory
    {

        @Override
        public SCRATCHObservable<ImageFlow> createForSize(int newWidth, int newHeight)
        {
            // The requested width and height are ignored; each call creates a new image flow from
            // the same placeholder resource.
            final ImageFlow imageFlow = ImageFlowUtils.createFromApplicationResource(placeholder);
            return SCRATCHObservables.just(imageFlow);
        }
    }

    /**
     * Keeps the two source observables so it can use them as keys to pull their values out of the
     * combined LatestValues.
     */
    private static class LinesMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<CellText>>
    {
        private final SCRATCHObservable<String> title;
        private final SCRATCHObservable<String> accessibleDescription;

        public LinesMapper(SCRATCHObservable<String> title, SCRATCHObservable<String> accessibleDescription)
        {
            this.title = title;
            this.accessibleDescription = accessibleDescription;
        }

        @Override
        public List<CellText> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            // Returns a single title-styled text built from the current title value and the
            // current accessible description value.
            return TiCollectionsUtils.listOf(new CellTextImpl(latestValues.from(title),
                    latestValues.from(accessibleDescription),
                    CellText.Style.TITLE,
                    2));
        }
    }
}
