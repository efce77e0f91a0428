/*
 * Opens a parental-control unlock confirmation dialog when executed. The optional default PIN is
 * passed through to the factory that builds the dialog, and the user interface service presents
 * it.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class PresentUnlockConfirmationDialogAction implements MetaAction<Boolean> {

    private final MetaUserInterfaceService metaUserInterfaceService;
    private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
    /**
     * Forwarded unchanged to the dialog factory on every execution.
     */
    private final SCRATCHOptional<String> defaultPIN;

    public PresentUnlockConfirmationDialogAction(MetaUserInterfaceService metaUserInterfaceService,
                                                 MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                                 SCRATCHOptional<String> defaultPIN) {
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
        this.defaultPIN = defaultPIN;
    }

    @Override
    public SCRATCHPromise<Boolean> execute() {
        // A new dialog is created on each execute call, so repeated presses present separate
        // dialogs.
        MetaConfirmationDialogEx unlockPinDialog = metaConfirmationDialogFactory.newParentalControlUnlockConfirmationDialog(defaultPIN);
        metaUserInterfaceService.askConfirmation(unlockPinDialog);

        // Resolves true as soon as the dialog is handed over, without waiting for the user's
        // answer, so this result does not tell whether the unlock succeeded.
        return SCRATCHPromise.resolved(true);
    }
}
