/*
 * A dynamic item for a view-all or go-to banner. It shows the given title and a placeholder image
 * chosen once by isGoToPage. It has no marker, no artwork and an empty target route. Executing it
 * hands the item itself to the supplied callback, which does any navigation. canExecute reports
 * false only when that callback is the shared None instance.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.impl.NoArtworkInfo;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ViewAllBannerItem;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class ViewAllBannerItemImpl extends BaseDynamicItem implements ViewAllBannerItem
{
    private static final long serialVersionUID = 1L;
    private final SCRATCHObservable<String> title;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<ImageFlow> imageFlow;

    private final Executable.Callback<Cell> executeCallback;

    public ViewAllBannerItemImpl(SCRATCHObservable<String> title, SCRATCHObservable<String> accessibleDescription, Executable.Callback<Cell> executeCallback, boolean isGoToPage)
    {
        this.title = title;
        this.accessibleDescription = accessibleDescription;
        // Every title emission maps to a placeholder image whose choice depends only on
        // isGoToPage; the text itself is not used.
        this.imageFlow = title.map(new AsImageFlowMapper(isGoToPage));
        this.executeCallback = executeCallback;
    }

    @Override
    public SCRATCHObservable<Marker> marker()
    {
        return SCRATCHObservables.just(Marker.NONE);
    }

    @Override
    public SCRATCHObservable<ImageFlow> imageFlow(int imageAreaWidth, int imageAreaHeight)
    {
        // The size arguments are ignored; the same stream is returned for every size.
        return imageFlow;
    }

    @Override
    public SCRATCHObservable<String> text()
    {
        return title;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return SCRATCHObservables.just(AutomationId.DYNAMIC_VIEW_ALL_ITEM);
    }

    @Override
    public SCRATCHObservable<ArtworkInfo> artworkInfo(int artworkWidth, int artworkHeight, boolean includeReflection)
    {
        return SCRATCHObservables.just(NoArtworkInfo.sharedInstance());
    }

    @Override
    public String getTargetRoute()
    {
        // There is no route of its own; any navigation is left to the execute callback.
        return "";
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // Compares by identity, and the raw cast lets Callback<Cell> be compared with the shared
        // None instance. A different no-op callback instance would still report as executable.
        return SCRATCHObservables.just(executeCallback != (Executable.Callback) Executable.Callback.None.sharedInstance());
    }

    @Override
    public void execute()
    {
        // This does not consult canExecute, so with the None callback execute still calls
        // onExecute on it.
        executeCallback.onExecute(this);
    }

    private static class AsImageFlowMapper implements SCRATCHFunction<String, ImageFlow>
    {
        private final boolean isGoToPage;

        public AsImageFlowMapper(boolean isGoToPage)
        {
            this.isGoToPage = isGoToPage;
        }

        @Override
        public ImageFlow apply(String text)
        {
            // isGoToPage selects the go-to placeholder; otherwise the view-all one is used, both
            // in the 2x1 form.
            if (isGoToPage)
            {
                return ImageFlowUtils.createFromApplicationResource(ApplicationResource.PLACEHOLDER_GO_TO_2x1);
            }
            else
            {
                return ImageFlowUtils.createFromApplicationResource(ApplicationResource.PLACEHOLDER_VIEW_ALL_2x1);
            }
        }
    }
}
