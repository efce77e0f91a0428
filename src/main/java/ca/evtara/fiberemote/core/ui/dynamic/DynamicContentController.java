/*
 * Base contract for dynamic content controllers, exposing a deprecated filter button.
 */
package ca.evtara.fiberemote.core.ui.dynamic;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

public interface DynamicContentController extends BaseController
{
    @Deprecated
    MetaButtonEx filterButton();

}
