/*
 * Tells the user that notifications are turned off, with a single button. It reports no choice;
 * NotificationAuthorizationServiceImpl waits for its first close event and then resolves to false.
 */
package ca.evtara.fiberemote.core.notification.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;

class NotificationsTurnedOffDialog extends MetaConfirmationDialogWithCustomState
{

    NotificationsTurnedOffDialog()
    {
        this.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

        // No execute callback is set; the button relies only on the cancel-button behaviour of the
        // base dialog.
        MetaButtonImpl okButton = newCancelButton()
                .setText(CoreLocalizedStrings.NOTIFICATIONS_TURNED_OFF_DIALOG_OK_BUTTON_TEXT.get());

        this.setState(newCustomState()
                .setTitle(CoreLocalizedStrings.NOTIFICATIONS_TURNED_OFF_DIALOG_TITLE.get())
                .setMessage(CoreLocalizedStrings.NOTIFICATIONS_TURNED_OFF_DIALOG_MESSAGE.get())
                .addButton(okButton));
    }
}
