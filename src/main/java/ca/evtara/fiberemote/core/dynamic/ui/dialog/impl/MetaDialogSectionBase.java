/*
 * Default dialog section: empty accessibility text, always visible, no automation id, and an
 * attach-once lifecycle from SCRATCHAttachableOnce. Subclasses override only what differs.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

abstract public class MetaDialogSectionBase extends SCRATCHAttachableOnce implements MetaDialogSection {

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public String viewId() {
        // Built from the object's identity hash code, so the id is stable for this instance and
        // ignores any equals or hashCode override.
        return String.valueOf(System.identityHashCode(this));
    }
    
    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return SCRATCHObservables.justTrue();
    }
    
    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

}
