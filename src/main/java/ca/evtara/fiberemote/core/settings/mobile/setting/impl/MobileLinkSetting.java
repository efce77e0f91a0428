/*
 * Adds to an action setting a string hint for accessibility about its link.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.settings.mobile.setting.MobileActionSetting;

public interface MobileLinkSetting extends MobileActionSetting {
    String linkAccessibleHint();
}
