/*
 * Builds the purchase flow's error panel by mapping the use case's error observable into a title,
 * a markdown description, the description's visibility and an icon. Each of these is mapped
 * separately from error(). The base class sets up the shared buttons with an empty question, so no
 * question is shown. Here the cancel button becomes the exit control and the next-step button is
 * hidden.
 */
package ca.evtara.fiberemote.core.osp.viewmodels;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMarkdownLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaMarkdownLabelImpl;
import ca.evtara.fiberemote.core.osp.OnScreenPurchaseError;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_EXIT_BUTTON;
import static ca.evtara.fiberemote.core.StringUtils.joinStringsWithCommaSeparator;

public class OnScreenPurchaseStepErrorViewModel extends OnScreenPurchaseStepViewModelImpl {

    protected final MetaLabel titleLabel;
    protected final MetaMarkdownLabel descriptionLabel;
    private final SCRATCHObservable<MetaImage.Image> messageImage;

    public OnScreenPurchaseStepErrorViewModel(final OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase) {
        super(onScreenPurchaseFlowUseCase, "");
        // Each label and the icon follow error(), so every new error value updates each of them.
        titleLabel = MetaLabelExImpl.builder()
                .text(onScreenPurchaseFlowUseCase.error().map(new SCRATCHFunction<OnScreenPurchaseError, String>() {
                    @Override
                    public String apply(OnScreenPurchaseError purchaseError) {
                        return purchaseError.getTitle();
                    }
                }))
                .build();

        descriptionLabel = MetaMarkdownLabelImpl.builder()
                .markdown(onScreenPurchaseFlowUseCase.error().map(new SCRATCHFunction<OnScreenPurchaseError, String>() {
                    @Override
                    public String apply(OnScreenPurchaseError purchaseError) {
                        return purchaseError.getDescription();
                    }
                }))
                .isVisible(onScreenPurchaseFlowUseCase.error().map(new SCRATCHFunction<OnScreenPurchaseError, Boolean>() {
                    @Override
                    public Boolean apply(OnScreenPurchaseError purchaseError) {
                        return !purchaseError.getDescription().isEmpty();
                    }
                }))
                .build();

        messageImage = onScreenPurchaseFlowUseCase.error().map(new SCRATCHFunction<OnScreenPurchaseError, MetaImage.Image>() {
            @Override
            public MetaImage.Image apply(OnScreenPurchaseError purchaseError) {
                // An error whose purchase was already granted shows the confirm image instead of
                // the warning: purchaseAlreadyGranted true gives CONFIRM, false gives
                // IMPORTANT_MESSAGE_ICON.
                if (purchaseError.getPurchaseAlreadyGranted()) {
                    return MetaImage.Image.CONFIRM;
                } else {
                    return MetaImage.Image.IMPORTANT_MESSAGE_ICON;
                }
            }
        });
        // The base class's cancel button is relabelled as exit and given a callback that calls the
        // use case's error exit action.
        cancelButton.setText(ON_SCREEN_PURCHASE_EXIT_BUTTON.get()).setExecuteCallback(new Executable.Callback<MetaButton>() {
            @Override
            public void onExecute(MetaButton metaButton) {
                onScreenPurchaseFlowUseCase.exitOnScreenPurchaseErrorAction();
            }
        });
        nextStepButton.setIsVisible(false);
    }

    @Override
    protected SCRATCHObservable<String> createAccessiblePanelDescriptionForTv(OnScreenPurchaseFlowUseCase onScreenPurchaseFlowUseCase) {
        // A screen reader gets the title and the description joined with a comma separator, taken
        // from the same error observable that feeds the labels.
        return onScreenPurchaseFlowUseCase.error().map(new SCRATCHFunction<OnScreenPurchaseError, String>() {
            @Override
            public String apply(OnScreenPurchaseError purchaseError) {
                return joinStringsWithCommaSeparator(purchaseError.getTitle(), purchaseError.getDescription());
            }
        });
    }

    public MetaMarkdownLabel descriptionLabel() {
        return descriptionLabel;
    }

    public SCRATCHObservable<MetaImage.Image> messageImage() {
        return messageImage;
    }

    public MetaLabel titleLabel() {
        return titleLabel;
    }

}
