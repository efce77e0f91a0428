/*
 * Wraps another controller factory so that tests can watch the purchase steps of every controller
 * it hands out. Tests register collectors first. After that, each controller that the delegate
 * returns gets one fresh step view model collector for each registered collector. That step
 * collector is subscribed to the controller, and the resulting cancelable is stored beside it.
 * Cancelling a registration unhooks the collector and tears down everything it gathered.
 */
package ca.evtara.fiberemote.core.osp.factories;

import ca.evtara.fiberemote.core.osp.viewmodels.IntegrationTestOnScreenPurchaseViewModelController;
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseViewModelController;

import com.dralanor.scratch.core.event.SCRATCHCancelable;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTestOnScreenPurchaseControllerViewModelFactory implements OnScreenPurchaseControllerViewModelFactory {
    /**
     * Gathers, for one test, a step view model collector for each controller created while it is
     * registered, plus the cancelables that keep those collectors subscribed.
     */
    public static class OnScreenPurchaseStepViewModelsFromControllerCollector {
        private final List<IntegrationTestOnScreenPurchaseViewModelController.OnScreenPurchaseStepViewModelCollector> stepViewModelCollectors = new ArrayList<>();
        private final List<SCRATCHCancelable> stepRegistrations = new ArrayList<>();

        public void addStepViewModelCollector(IntegrationTestOnScreenPurchaseViewModelController.OnScreenPurchaseStepViewModelCollector stepViewModelCollector) {
            stepViewModelCollectors.add(stepViewModelCollector);
        }

        public void addStepRegistration(SCRATCHCancelable cancellable) {
            stepRegistrations.add(cancellable);
        }

        public void clearStepViewModelCollectors() {
            stepViewModelCollectors.clear();
        }

        /**
         * Each registration is cancelled before the list is emptied, so the controllers stop
         * pushing steps into collectors this object no longer tracks.
         */
        public void clearStepRegistrations() {
            for (SCRATCHCancelable cancellable : stepRegistrations) {
                cancellable.cancel();
            }
            stepRegistrations.clear();
        }

        public List<IntegrationTestOnScreenPurchaseViewModelController.OnScreenPurchaseStepViewModelCollector> getStepViewModelCollectors() {
            // Returns the live list rather than a copy, so callers see collectors added by later
            // controller creations.
            return stepViewModelCollectors;
        }
    }

    private final OnScreenPurchaseControllerViewModelFactory delegate;
    private final List<OnScreenPurchaseStepViewModelsFromControllerCollector> controllerCollectors = new ArrayList<>();

    public IntegrationTestOnScreenPurchaseControllerViewModelFactory(OnScreenPurchaseControllerViewModelFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Only controllers created after this call reach the collector, because notification happens
     * at creation time and earlier controllers are never replayed.
     */
    public SCRATCHCancelable registerControllerCollector(final OnScreenPurchaseStepViewModelsFromControllerCollector controllerCollector) {
        controllerCollectors.add(controllerCollector);
        return new SCRATCHCancelable() {
            @Override
            public void cancel() {
                // The collector is removed first so that no controller created from here on adds
                // to it while its contents are being cleared.
                controllerCollectors.remove(controllerCollector);
                controllerCollector.clearStepViewModelCollectors();
                controllerCollector.clearStepRegistrations();
            }
        };
    }

    @Override
    public OnScreenPurchaseViewModelController createForOfferId(String offerId) {
        // Caching belongs to the delegate: a cached controller returned again is notified again
        // and gets another step collector for each registered collector.
        return notifyControllerCollector(delegate.createForOfferId(offerId));
    }

    private OnScreenPurchaseViewModelController notifyControllerCollector(OnScreenPurchaseViewModelController controller) {
        // With no collectors registered, the controller passes through untouched and the cast
        // below never runs.
        for (OnScreenPurchaseStepViewModelsFromControllerCollector controllerCollector : controllerCollectors) {
            IntegrationTestOnScreenPurchaseViewModelController.OnScreenPurchaseStepViewModelCollector stepViewModelCollector =
                    new IntegrationTestOnScreenPurchaseViewModelController.OnScreenPurchaseStepViewModelCollector();
            controllerCollector.addStepViewModelCollector(stepViewModelCollector);
            // The controller must be an IntegrationTestOnScreenPurchaseViewModelController, or
            // this cast throws ClassCastException; the Impl factory always wraps its controllers
            // that way.
            controllerCollector.addStepRegistration(((IntegrationTestOnScreenPurchaseViewModelController) controller).registerStepCollector(stepViewModelCollector));
        }
        return controller;
    }
}
