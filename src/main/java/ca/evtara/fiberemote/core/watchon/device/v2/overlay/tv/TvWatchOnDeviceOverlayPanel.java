/*
 * A horizontal panel for the TV overlay whose only per-instance value is the title given at
 * construction. Every other getter returns a constant: a sticky header, no background and no
 * background image, no header link, no selector, a single row, a header item count of -1, and
 * filterable set to true. The panels factory can therefore create these panels with nothing but a
 * title.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class TvWatchOnDeviceOverlayPanel extends BaseFlowPanelImpl implements HorizontalFlowPanel
{
    public TvWatchOnDeviceOverlayPanel(String title)
    {
        setTitle(title);
    }

    @Override
    public HorizontalFlowPanel.HeaderStyle getHeaderStyle()
    {
        return HorizontalFlowPanel.HeaderStyle.STICKY;
    }

    @Override
    public FlowPanel.BackgroundStyle getBackgroundStyle()
    {
        return FlowPanel.BackgroundStyle.NONE;
    }

    @Override
    public SCRATCHObservable<ImageFlow> backgroundImageFlow(int width, int height)
    {
        return ImageFlowUtils.NO_IMAGE_FLOW;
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
    public RowCount getRowCount()
    {
        return RowCount.ONE;
    }

    @Override
    public SCRATCHObservable<Integer> getHeaderItemsCount()
    {
        return SCRATCHObservables.just(-1);
    }

    @Override
    public boolean getIsFilterable()
    {
        return true;
    }

}
