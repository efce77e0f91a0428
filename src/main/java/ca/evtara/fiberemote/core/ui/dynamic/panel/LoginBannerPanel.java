/*
 * Banner panel prompting sign-in, exposing header, body and extra labels plus a login button.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

public interface LoginBannerPanel extends BannerPanel {

    MetaLabel header();

    MetaLabel text();

    MetaLabel textExtra();

    MetaButtonEx loginButton();

}
