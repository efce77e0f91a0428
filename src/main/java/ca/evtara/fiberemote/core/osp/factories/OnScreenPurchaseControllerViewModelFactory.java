package ca.evtara.fiberemote.core.osp.factories;

import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseViewModelController;

/**
 * Implementations may wrap one another, as the integration-test factory does around a delegate.
 */
public interface OnScreenPurchaseControllerViewModelFactory {
    /**
     * Create an On Screen Purchase controller that can be new and non-null
     * or it can also return a cached controller depending on the implementation of
     * this factory.
     */
    OnScreenPurchaseViewModelController createForOfferId(String offerId);
}
