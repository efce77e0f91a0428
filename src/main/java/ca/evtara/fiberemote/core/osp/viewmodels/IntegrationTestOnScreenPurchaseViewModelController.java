/*
 * Wraps another OnScreenPurchaseViewModelController for integration tests and forwards every call
 * to it. The five step view model getters also pass the result to each registered collector before
 * returning it. A test can therefore register a collector and later read back, in request order,
 * every step view model the flow asked for. Registration returns a cancelable that unregisters the
 * collector.
 */
package ca.evtara.fiberemote.core.osp.viewmodels;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseFlowUseCase;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.List;

public class IntegrationTestOnScreenPurchaseViewModelController implements OnScreenPurchaseViewModelController {
    private final OnScreenPurchaseViewModelController delegate;
    /**
     * Kept in registration order. A collector added twice is notified twice for each step, and one
     * cancel removes only one entry, because List.remove(Object) drops just the first match.
     */
    private final List<OnScreenPurchaseStepViewModelCollector> stepCollectors = new ArrayList<>();

    public IntegrationTestOnScreenPurchaseViewModelController(OnScreenPurchaseViewModelController delegate) {
        this.delegate = delegate;
    }

    /**
     * Cancelling only stops future notifications; view models the collector already gathered stay
     * in its list.
     */
    public SCRATCHCancelable registerStepCollector(final OnScreenPurchaseStepViewModelCollector collector) {
        stepCollectors.add(collector);
        return new SCRATCHCancelable() {
            @Override
            public void cancel() {
                stepCollectors.remove(collector);
            }
        };
    }

    /**
     * Returns its argument unchanged, so each getter can notify and return in one expression. The
     * casts in the getters restore the specific type that this method widens to StepViewModel.
     * With no collectors registered, it only returns the argument.
     */
    private StepViewModel notifyStepCollectors(StepViewModel stepViewModel) {
        for (OnScreenPurchaseStepViewModelCollector collector : stepCollectors) {
            collector.addStepViewModel(stepViewModel);
        }
        return stepViewModel;
    }

    @Override
    public void startOnScreenPurchaseFlow() {
        delegate.startOnScreenPurchaseFlow();
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> shouldCloseEvent() {
        return delegate.shouldCloseEvent();
    }

    @Override
    public SCRATCHObservable<Boolean> transactionCompletedEvent() {
        return delegate.transactionCompletedEvent();
    }

    @Override
    public SCRATCHObservable<OnScreenPurchaseFlowUseCase.Step> step() {
        return delegate.step();
    }

    @Override
    public SCRATCHObservable<MetaDialogHeader> getOfferDialogHeader(Executable.Callback<MetaButton> closeButtonCallback) {
        return delegate.getOfferDialogHeader(closeButtonCallback);
    }

    @Override
    public OnScreenPurchaseStepAddPackageViewModel getAddPackageStepViewModel() {
        // The delegate is called exactly once per getter call, and each call is recorded, so
        // repeated requests appear as repeated entries.
        return (OnScreenPurchaseStepAddPackageViewModel) notifyStepCollectors(delegate.getAddPackageStepViewModel());
    }

    @Override
    public OnScreenPurchaseStepSeasonalProgrammingInfoViewModel getSeasonalInfoStepViewModel() {
        return (OnScreenPurchaseStepSeasonalProgrammingInfoViewModel) notifyStepCollectors(delegate.getSeasonalInfoStepViewModel());
    }

    @Override
    public OnScreenPurchaseStepBUPViewModel getBUPStepViewModel() {
        return (OnScreenPurchaseStepBUPViewModel) notifyStepCollectors(delegate.getBUPStepViewModel());
    }

    @Override
    public OnScreenPurchaseStepConfirmationViewModel getConfirmationStepViewModel() {
        return (OnScreenPurchaseStepConfirmationViewModel) notifyStepCollectors(delegate.getConfirmationStepViewModel());
    }

    @Override
    public OnScreenPurchaseStepErrorViewModel getErrorStepViewModel() {
        return (OnScreenPurchaseStepErrorViewModel) notifyStepCollectors(delegate.getErrorStepViewModel());
    }

    /**
     * Collects every StepViewModel handed out by the controller, for use in integration tests.
     */
    public static class OnScreenPurchaseStepViewModelCollector {
        private final List<StepViewModel> stepViewModels = new ArrayList<>();

        public void addStepViewModel(StepViewModel stepViewModel) {
            stepViewModels.add(stepViewModel);
        }

        public List<StepViewModel> getStepViewModels() {
            // Returns the live list itself, so callers see later additions, and changes they make
            // affect the collector.
            return stepViewModels;
        }
    }
}
