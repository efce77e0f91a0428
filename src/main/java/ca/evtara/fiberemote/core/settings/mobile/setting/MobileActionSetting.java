/*
 * A mobile setting that also exposes a Boolean-typed action.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;

public interface MobileActionSetting extends MobileSetting {

    MetaAction<Boolean> action();
}
