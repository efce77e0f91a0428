/*
 * Maps an optional unlock action to the state of an unlock button. A present action shows and
 * enables the button with that action as its primary action, and an empty optional hides and
 * disables it. The fixed label, image, automation id and accessible description are set once when
 * the mapper's bundle is created, and equal consecutive bundles are dropped.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.vodasset.UnlockAssetAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public class UnlockAssetActionButton extends ButtonWithStateBundle
{
    public UnlockAssetActionButton(SCRATCHObservable<SCRATCHOptional<UnlockAssetAction>> unlockAssetActionObservable)
    {
        super(createBundleObservable(unlockAssetActionObservable));
    }

    private static SCRATCHObservable<StateBundle> createBundleObservable(SCRATCHObservable<SCRATCHOptional<UnlockAssetAction>> unlockAssetActionObservable)
    {
        return unlockAssetActionObservable
                .map(new StateMapper())
                .distinctUntilChanged();
    }

    private static class StateMapper implements SCRATCHFunction<SCRATCHOptional<UnlockAssetAction>, StateBundle>
    {
        /**
         * Starts disabled with fixed texts and image; the empty branch changes only enabled and
         * visible, so a previously set primary action stays in the bundle.
         */
        private final StateBundle stateBundle = new StateBundle()
                .setEnabled(false)
                .setAutomationId(AutomationId.CARD_BUTTON_UNLOCK)
                .setLabel(CoreLocalizedStrings.SHOWCARD_BUTTON_LABEL_UNLOCK.get())
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_UNLOCK.get())
                .setImage(MetaButtonEx.Image.UNLOCK);

        @Override
        public StateBundle apply(final SCRATCHOptional<UnlockAssetAction> unlockAssetActionOptional)
        {
            // An empty optional disables and hides the button. A present action enables and shows
            // the button with that action.
            if (unlockAssetActionOptional.isPresent())
            {
                stateBundle.setEnabled(true)
                        .setVisible(true)
                        .setPrimaryAction(unlockAssetActionOptional.get());

            }
            else
            {
                stateBundle.setEnabled(false)
                        .setVisible(false);
            }

            // Returns a new bundle, so the emitted value is a separate object from the one mutated
            // on the next call.
            return new StateBundle(stateBundle);
        }
    }
}
