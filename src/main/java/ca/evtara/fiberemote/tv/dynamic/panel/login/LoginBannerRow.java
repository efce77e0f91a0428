/*
 * Wraps a LoginBannerPanel in a leanback Row, so LoginBannerPanelPresenter can read it back
 * through getPanel. The panel is fixed at construction.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.login;

import androidx.leanback.widget.Row;

import ca.evtara.fiberemote.core.ui.dynamic.panel.LoginBannerPanel;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelRow;

/**
 * Row item that carries a LoginBannerPanel to its banner presenter.
 */
public class LoginBannerRow extends Row implements PanelRow<LoginBannerPanel>
{
    private final LoginBannerPanel panel;

    public LoginBannerRow(LoginBannerPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public LoginBannerPanel getPanel()
    {
        return panel;
    }

    @Override
    public boolean isPanelContentComparable()
    {
        // Always false, whatever the panel holds.
        return false;
    }
}
