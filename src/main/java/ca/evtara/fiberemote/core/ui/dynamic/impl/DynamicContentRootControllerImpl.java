/*
 * Controller for a top-level dynamic content screen that wraps a DynamicContentRoot. Attaching the
 * controller invalidates and then attaches the root, and the root's pages drive the activity
 * indicator. The filter button comes from the root, and onboarding steps are read and marked seen
 * for the section each subclass names through getOnBoardingSection.
 */
package ca.evtara.fiberemote.core.ui.dynamic.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.utils.PendingList;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class DynamicContentRootControllerImpl extends DynamicContentControllerImpl implements DynamicContentRootController {

    private final DynamicContentRoot dynamicContentRoot;
    private final ControllerFactory controllerFactory;
    private final OnBoardingManager onBoardingManager;

    public DynamicContentRootControllerImpl(DynamicContentRoot dynamicContentRoot, ControllerFactory controllerFactory, OnBoardingManager onBoardingManager) {
        // All three dependencies are checked non-null at construction, and the value
        // Validate.notNull returns is what gets stored.
        this.dynamicContentRoot = Validate.notNull(dynamicContentRoot);
        this.controllerFactory = Validate.notNull(controllerFactory);
        this.onBoardingManager = Validate.notNull(onBoardingManager);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        // Invalidation comes before attaching so the root starts each attach from invalidated
        // data; the attach handle goes into the controller's subscription manager, tying it to
        // this controller's attachment.
        dynamicContentRoot.invalidateData();
        subscriptionManager.add(dynamicContentRoot.attach());
    }

    @Override
    public SCRATCHObservable<Boolean> shouldShowActivityIndicator() {
        // Emits true while the root's current page list is pending and false otherwise, following
        // each list the root publishes.
        return dynamicContentRoot.pages().map(new SCRATCHFunction<PendingList<Page>, Boolean>() {
            @Override
            public Boolean apply(PendingList<Page> value) {
                return value.isPending();
            }
        });
    }

    @Override
    public MetaButtonEx filterButton() {
        return dynamicContentRoot.filterButton();
    }

    @Override
    public SCRATCHObservable<OnBoardingStep> getNextOnBoardingStep() {
        return onBoardingManager.onBoardingStepForSection(getOnBoardingSection());
    }

    @Override
    public void onBoardingStepSeen(OnBoardingStep onBoardingStep) {
        onBoardingManager.stepHasBeenDisplayed(onBoardingStep, getOnBoardingSection());
    }

    @Override
    public DynamicContentRoot getDynamicContentRoot() {
        return dynamicContentRoot;
    }

    protected abstract OnBoardingSection getOnBoardingSection();

}
