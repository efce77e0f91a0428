/*
 * Base for dynamic panels that derives one visibility stream from three boolean inputs: the
 * caller's availability stream, a premium-hidden stream, and a local switch driven by
 * setIsVisible. The panel is visible only while it is available, not premium-hidden, and the
 * switch is on. The language starts as English and can be replaced through setLanguage. Every
 * subclass reports the same shared dynamic-panel automation id.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public abstract class PanelImpl extends SCRATCHAttachableMultipleTimes implements Panel
{
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.DYNAMIC_PANEL);

    /**
     * Starts TRUE, so a new panel's visibility depends only on the two constructor streams until
     * setIsVisible is called.
     */
    private final SCRATCHBehaviorSubject<Boolean> shouldBeVisible = SCRATCHObservables.behaviorSubject(Boolean.TRUE);

    private final SCRATCHObservable<Boolean> isAvailable;
    private final SCRATCHObservable<Boolean> isVisible;
    private Language language;

    public PanelImpl(SCRATCHObservable<Boolean> isAvailable, SCRATCHObservable<Boolean> isPremiumHiddenObservable)
    {
        this.language = Language.ENGLISH;

        this.isAvailable = isAvailable;
        // Premium-hidden is inverted before combining. For example, available true, premium-hidden
        // false and switch true gives true, and flipping any one of them gives false.
        // distinctUntilChanged drops repeated values, and the result is shared among subscribers.
        this.isVisible = new SCRATCHObservableCombineTriple<>(isAvailable, isPremiumHiddenObservable.map(Mappers.isFalse()), shouldBeVisible).map(Mappers.areAllTrue()).distinctUntilChanged().share();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // The title is read once, when this method is called, so the returned stream does not
        // follow later title changes.
        return SCRATCHObservables.just(SCRATCHStringUtils.defaultString(this.getTitle()));
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public void setIsVisible(Boolean visible)
    {
        // Pushes into the switch that feeds isVisible. Passing FALSE hides the panel whatever the
        // other two inputs are.
        this.shouldBeVisible.notifyEvent(visible);
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AUTOMATION_ID;
    }

    @Override
    public Language getLanguage()
    {
        return language;
    }

    public void setLanguage(Language language)
    {
        this.language = language;
    }

    @Override
    public SCRATCHObservable<Boolean> isAvailable()
    {
        return isAvailable;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }
}
