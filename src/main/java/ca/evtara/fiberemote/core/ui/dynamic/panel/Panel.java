/*
 * Common contract for dynamic UI panels: id, title and language, observable visibility and
 * availability, and a setter for visibility; panels are also attachable, serializable, accessible
 * and automation-testable.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface Panel extends AutomationTestable, Accessible, SCRATCHAttachable, Serializable {

    String getId();
    String getTitle();

    Language getLanguage();

    SCRATCHObservable<Boolean> isVisible();
    SCRATCHObservable<Boolean> isAvailable();
    void setIsVisible(Boolean isVisible);

}
