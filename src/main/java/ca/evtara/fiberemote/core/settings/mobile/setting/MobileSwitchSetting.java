/*
 * A mobile setting that also exposes a switch control.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting;

import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;

public interface MobileSwitchSetting extends MobileSetting {

    MetaSwitch metaSwitch();
}
