/*
 * Gives dialogs a shared base: an id taken from the object's identity hash, an activity indicator
 * that is always false, and one close-event subject exposed through onClose. Subclasses push close
 * actions into that subject with closeWithAction. The default close button built by
 * newDefaultCloseButton does the same when executed, sending the shared BooleanNone action.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public abstract class MetaDialogBase extends SCRATCHAttachableOnce implements MetaDialog {
    /**
     * Single source of close events; onClose and closeEvent both return this same instance.
     */
    private final SCRATCHBehaviorSubject<MetaAction<Boolean>> onClose = SCRATCHObservables.behaviorSubject();

    @Override
    public String id() {
        return String.valueOf(System.identityHashCode(this));
    }

    protected final void closeWithAction(MetaAction<Boolean> boolBooleanMetaAction) {
        onClose.notifyEvent(boolBooleanMetaAction);
    }

    @Override
    public SCRATCHObservable<Boolean> shouldShowActivityIndicator() {
        return SCRATCHObservables.justFalse();
    }

    /**
     * Returns the subject itself, whereas onClose exposes it only as an observable, so subclasses
     * can both emit into it and observe it.
     */
    protected final SCRATCHBehaviorSubject<MetaAction<Boolean>> closeEvent() {
        return onClose;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> onClose() {
        return onClose;
    }

    /**
     * A null description goes through StringUtils.nullSafe before it is formatted into the
     * localized accessibility mask; the button gets only the header close image, that description
     * and the close callback.
     */
    protected final MetaButtonImpl newDefaultCloseButton(String dialogContentDescription) {
        return new MetaButtonImpl()
            .setImage(MetaButton.Image.META_DIALOG_HEADER_CLOSE)
            .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CLOSE_DIALOG_BUTTON_MASK.getFormatted(StringUtils.nullSafe(dialogContentDescription)))
            .setExecuteCallback(new ExecuteCallback(this));
    }

    private static class ExecuteCallback extends Executable.CallbackWithWeakParent<MetaButton, MetaDialogBase> {
        ExecuteCallback(MetaDialogBase dialog) {
            super(dialog);
        }

        @Override
        public void onExecute(MetaButton object, MetaDialogBase dialog) {
            dialog.closeWithAction(MetaAction.BooleanNone.sharedInstance());
        }
    }
}
