/*
 * Root controller contract for the debug menu's dynamic content.
 */
package ca.evtara.fiberemote.core.debug;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;

public interface DebugController extends DynamicContentRootController
{
}
