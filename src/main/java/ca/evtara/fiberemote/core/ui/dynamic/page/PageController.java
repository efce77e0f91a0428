/*
 * Marks a dynamic content controller as belonging to pages.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentController;

public interface PageController extends DynamicContentController
{
}
