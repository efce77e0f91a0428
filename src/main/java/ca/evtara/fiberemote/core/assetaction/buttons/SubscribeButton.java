/*
 * Maps each asset action state to the state of a subscribe button. A successful SubscribeAction
 * shows an enabled button with the subscribe image, label and that action as its primary action;
 * anything else hides it. The mapper reuses one mutable bundle, emits a new bundle for each input,
 * and equal consecutive bundles are dropped.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.SubscribeAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class SubscribeButton extends ButtonWithStateBundle
{
    public SubscribeButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> assetActionObservable)
    {
        super(createBundleObservable(assetActionObservable));
    }

    private static SCRATCHObservable<StateBundle> createBundleObservable(SCRATCHObservable<SCRATCHStateData<AssetAction>> assetActionObservable)
    {
        return assetActionObservable
                .map(new StateBundleMapper())
                .distinctUntilChanged();
    }

    private static class StateBundleMapper implements SCRATCHFunction<SCRATCHStateData<AssetAction>, StateBundle>
    {
        /**
         * Reused across emissions; when the button is hidden only visibility changes, so fields
         * set by an earlier SubscribeAction stay in the bundle.
         */
        private final StateBundle stateBundle = new StateBundle();

        @Override
        public StateBundle apply(final SCRATCHStateData<AssetAction> smartAction)
        {
            if (!smartAction.isSuccess())
            {
                stateBundle.setVisible(false);
            }
            else
            {
                // Reached only on success, so getNonNullData has data to return; a successful
                // action of another type also hides the button.
                AssetAction assetAction = smartAction.getNonNullData();
                if (assetAction instanceof SubscribeAction)
                {
                    setupButtonStates((SubscribeAction) assetAction);
                }
                else
                {
                    stateBundle.setVisible(false);
                }
            }

            return new StateBundle(stateBundle);
        }

        private void setupButtonStates(SubscribeAction smartAction)
        {
            stateBundle.setVisible(true)
                    .setEnabled(true)
                    .setImage(MetaButtonEx.Image.SUBSCRIBE_TO_CHANNEL)
                    .setAutomationId(AutomationId.CARD_BUTTON_SUBSCRIBE)
                    .setPrimaryAction(smartAction)
                    .setLabel(CoreLocalizedStrings.CARD_BUTTON_SUBSCRIBE_ON_SCREEN_PURCHASE_LABEL.get());
        }

    }
}
