/*
 * Implements the view-model factory. It builds the dial-channel and screensaver view models
 * directly from injected dependencies and hands the targeted-message and on-screen-purchase
 * requests to dedicated factories. Each direct call constructs a fresh instance from the same
 * shared dependencies. The delegated calls return whatever the injected factories produce. No
 * field changes after construction.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.factories;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.dialChannel.DialChannelUseCase;
import ca.evtara.fiberemote.core.dialChannel.DialChannelViewModel;
import ca.evtara.fiberemote.core.dialChannel.impl.DialChannelViewModelImpl;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseControllerViewModelFactory;
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseViewModelController;
import ca.evtara.fiberemote.core.screensaver.ScreensaverUseCase;
import ca.evtara.fiberemote.core.screensaver.ScreensaverViewModel;
import ca.evtara.fiberemote.core.screensaver.impl.ScreensaverViewModelImpl;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessageViewModel;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingViewModelFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class ViewModelControllerFactoryImpl implements ViewModelControllerFactory {

    private final OptionsCardViewModelControllerFactory optionsCardViewModelControllerFactory;
    private final DialChannelUseCase dialChannelUseCase;
    /**
     * Kept as an observable and handed on as is, so each screensaver view model receives the same
     * observable rather than one resolved use case.
     */
    private final SCRATCHObservable<ScreensaverUseCase> screensaverUseCase;
    private final ArtworkService artworkService;
    private final TargetedCustomerMessagingViewModelFactory targetedCustomerMessagingViewModelFactory;
    private final OnScreenPurchaseControllerViewModelFactory onScreenPurchaseViewModelControllerFactory;

    public ViewModelControllerFactoryImpl(
            OptionsCardViewModelControllerFactory optionsCardViewModelControllerFactory,
            DialChannelUseCase dialChannelUseCase,
            SCRATCHObservable<ScreensaverUseCase> screensaverUseCase,
            ArtworkService artworkService,
            TargetedCustomerMessagingViewModelFactory targetedCustomerMessagingViewModelFactory,
            OnScreenPurchaseControllerViewModelFactory onScreenPurchaseViewModelControllerFactory
    ) {
        this.optionsCardViewModelControllerFactory = optionsCardViewModelControllerFactory;
        this.dialChannelUseCase = dialChannelUseCase;
        this.screensaverUseCase = screensaverUseCase;
        this.artworkService = artworkService;
        this.targetedCustomerMessagingViewModelFactory = targetedCustomerMessagingViewModelFactory;
        this.onScreenPurchaseViewModelControllerFactory = onScreenPurchaseViewModelControllerFactory;
    }

    @Override
    public DialChannelViewModel createDialChannelViewModel() {
        // Each call returns a new view model, and all of them share the single injected
        // dial-channel use case.
        return new DialChannelViewModelImpl(dialChannelUseCase);
    }

    @Override
    public ScreensaverViewModel createScreensaverViewModel() {
        // A new screensaver view model per call, built on the shared observable and artwork
        // service.
        return new ScreensaverViewModelImpl(screensaverUseCase, artworkService);
    }

    @Override
    public TargetedCustomerMessageViewModel createTargetedCustomerMessagingViewModel() {
        // Delegates entirely. Whether a new or a reused view model comes back depends on the
        // injected factory.
        return targetedCustomerMessagingViewModelFactory.create();
    }

    @Override
    public OnScreenPurchaseViewModelController createOnScreenPurchaseViewModelController(String offerId) {
        // The offer id is passed to the injected factory unchanged, with no check here for null or
        // empty values.
        return onScreenPurchaseViewModelControllerFactory.createForOfferId(offerId);
    }

}
