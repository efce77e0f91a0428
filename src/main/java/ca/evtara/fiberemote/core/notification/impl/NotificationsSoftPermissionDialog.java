/*
 * Soft permission dialog that asks the user in the app before the system prompt is shown. It turns
 * a button press into a boolean pushed to the subject passed in by the caller: Allow pushes true
 * and Deny pushes false. The caller reads the first value from that subject, so a button pressed
 * again later has no effect on a promise that has already settled.
 */
package ca.evtara.fiberemote.core.notification.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;

class NotificationsSoftPermissionDialog extends MetaConfirmationDialogWithCustomState
{
    /**
     * Owned by the caller, which listens to it; this dialog only writes to it.
     */
    private final SCRATCHBehaviorSubject<Boolean> softPermissionGranted;

    NotificationsSoftPermissionDialog(SCRATCHBehaviorSubject<Boolean> softPermissionGranted)
    {
        this.softPermissionGranted = softPermissionGranted;
        // Buttons-only layout hint for this title, message and two-button dialog.
        this.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

        // The allow button has the default style and is the only way to push true.
        MetaButtonImpl allowButton = newButton()
                .setText(CoreLocalizedStrings.NOTIFICATIONS_SOFT_PERMISSION_DIALOG_ALLOW_BUTTON_TEXT.get())
                .setButtonStyle(MetaButtonStyle.DEFAULT)
                .setExecuteCallback(new AllowButtonExecuteCallback(this));

        // Deny is created as the cancel button, so it carries the cancel role while still pushing
        // false through its own callback.
        MetaButtonImpl denyButton = newCancelButton()
                .setText(CoreLocalizedStrings.NOTIFICATIONS_SOFT_PERMISSION_DIALOG_DENY_BUTTON_TEXT.get())
                .setExecuteCallback(new DenyButtonExecuteCallback(this));

        this.setState(newCustomState()
                .setTitle(CoreLocalizedStrings.NOTIFICATIONS_SOFT_PERMISSION_DIALOG_TITLE.get())
                .setMessage(CoreLocalizedStrings.NOTIFICATIONS_SOFT_PERMISSION_DIALOG_MESSAGE.get())
                .addButton(allowButton)
                .addButton(denyButton));
    }

    void grantPermission()
    {
        // Called from the allow button callback; the caller's soft permission flow then goes on to
        // the system prompt.
        softPermissionGranted.notifyEvent(true);
    }

    void denyPermission()
    {
        // Called from the deny button callback; the caller stores that the soft permission was
        // asked and resolves to false.
        softPermissionGranted.notifyEvent(false);
    }

    /**
     * Static nested class that receives the dialog through the weak-parent callback base rather
     * than as an inner-class field, and forwards the press to grantPermission.
     */
    private static class AllowButtonExecuteCallback extends Executable.CallbackWithWeakParent<MetaButton, NotificationsSoftPermissionDialog>
    {

        AllowButtonExecuteCallback(NotificationsSoftPermissionDialog parent)
        {
            super(parent);
        }

        @Override
        public void onExecute(MetaButton button, NotificationsSoftPermissionDialog parent)
        {
            parent.grantPermission();
        }
    }

    /**
     * Static counterpart of the allow callback that forwards the press to denyPermission.
     */
    private static class DenyButtonExecuteCallback extends Executable.CallbackWithWeakParent<MetaButton, NotificationsSoftPermissionDialog>
    {

        DenyButtonExecuteCallback(NotificationsSoftPermissionDialog parent)
        {
            super(parent);
        }

        @Override
        public void onExecute(MetaButton button, NotificationsSoftPermissionDialog parent)
        {
            parent.denyPermission();
        }
    }
}
