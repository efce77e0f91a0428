/*
 * Connects one on-screen purchase offer to the view layer. The constructor picks a single flow use
 * case for the offer id, and every event stream and step view model after that is served from or
 * built around that same instance, so all steps share its state. When the fake repository
 * recognizes the id, a fake flow built from the matching enum constant is used instead of the real
 * one. The dialog header stream starts with a loading title and switches to the offer name, or to
 * an invalid-offer title, once the offer information promise delivers.
 */
package ca.evtara.fiberemote.core.osp.viewmodels;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogHeaderImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseUseCaseFactory;
import ca.evtara.fiberemote.core.osp.fixtures.FakeOnScreenPurchaseRepository;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferInformation;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import static ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CLOSE_DIALOG_BUTTON_MASK;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_INVALID_OFFER_ERROR_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.ON_SCREEN_PURCHASE_LOADING_OFFER_TITLE;

public class OnScreenPurchaseViewModelControllerImpl implements OnScreenPurchaseViewModelController
{
    private final OnScreenPurchaseUseCaseFactory ospUseCaseFactory;

    private final String offerId;
    /**
     * Set once in the constructor and never replaced, so step view models created at different
     * times all observe the same flow.
     */
    private final OnScreenPurchaseFlowUseCase flowUseCase;

    private final FakeOnScreenPurchaseRepository fakeOSPRepository = new FakeOnScreenPurchaseRepository();

    public OnScreenPurchaseViewModelControllerImpl(String offerId,
                                                   OnScreenPurchaseUseCaseFactory ospUseCaseFactory)
    {
        this.offerId = offerId;
        this.ospUseCaseFactory = ospUseCaseFactory;
        // Only ids this repository reports as fake are converted with OfferId.valueOf, which
        // throws IllegalArgumentException for a string that names no constant; every other id goes
        // to the real flow use case.
        if (fakeOSPRepository.isFakeOfferId(offerId))
        {
            flowUseCase = ospUseCaseFactory.createFakeOnScreenPurchaseFlowUseCase(FakeOnScreenPurchaseRepository.OfferId.valueOf(offerId));
        }
        else
        {
            flowUseCase = ospUseCaseFactory.createOnScreenPurchaseFlowUseCase(offerId);
        }
    }

    @Override
    public void startOnScreenPurchaseFlow()
    {
        flowUseCase.startOnScreenPurchaseFlow();
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> shouldCloseEvent()
    {
        return flowUseCase.shouldCloseEvent();
    }

    @Override
    public SCRATCHObservable<Boolean> transactionCompletedEvent()
    {
        return flowUseCase.transactionCompletedEvent();
    }

    @Override
    public SCRATCHObservable<OnScreenPurchaseFlowUseCase.Step> step()
    {
        return flowUseCase.step();
    }

    @Override
    public SCRATCHObservable<MetaDialogHeader> getOfferDialogHeader(Executable.Callback<MetaButton> callback)
    {
        // This one button is shared by every header the stream emits, and its accessible
        // description is overwritten in place, so once the promise resolves it carries the offer
        // or error title instead of the loading one.
        final MetaButtonImpl closeButton = new MetaButtonImpl().setImage(MetaButton.Image.META_DIALOG_HEADER_CLOSE)
                .setAccessibleDescription(ACCESSIBILITY_CLOSE_DIALOG_BUTTON_MASK.getFormatted(ON_SCREEN_PURCHASE_LOADING_OFFER_TITLE.get()))
                .setExecuteCallback(callback);

        // Subscribers first get the loading header through defaultValueOnSubscription, then the
        // mapped header when the offer information promise resolves.
        return flowUseCase.offerInfoPromise()
                .map((OnScreenPurchaseOfferInformation offerInformation) ->
                {
                    // A null offer is treated as an invalid offer, so the header shows the
                    // invalid-offer error title in place of a name.
                    if (offerInformation == null)
                    {
                        closeButton.setAccessibleDescription(ACCESSIBILITY_CLOSE_DIALOG_BUTTON_MASK.getFormatted(ON_SCREEN_PURCHASE_INVALID_OFFER_ERROR_TITLE.get()));
                        return MetaDialogHeaderImpl.newInstance(ON_SCREEN_PURCHASE_INVALID_OFFER_ERROR_TITLE.get(), closeButton);
                    }

                    closeButton.setAccessibleDescription(ACCESSIBILITY_CLOSE_DIALOG_BUTTON_MASK.getFormatted(offerInformation.name()));
                    return MetaDialogHeaderImpl.newInstance(offerInformation.name(), closeButton);
                }).defaultValueOnSubscription(MetaDialogHeaderImpl.newInstance(ON_SCREEN_PURCHASE_LOADING_OFFER_TITLE.get(), closeButton));
    }

    @Override
    public OnScreenPurchaseStepAddPackageViewModel getAddPackageStepViewModel()
    {
        // Each call builds a new view model around the shared flow use case; nothing is cached
        // here.
        return new OnScreenPurchaseStepAddPackageViewModel(flowUseCase);
    }

    @Override
    public OnScreenPurchaseStepSeasonalProgrammingInfoViewModel getSeasonalInfoStepViewModel()
    {
        return new OnScreenPurchaseStepSeasonalProgrammingInfoViewModel(flowUseCase);
    }

    @Override
    public OnScreenPurchaseStepBUPViewModel getBUPStepViewModel()
    {
        // Unlike the other steps, the BUP step also gets a start-transaction use case, which the
        // factory builds from the same offer id and the flow's offer information promise.
        return new OnScreenPurchaseStepBUPViewModel(flowUseCase, ospUseCaseFactory.getStartTransactionUseCase(offerId, flowUseCase.offerInfoPromise()));
    }

    @Override
    public OnScreenPurchaseStepConfirmationViewModel getConfirmationStepViewModel()
    {
        return new OnScreenPurchaseStepConfirmationViewModel(flowUseCase);
    }

    @Override
    public OnScreenPurchaseStepErrorViewModel getErrorStepViewModel()
    {
        return new OnScreenPurchaseStepErrorViewModel(flowUseCase);
    }
}
