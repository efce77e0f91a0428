/*
 * Wraps another horizontal flow panel and forwards its header, background, selector, row-count and
 * filter queries to it. It is built on the shared base panel class. The title is read from the
 * wrapped panel once, at construction; every other getter asks the wrapped panel again on each
 * call, so later changes to those values show through.
 */
package ca.evtara.fiberemote.core.watchon.device.web;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class WebWatchOnDevicePanel extends BaseFlowPanelImpl implements HorizontalFlowPanel
{
    /**
     * The wrapped panel. All the overridden getters read from it, so it must not be null.
     */
    private final HorizontalFlowPanel delegate;
    
    public WebWatchOnDevicePanel(HorizontalFlowPanel horizontaFlowPanel)
    {
        this.delegate = horizontaFlowPanel;
        // The title is copied only here. A title the wrapped panel changes afterwards is not
        // picked up, unlike the values the getters below forward.
        this.setTitle(delegate.getTitle());
    }
    
    @Override
    public HorizontalFlowPanel.HeaderStyle getHeaderStyle()
    {
        return delegate.getHeaderStyle();
    }

    @Override
    public FlowPanel.BackgroundStyle getBackgroundStyle()
    {
        return delegate.getBackgroundStyle();
    }

    @Override
    public SCRATCHObservable<ImageFlow> backgroundImageFlow(int widthPx, int heightPx)
    {
        return delegate.backgroundImageFlow(widthPx, heightPx);
    }

    @Override
    public SCRATCHObservable<MetaLinkEx> headerLink()
    {
        return delegate.headerLink();
    }

    @Override
    public SCRATCHObservable<MetaSelector> selector()
    {
        return delegate.selector();
    }

    @Override
    public HorizontalFlowPanel.RowCount getRowCount()
    {
        return delegate.getRowCount();
    }

    @Override
    public SCRATCHObservable<Integer> getHeaderItemsCount()
    {
        return delegate.getHeaderItemsCount();
    }

    @Override
    public boolean getIsFilterable()
    {
        return delegate.getIsFilterable();
    }
}
