/*
 * Vertical flow panel holding a public background style, NONE by default, and a row-layout flag
 * that stays false until setUseRowLayout is called.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.VerticalFlowPanel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class VerticalFlowPanelImpl extends BaseFlowPanelImpl implements VerticalFlowPanel
{
    /**
     * Public and mutable, so callers may change it directly; getBackgroundStyle returns whatever
     * value it currently holds.
     */
    public FlowPanel.BackgroundStyle backgroundStyle = FlowPanel.BackgroundStyle.NONE;
    private boolean useRowLayout;

    public VerticalFlowPanelImpl(SCRATCHObservable<Boolean> isAvailable, SCRATCHObservable<Boolean> isPremiumHiddenObservable)
    {
        super(isAvailable, isPremiumHiddenObservable);
    }

    /**
     * Always available and never premium-hidden, for panels that do not depend on either
     * condition.
     */
    public VerticalFlowPanelImpl()
    {
        super(SCRATCHObservables.justTrue(), SCRATCHObservables.justFalse());
    }

    @Override
    public FlowPanel.BackgroundStyle getBackgroundStyle()
    {
        return backgroundStyle;
    }

    public void setUseRowLayout(boolean useRowLayout)
    {
        this.useRowLayout = useRowLayout;
    }

    @Override
    public boolean useRowLayout()
    {
        return useRowLayout;
    }
}
