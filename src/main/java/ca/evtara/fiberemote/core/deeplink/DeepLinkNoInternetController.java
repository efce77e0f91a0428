/*
 * Declares what a no-internet deep-link screen exposes: a message label plus retry and Wi-Fi
 * buttons.
 */
package ca.evtara.fiberemote.core.deeplink;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

public interface DeepLinkNoInternetController extends BaseController {
    MetaLabel getMessageLabel();
    MetaButton getRetryButton();
    MetaButton getWifiButton();
}
