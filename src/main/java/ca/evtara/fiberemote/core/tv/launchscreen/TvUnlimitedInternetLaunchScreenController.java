/*
 * Declares a controller exposing a close button plus title and description labels for the
 * unlimited-internet launch screen.
 */
package ca.evtara.fiberemote.core.tv.launchscreen;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

public interface TvUnlimitedInternetLaunchScreenController extends BaseController
{
    MetaButtonEx closeButton();

    MetaLabel titleLabel();

    MetaLabel descriptionLabel();
}
