/*
 * Keeps a single cached controller tied to the most recently requested offer id. Asking for the
 * same id again returns that instance. Any other id builds a new, wrapped controller that replaces
 * the cached one.
 */
package ca.evtara.fiberemote.core.osp.factories;

import ca.evtara.fiberemote.core.osp.viewmodels.IntegrationTestOnScreenPurchaseViewModelController;
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseViewModelController;
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseViewModelControllerImpl;

public class OnScreenPurchaseControllerViewModelFactoryImpl implements OnScreenPurchaseControllerViewModelFactory {

    private final OnScreenPurchaseUseCaseFactory useCaseFactory;
    private OnScreenPurchaseViewModelController controller;
    private String currentOfferId;

    public OnScreenPurchaseControllerViewModelFactoryImpl(OnScreenPurchaseUseCaseFactory useCaseFactory) {
        this.useCaseFactory = useCaseFactory;
    }

    @Override
    public OnScreenPurchaseViewModelController createForOfferId(String offerId) {
        // For the calls "A", "A", "B", "A", the second returns the first instance, while the third
        // and fourth each build a new one because only one id is remembered. A null offerId throws
        // NullPointerException here.
        if (controller != null && offerId.equals(currentOfferId)) {
            return controller;
        }

        currentOfferId = offerId;

        OnScreenPurchaseViewModelControllerImpl controllerImpl = new OnScreenPurchaseViewModelControllerImpl(currentOfferId, useCaseFactory);
        // The integration test wrapper is applied to every controller, which is what lets the test
        // factory's cast succeed.
        controller = new IntegrationTestOnScreenPurchaseViewModelController(controllerImpl);
        return controller;
    }
}
