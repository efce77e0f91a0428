/*
 * Controller that exposes the guide format choices as one option group.
 */
package ca.evtara.fiberemote.core.settings;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;

public interface GuideFormatController extends BaseController
{
    MetaOptionGroup guideFormatOptionGroup();
}
