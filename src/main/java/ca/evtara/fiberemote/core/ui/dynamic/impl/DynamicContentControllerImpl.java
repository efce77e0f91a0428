/*
 * Base for the dynamic content controllers here, adding to BaseControllerImpl a default
 * filterButton that returns the shared None button.
 */
package ca.evtara.fiberemote.core.ui.dynamic.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentController;

abstract class DynamicContentControllerImpl extends BaseControllerImpl implements DynamicContentController {

    @Override
    public MetaButtonEx filterButton() {
        return MetaButtonEx.None.sharedInstance();
    }

}
