/*
 * Defines the contract between the on-screen purchase flow and its views. It starts the flow,
 * reports the current step and hands out one view model per step. It also exposes completion and
 * close events and builds the offer's dialog header.
 */
package ca.evtara.fiberemote.core.osp.viewmodels;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.Serializable;

public interface OnScreenPurchaseViewModelController {

    /**
     * Common surface of every step view model: the two action buttons and the question label. It
     * extends Serializable, so the fields of its implementations take part in Java serialization.
     */
    interface StepViewModel extends Serializable {
        MetaButton cancelButton();
        MetaButton nextStepButton();
        MetaLabel questionLabel();
    }

    SCRATCHObservable<OnScreenPurchaseFlowUseCase.Step> step();

    void startOnScreenPurchaseFlow();

    OnScreenPurchaseStepAddPackageViewModel getAddPackageStepViewModel();

    OnScreenPurchaseStepSeasonalProgrammingInfoViewModel getSeasonalInfoStepViewModel();

    OnScreenPurchaseStepBUPViewModel getBUPStepViewModel();

    OnScreenPurchaseStepConfirmationViewModel getConfirmationStepViewModel();

    OnScreenPurchaseStepErrorViewModel getErrorStepViewModel();

    /**
     * A Boolean is carried for each completion, while shouldCloseEvent below carries no payload.
     */
    SCRATCHObservable<Boolean> transactionCompletedEvent();

    SCRATCHObservable<SCRATCHNoContent> shouldCloseEvent();

    SCRATCHObservable<MetaDialogHeader> getOfferDialogHeader(final Executable.Callback<MetaButton> backButtonCallback);
}
