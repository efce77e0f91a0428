/*
 * Marks the dynamic content root type used for platform apps.
 */
package ca.evtara.fiberemote.core.platformapps;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;

public interface PlatformAppsRoot extends DynamicContentRoot {
}
