/*
 * Contract for one titled section of the mobile settings screen and its settings.
 */
package ca.evtara.fiberemote.core.settings.mobile.group;

import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSetting;

import java.util.List;

public interface MobileSettingsGroup {

    List<MobileSetting> settings();

    String title();

}
