/*
 * Single-row, filterable flow panel for a series season's episodes, with a fixed look: a sticky
 * header, a gray background and the same grey placeholder row image everywhere. It has no header
 * link and no selector, each given as a shared None instance. Its id is derived from its title.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.SeriesSeasonEpisodesFlowPanel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class SeriesSeasonEpisodesFlowPanelImpl extends BaseFlowPanelImpl implements SeriesSeasonEpisodesFlowPanel
{
    /**
     * Created once for the class and returned for every placeholder and row index.
     */
    private static final SCRATCHObservable<ImageFlow> BACKGROUND = SCRATCHObservables.just(ImageFlowUtils.createFromApplicationResource(ApplicationResource.PLACEHOLDER_GREY_ROW));
    /**
     * Instance fields rather than constants, returned unchanged by the getters below.
     */
    public final HorizontalFlowPanel.HeaderStyle headerStyle = HorizontalFlowPanel.HeaderStyle.STICKY;
    public final FlowPanel.BackgroundStyle backgroundStyle = FlowPanel.BackgroundStyle.GRAY;

    @Override
    public String getId()
    {
        // Derived only from the title, so two panels with the same title get the same id.
        return StringUtils.nullSafe(getTitle());
    }

    @Override
    public SCRATCHObservable<MetaLinkEx> headerLink()
    {
        return SCRATCHObservables.just(MetaLinkEx.None.sharedInstance());
    }

    @Override
    public SCRATCHObservable<MetaSelector> selector()
    {
        return SCRATCHObservables.just(MetaSelector.None.sharedInstance());
    }

    @Override
    public FlowPanel.BackgroundStyle getBackgroundStyle()
    {
        return backgroundStyle;
    }

    @Override
    public HorizontalFlowPanel.HeaderStyle getHeaderStyle()
    {
        return headerStyle;
    }

    @Override
    public HorizontalFlowPanel.RowCount getRowCount()
    {
        return HorizontalFlowPanel.RowCount.ONE;
    }

    @Override
    public SCRATCHObservable<Integer> getHeaderItemsCount()
    {
        // Always emits the single value -1, whatever the content.
        return SCRATCHObservables.just(-1);
    }

    @Override
    public SCRATCHObservable<ImageFlow> backgroundImageFlow(int indexOfPlaceHolder, int rowIndex)
    {
        // Both index arguments are ignored, so every placeholder in every row gets the same image.
        return BACKGROUND;
    }

    @Override
    public boolean getIsFilterable()
    {
        return true;
    }
}
