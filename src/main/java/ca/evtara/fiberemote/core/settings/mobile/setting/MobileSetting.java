/*
 * One entry on the mobile settings screen. It gives the section it belongs to, a title, a detail
 * label and an icon, plus automation-test and accessibility support from its parent interfaces.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.settings.SettingsSection;

public interface MobileSetting extends AutomationTestable, Accessible {

    SettingsSection section();

    MetaLabel title();

    MetaLabel detail();

    MetaImage icon();
}
