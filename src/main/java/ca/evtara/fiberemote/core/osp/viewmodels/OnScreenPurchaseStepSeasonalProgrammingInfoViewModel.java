/*
 * Shows a fixed information panel about seasonal programming and passes the base class a question
 * about continuing the programming change. Every text is a static localized string, so no offer
 * data is read. The next-step button is relabelled as continue and reports the acknowledgement to
 * the use case, while the base class's cancel button still cancels the flow.
 */
package ca.evtara.fiberemote.core.osp.viewmodels;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_CONTINUE_BUTTON;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_CONTINUE_PROGRAMMING_CHANGE_QUESTION;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_INFORMATION_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_SEASONAL_PROGRAMMING_INFORMATION_MESSAGE;
import static ca.evtara.fiberemote.core.StringUtils.joinStringsWithCommaSeparator;

public class OnScreenPurchaseStepSeasonalProgrammingInfoViewModel extends OnScreenPurchaseStepViewModelImpl {

    private final MetaLabelImpl titleLabel = new MetaLabelImpl();
    private final MetaLabelImpl messageLabel = new MetaLabelImpl();

    public OnScreenPurchaseStepSeasonalProgrammingInfoViewModel(OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase) {
        // A non-empty question makes the base class show questionLabel, unlike the confirmation
        // and error steps, which pass an empty string.
        super(onScreenPurchaseFlowUseCase, ON_SCREEN_PURCHASE_CONTINUE_PROGRAMMING_CHANGE_QUESTION.get());

        titleLabel.setText(ON_SCREEN_PURCHASE_INFORMATION_TITLE.get());
        messageLabel.setText(ON_SCREEN_PURCHASE_SEASONAL_PROGRAMMING_INFORMATION_MESSAGE.get());

        nextStepButton.setText(ON_SCREEN_PURCHASE_CONTINUE_BUTTON.get())
                .setExecuteCallback(new Executable.Callback<MetaButton>() {
                    @Override
                    public void onExecute(MetaButton metaButton) {
                        onScreenPurchaseFlowUseCase.acknowledgeSeasonalPackageInfoAction();
                    }
                });
    }

    @Override
    protected SCRATCHObservable<String> createAccessiblePanelDescriptionForTv(OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase) {
        // The description never changes, so it is wrapped in an observable that emits that single
        // value. It repeats the title and message that are set on the labels.
        return SCRATCHObservables.just(joinStringsWithCommaSeparator(
                ON_SCREEN_PURCHASE_INFORMATION_TITLE.get(),
                ON_SCREEN_PURCHASE_SEASONAL_PROGRAMMING_INFORMATION_MESSAGE.get()));
    }


    public MetaLabelImpl messageLabel() {
        return messageLabel;
    }

    public MetaLabelImpl titleLabel() {
        return titleLabel;
    }

}
