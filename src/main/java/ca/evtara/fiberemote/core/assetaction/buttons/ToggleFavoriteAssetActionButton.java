/*
 * Drives a favorite toggle button from two optional sources: a single add-to-favorite action and a
 * list of remove-from-favorite actions. The constructor combines their latest values through
 * StateMapper, which picks the remove state when the list is present, the add state otherwise, and
 * hides the button when neither is present. The resulting stream is shared rather than filtered
 * for duplicates. AssetActionExecutor wraps the removal list as one MetaAction that hands each
 * removal to a serial promise executor. The class also reads and marks on-boarding steps of the
 * VOD asset card section through the given manager.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.RemoveFromFavoriteAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.AddToFavoriteAssetAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.onboarding.OnBoardingManager;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSection;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStepsProvider;
import ca.evtara.fiberemote.core.utils.SerialPromiseExecutor;
import ca.evtara.fiberemote.core.utils.SerialPromiseExecutorImpl;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSupplier;

import java.util.List;

/**
 * Map two observable to set the state of a toggle favorite action.
 */
public class ToggleFavoriteAssetActionButton extends ButtonWithStateBundle implements OnBoardingStepsProvider
{
    private final OnBoardingManager onBoardingManager;

    public ToggleFavoriteAssetActionButton(SCRATCHObservable<SCRATCHOptional<AddToFavoriteAssetAction>> addToFavoriteAssetActionObservable, SCRATCHObservable<SCRATCHOptional<List<RemoveFromFavoriteAssetAction>>> removeFromFavoriteAssetActionsListObservable, OnBoardingManager onBoardingManager)
    {
        // The explicit type argument lets both optional observables go into one builder; share
        // makes all subscribers reuse one upstream subscription to the combined stream.
        super(SCRATCHObservableCombineLatest
                .<SCRATCHOptional<?>>
                        builder()
                .append(addToFavoriteAssetActionObservable)
                .append(removeFromFavoriteAssetActionsListObservable)
                .buildEx()
                .map(new StateMapper(addToFavoriteAssetActionObservable, removeFromFavoriteAssetActionsListObservable))
                .share());
        // Used only by the two on-boarding methods below.
        this.onBoardingManager = onBoardingManager;
    }

    /**
     * @return the next on-boarding step of the VOD asset card section.
     */
    @Override
    public SCRATCHObservable<OnBoardingStep> getNextOnBoardingStep()
    {
        return onBoardingManager.onBoardingStepForSection(OnBoardingSection.CARD_VOD_ASSET);
    }

    @Override
    public void onBoardingStepSeen(OnBoardingStep onBoardingStep)
    {
        // Marks the step against the same card section that getNextOnBoardingStep reads, so the
        // two stay paired.
        onBoardingManager.stepHasBeenDisplayed(onBoardingStep, OnBoardingSection.CARD_VOD_ASSET);
    }

    //<editor-fold desc="State Mapper">

    private static class StateMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, StateBundle>
    {
        /**
         * This bundle is mutated in place on every emission. The add and remove branches set the same
         * set of fields, so switching between add and remove leaves no stale label, image or action.
         */
        private final StateBundle stateBundle = new StateBundle();
        /**
         * Kept as keys to read each source's value out of LatestValues.
         */
        private final SCRATCHObservable<SCRATCHOptional<AddToFavoriteAssetAction>> addToFavoriteAssetAction;
        private final SCRATCHObservable<SCRATCHOptional<List<RemoveFromFavoriteAssetAction>>> removeFromFavoriteAssetActionsList;

        public StateMapper(SCRATCHObservable<SCRATCHOptional<AddToFavoriteAssetAction>> addToFavoriteAssetAction, SCRATCHObservable<SCRATCHOptional<List<RemoveFromFavoriteAssetAction>>> removeFromFavoriteAssetActionsList)
        {
            this.addToFavoriteAssetAction = addToFavoriteAssetAction;
            this.removeFromFavoriteAssetActionsList = removeFromFavoriteAssetActionsList;
        }

        @Override
        public StateBundle apply(final SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHOptional<AddToFavoriteAssetAction> addToFavoriteOptional = latestValues.from(addToFavoriteAssetAction);
            SCRATCHOptional<List<RemoveFromFavoriteAssetAction>> removeFromFavoriteOptional = latestValues.from(removeFromFavoriteAssetActionsList);
            // Remove wins when both are present: if an add action is also available, the remove
            // state is still shown. The remove list is wrapped in an AssetActionExecutor so the
            // whole list becomes one primary action.
            if (removeFromFavoriteOptional.isPresent())
            {
                stateBundle.setVisible(true);
                stateBundle.setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_REMOVE_FAVORITE_VOD_ASSET.get());
                stateBundle.setAutomationId(AutomationId.CARD_BUTTON_FAVORITE_REMOVE);
                stateBundle.setLabel(CoreLocalizedStrings.CARD_BUTTON_REMOVE_FAVORITE_VOD_ASSET_LABEL_SHORT.get());
                stateBundle.setActionLabel(CoreLocalizedStrings.CARD_BUTTON_REMOVE_FAVORITE_VOD_ASSET_LABEL_FULL.get());
                stateBundle.setImage(MetaButtonEx.Image.REMOVE_FROM_WATCHLIST);
                stateBundle.setPrimaryAction(new AssetActionExecutor(removeFromFavoriteOptional.get()));
            }
            else if (addToFavoriteOptional.isPresent())
            {
                stateBundle.setVisible(true);
                stateBundle.setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_ADD_FAVORITE_VOD_ASSET.get());
                stateBundle.setAutomationId(AutomationId.CARD_BUTTON_FAVORITE_ADD);
                stateBundle.setLabel(CoreLocalizedStrings.CARD_BUTTON_ADD_FAVORITE_VOD_ASSET_LABEL_SHORT.get());
                stateBundle.setActionLabel(CoreLocalizedStrings.CARD_BUTTON_ADD_FAVORITE_VOD_ASSET_LABEL_FULL.get());
                stateBundle.setImage(MetaButtonEx.Image.ADD_TO_WATCHLIST);
                // The add action is set directly as the primary action, unlike the remove branch.
                stateBundle.setPrimaryAction(addToFavoriteOptional.get());
            }
            // If neither optional is present, the button is hidden.
            else
            {
                stateBundle.setVisible(false);
            }
            // A new bundle is returned each time while stateBundle keeps being mutated; with share
            // and no duplicate filter, every combined change reaches subscribers.
            return new StateBundle(stateBundle);
        }
    }

    //</editor-fold>

    public static class AssetActionExecutor implements MetaAction<Boolean>
    {
        private final List<RemoveFromFavoriteAssetAction> removeFromFavoriteAssetActionsList;

        public AssetActionExecutor(List<RemoveFromFavoriteAssetAction> removeFromFavoriteAssetActionsList)
        {
            this.removeFromFavoriteAssetActionsList = removeFromFavoriteAssetActionsList;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Starting resolved to true means an empty list yields a promise already resolved with
            // true. Each append result replaces promise, so for three removals the caller gets the
            // promise from the third append.
            SCRATCHPromise<Boolean> promise = SCRATCHPromise.resolved(true);
            // A new executor per call keeps two executions from sharing one executor instance.
            SerialPromiseExecutor serialPromiseExecutor = new SerialPromiseExecutorImpl();
            for (RemoveFromFavoriteAssetAction action : removeFromFavoriteAssetActionsList)
            {
                promise = serialPromiseExecutor.append(new RemoveFromWatchListSupplier(action));
            }
            return promise;
        }

        /**
         * Defers the removal: execute is only called when the executor calls get, not when the
         * supplier is created.
         */
        private static class RemoveFromWatchListSupplier implements SCRATCHSupplier<SCRATCHPromise<Boolean>>
        {
            private final RemoveFromFavoriteAssetAction removeFromFavoriteAssetAction;

            public RemoveFromWatchListSupplier(RemoveFromFavoriteAssetAction removeFromFavoriteAssetAction)
            {
                this.removeFromFavoriteAssetAction = removeFromFavoriteAssetAction;
            }

            @Override
            public SCRATCHPromise<Boolean> get()
            {
                return removeFromFavoriteAssetAction.execute();
            }
        }
    }
}
