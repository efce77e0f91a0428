/*
 * Supplies shared defaults for mobile settings. These are an empty accessible description and
 * value, no automation id, and a title derived from whatever section() the subclass returns.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSetting;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public abstract class MobileSettingImpl implements MobileSetting {

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public MetaLabel title() {
        // Creates a new MetaLabelImpl from the section's title on each call, unlike the icons that
        // subclasses build once and keep in fields.
        return MetaLabelImpl.withText(section().getTitle());
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

}
