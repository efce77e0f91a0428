/*
 * Builds one dialog step from a supplied title, image, message and button list, adding the buttons
 * in list order. Buttons styled as Cancel are checked and added as they are. Every other button is
 * added inside a GoToNextStateStepAfterExecuteMetaButtonWrapper, which also receives this step and
 * additionalStateStep.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.credentialsvalidation.state;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomStateStep;
import ca.evtara.fiberemote.core.dynamic.ui.impl.wrapper.GoToNextStateStepAfterExecuteMetaButtonWrapper;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;

import java.util.List;

public class SelectButtonToExecuteStateStep extends CustomStateStep {

    private final String title;
    private final MetaConfirmationDialogEx.Image image;
    private final String message;
    private final List<MetaButton> buttons;
    private final MetaConfirmationDialogEx.StateStep additionalStateStep;

    public SelectButtonToExecuteStateStep(String title,
                                          MetaConfirmationDialogEx.Image image,
                                          String message,
                                          List<MetaButton> buttons,
                                          MetaConfirmationDialogEx.StateStep additionalStateStep) {
        this.title = title;
        this.image = image;
        this.message = message;
        this.buttons = buttons;
        this.additionalStateStep = additionalStateStep;
        // initializeState reads all five fields, so it must run after they are assigned.
        initializeState();
    }

    private void initializeState() {
        setTitle(title);
        setImage(image);
        setMessage(message);

        for (MetaButton metaButton : buttons) {
            // The style's current value is read once, so a later style change does not move the
            // button to the other branch. A null style takes the wrapping branch.
            MetaButtonStyle metaButtonStyle = SCRATCHObservableUtil.captureInnerValueOrNull(metaButton.style());
            if (metaButtonStyle == MetaButtonStyle.CANCEL) {
                // A Cancel button not built by newCancelButton() fails this check before it is
                // ever added.
                Validate.isTrue(metaButton instanceof MetaConfirmationDialogBase.MetaButtonCallingNotifyShouldCloseOnExecute,
                      "Use `newCancelButton()` from the MetaConfirmationDialog instance to create a Cancel button");
                addButton(metaButton);
            } else {
                addButton(new GoToNextStateStepAfterExecuteMetaButtonWrapper(SelectButtonToExecuteStateStep.this, additionalStateStep, metaButton));
            }
        }
    }
}
