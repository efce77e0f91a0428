/*
 * Marks the dynamic content root controller type used for platform apps.
 */
package ca.evtara.fiberemote.core.platformapps;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;

public interface PlatformAppsController extends DynamicContentRootController {
}
