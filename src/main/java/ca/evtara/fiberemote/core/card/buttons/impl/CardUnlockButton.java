/*
 * Builds the card's parental-control unlock button. Label, image, automation id and accessibility
 * text are constant, and visibility is whatever observable the caller passes in. The primary
 * action follows the parental control service's default PIN. Each new PIN value produces a fresh
 * PresentUnlockConfirmationDialogAction that carries the UI service, the dialog factory and that
 * optional PIN.
 */
package ca.evtara.fiberemote.core.card.buttons.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.base.impl.PresentUnlockConfirmationDialogAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public class CardUnlockButton extends CardButtonExImpl
{
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    public CardUnlockButton(SCRATCHObservable<Boolean> isVisible, MetaUserInterfaceService metaUserInterfaceService, MetaConfirmationDialogFactory metaConfirmationDialogFactory, ParentalControlService parentalControlService)
    {
        // Registers the visibility input under a debug name; the same observable is then returned
        // unchanged by isVisible.
        this.addInputDebug("isUnlockButtonVisible", isVisible);
        this.isVisible = isVisible;
        // The action is rebuilt on each defaultPIN emission, so the action observable always holds
        // one built from the most recently emitted PIN, which may be absent.
        this.primaryAction = parentalControlService.defaultPIN().map(new PrimaryActionMapper(metaUserInterfaceService, metaConfirmationDialogFactory));
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        // Each of these four getters builds a new single-value observable per call, so the
        // localized strings are read when the getter is called, not at construction.
        return SCRATCHObservables.just(AutomationId.CARD_BUTTON_UNLOCK);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_UNLOCK.get());
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return SCRATCHObservables.just(CoreLocalizedStrings.SHOWCARD_BUTTON_LABEL_UNLOCK.get());
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return SCRATCHObservables.just(MetaButtonEx.Image.UNLOCK);
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }

    /**
     * Holds the two UI dependencies so a dialog action can be created for each PIN value; an empty
     * optional is passed through as is rather than filtered out.
     */
    private static class PrimaryActionMapper implements SCRATCHFunction<SCRATCHOptional<String>, MetaAction<Boolean>>
    {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;

        private PrimaryActionMapper(MetaUserInterfaceService metaUserInterfaceService, MetaConfirmationDialogFactory metaConfirmationDialogFactory)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        }

        @Override
        public MetaAction<Boolean> apply(SCRATCHOptional<String> defaultPIN)
        {
            return new PresentUnlockConfirmationDialogAction(metaUserInterfaceService, metaConfirmationDialogFactory, defaultPIN);
        }
    }
}
