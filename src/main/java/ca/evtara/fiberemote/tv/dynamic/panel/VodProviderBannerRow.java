/*
 * Wraps a VodProviderBannerPanel as a list row, which PanelPresenterSelector maps to the VOD
 * provider banner presenter. Its panel content is never reported as comparable.
 */
package ca.evtara.fiberemote.tv.dynamic.panel;

import ca.evtara.fiberemote.core.ui.dynamic.panel.VodProviderBannerPanel;

public class VodProviderBannerRow implements PanelRow<VodProviderBannerPanel>
{
    private final VodProviderBannerPanel panel;

    public VodProviderBannerRow(VodProviderBannerPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public VodProviderBannerPanel getPanel()
    {
        return panel;
    }

    @Override
    public boolean isPanelContentComparable()
    {
        return false;
    }
}
