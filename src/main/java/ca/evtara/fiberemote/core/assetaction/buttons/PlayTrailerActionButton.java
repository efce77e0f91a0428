/*
 * Turns a stream of trailer-play actions into the state of the card's trailer button. StateMapper
 * fixes the automation id, image, label and accessible description once when built. On each
 * emission it only sets visibility, enabled state and primary action, based on whether the action
 * can execute.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTrailerAssetAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class PlayTrailerActionButton extends ButtonWithStateBundle {

    public PlayTrailerActionButton(SCRATCHObservable<SCRATCHStateData<PlayTrailerAssetAction>> actionObservable) {
        super(createBundleObservable(actionObservable));
    }

    private static SCRATCHObservable<StateBundle> createBundleObservable(SCRATCHObservable<SCRATCHStateData<PlayTrailerAssetAction>> actionObservable) {
        SCRATCHObservable<StateBundle> stateObservable = actionObservable.map(new StateMapper());
        return stateObservable.share();
    }

    private static class StateMapper implements SCRATCHFunction<SCRATCHStateData<PlayTrailerAssetAction>, StateBundle> {
        private final StateBundle stateBundle = new StateBundle();

        /**
         * The label and description texts are read from the localized strings once, here, and
         * reused for every emission.
         */
        public StateMapper() {
            stateBundle
                    .setAutomationId(AutomationId.CARD_BUTTON_TRAILER)
                    .setImage(MetaButtonEx.Image.TRAILER)
                    .setLabel(CoreLocalizedStrings.CARD_BUTTON_PLAY_TRAILER.get())
                    .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_TRAILER.get());
        }

        @Override
        public StateBundle apply(SCRATCHStateData<PlayTrailerAssetAction> playTrailerAssetActionStateData) {
            // Reset before each emission so that pending or failed state data yields a hidden,
            // disabled button. The primary action is not reset and keeps the last successful
            // action.
            stateBundle.setVisible(false);
            stateBundle.setEnabled(false);
            if (playTrailerAssetActionStateData.isSuccess()) {
                PlayTrailerAssetAction playTrailerAssetAction = playTrailerAssetActionStateData.getNonNullData();
                stateBundle.setVisible(playTrailerAssetAction.canExecute());
                stateBundle.setEnabled(playTrailerAssetAction.canExecute());
                stateBundle.setPrimaryAction(playTrailerAssetAction);
            }
            return new StateBundle(stateBundle);
        }
    }

}
