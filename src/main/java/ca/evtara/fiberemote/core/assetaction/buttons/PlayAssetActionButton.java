/*
 * Turns a stream of asset actions into the state of the card's play button, whose label and
 * descriptions depend on where playback would go. Two derived streams follow each action.
 * ActionAsOutputTarget switches to the media player's current output target, and
 * OutputTargetAsDestinationScreen switches from a device target to its destination screen. All
 * three streams are combined so that StateMapper sees the latest action, target and screen
 * together. It fills one reused StateBundle and hands out a new StateBundle built from it on each
 * emission.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.PlayAssetAction;
import ca.evtara.fiberemote.core.assetaction.PlayOnMediaPlayerAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenVodInExternalSubscriptionAssetAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.watchon.airplay.DeviceOutputTargetDestinationScreen;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

public class PlayAssetActionButton extends ButtonWithStateBundle {

    public PlayAssetActionButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> actionObservable) {
        super(createBundleObservable(actionObservable));
    }

    /**
     * Each switchMap follows only the most recent upstream value, so a new action replaces the
     * previous player's target stream and a new target replaces the previous screen stream. A
     * change in any of the three sources produces a new button state.
     */
    private static SCRATCHObservable<StateBundle> createBundleObservable(SCRATCHObservable<SCRATCHStateData<AssetAction>> actionObservable) {
        SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<MediaOutputTarget>>> outputTargetObservable = actionObservable.switchMap(new ActionAsOutputTarget());
        SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>> destinationScreenObservable = outputTargetObservable.switchMap(new OutputTargetAsDestinationScreen());
        SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> combineLatest = SCRATCHObservableCombineLatest.builder()
                .append(actionObservable)
                .append(outputTargetObservable)
                .append(destinationScreenObservable)
                .buildEx();
        SCRATCHObservable<StateBundle> stateObservable = combineLatest.map(new StateMapper(actionObservable, outputTargetObservable, destinationScreenObservable));
        return stateObservable.share();
    }

    /**
     * Holds the three source observables only as keys for reading values out of LatestValues. Its
     * stateBundle persists between calls, so any field a call does not set keeps the value from
     * the previous emission.
     */
    private static class StateMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, StateBundle> {
        private final SCRATCHObservable<SCRATCHStateData<AssetAction>> assetActionObservable;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<MediaOutputTarget>>> outputTargetObservable;
        private final SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>> destinationScreenObservable;
        private final StateBundle stateBundle = new StateBundle();

        public StateMapper(SCRATCHObservable<SCRATCHStateData<AssetAction>> assetActionObservable,
                           SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<MediaOutputTarget>>> outputTargetObservable,
                           SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>> destinationScreenObservable) {
            this.assetActionObservable = assetActionObservable;
            this.outputTargetObservable = outputTargetObservable;
            this.destinationScreenObservable = destinationScreenObservable;
            // Set once here and never changed in apply, so every state of this button uses the
            // play-on-device image.
            stateBundle.setImage(MetaButtonEx.Image.PLAY_ON_DEVICE);
        }

        @Override
        public StateBundle apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<AssetAction> assetAction = latestValues.from(assetActionObservable);
            // Only enabled is reset on every emission. When the action is pending or failed, the
            // button keeps its previous visibility, label and descriptions but becomes disabled.
            stateBundle.setEnabled(false);
            if (assetAction.isSuccess()) {
                AssetAction asset = assetAction.getNonNullData();
                // Any non-play action hides the button. ActionAsOutputTarget maps such actions to
                // an empty target, but this early return means that value is not read for them.
                if (!(asset instanceof PlayAssetAction)) {
                    stateBundle.setVisible(false);
                    return new StateBundle(stateBundle);
                }
                stateBundle.setVisible(asset.canExecute());
                stateBundle.setEnabled(asset.canExecute());
                stateBundle.setPrimaryAction(asset);

                SCRATCHStateData<SCRATCHOptional<MediaOutputTarget>> actionAsMediaOutputTargetState = latestValues.from(outputTargetObservable);
                SCRATCHOptional<DeviceOutputTargetDestinationScreen> destinationScreen = latestValues.from(destinationScreenObservable);
                // While the target state is pending or failed, visibility follows canExecute, but
                // the automation id, label and description remain from the last emission.
                if (actionAsMediaOutputTargetState.isSuccess()) {
                    SCRATCHOptional<MediaOutputTarget> mediaOutputTargetOptional = actionAsMediaOutputTargetState.getNonNullData();
                    // An external-subscription action always reaches the else branch, because
                    // ActionAsOutputTarget gives it an empty target.
                    if (mediaOutputTargetOptional.isPresent()) {
                        MediaOutputTarget outputTarget = mediaOutputTargetOptional.get();
                        // The cast holds because the instanceof check above returned early for
                        // anything that is not a PlayAssetAction.
                        setupPlayOnMediaPlayerState(outputTarget, (PlayAssetAction) asset, destinationScreen);
                    } else {
                        setupExternalSubscriptionState();
                    }
                }
            }
            return new StateBundle(stateBundle);
        }

        /**
         * Chooses automation id, label and description from the concrete target type, and throws
         * for any type other than the three handled. For a device target, a bookmark of 120
         * seconds gets the resume label, and a null bookmark gets the play label. A bookmark of 0
         * is non-null, so it also gets the resume label.
         */
        private void setupPlayOnMediaPlayerState(MediaOutputTarget outputTarget, PlayAssetAction asset, SCRATCHOptional<DeviceOutputTargetDestinationScreen> destinationScreen) {
            if (outputTarget instanceof DeviceOutputTarget) {
                stateBundle
                        .setAutomationId(AutomationId.CARD_BUTTON_PLAY_ON_DEVICE);
                if (asset.getBookmarkPositionInSeconds() != null) {
                    stateBundle.setLabel(CoreLocalizedStrings.CARD_BUTTON_RESUME_ON_DEVICE_LABEL.get());
                } else {
                    stateBundle.setLabel(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get());
                }
                setAccessibleDescriptionForDeviceOutputTarget(destinationScreen, asset);
            } else if (outputTarget instanceof ChromeCastOutputTarget) {
                stateBundle
                        .setAutomationId(AutomationId.CARD_BUTTON_PLAY_ON_CHROMECAST)
                        .setLabel(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_CAST_LABEL.get())
                        .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_CHROMECAST.get());
            } else if (outputTarget instanceof StbOutputTarget) {
                stateBundle
                        .setAutomationId(AutomationId.CARD_BUTTON_PLAY_ON_STB)
                        .setLabel(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_TV_LABEL.get())
                        .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_STB.get());
            } else {
                throw new RuntimeException();
            }
        }

        /**
         * Used when the play action has no output target; the image stays the one set in the
         * constructor.
         */
        private void setupExternalSubscriptionState() {
            stateBundle
                    .setAutomationId(AutomationId.CARD_BUTTON_OPEN_IN_EXTERNAL_APP)
                    .setLabel(CoreLocalizedStrings.CARD_BUTTON_OPEN_IN_EXTERNAL_APP_LABEL.get())
                    .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_OPEN_IN_EXTERNAL_APP.get());
        }

        /**
         * When the screen optional is empty, no description is set and the previous one remains.
         * The screen is empty for pending, failed or non-device targets. The two external screen
         * values are checked before the bookmark, so a resumable asset on an external screen still
         * gets the external-screen description.
         */
        private void setAccessibleDescriptionForDeviceOutputTarget(SCRATCHOptional<DeviceOutputTargetDestinationScreen> destinationScreen,
                                                                   PlayAssetAction asset) {
            if (destinationScreen.isPresent()) {
                if (destinationScreen.get() == DeviceOutputTargetDestinationScreen.EXTERNAL_PLAYING
                        || destinationScreen.get() == DeviceOutputTargetDestinationScreen.EXTERNAL_STANDBY) {
                    stateBundle.setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_AIRPLAY.get());
                } else if (asset.getBookmarkPositionInSeconds() != null) {
                    stateBundle.setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_RESUME.get());
                } else {
                    stateBundle.setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_DEVICE.get());
                }
            }
        }
    }

    /**
     * Pending, failed, empty and non-device target states each map to a single empty value, so
     * this source still emits for them.
     */
    private static class OutputTargetAsDestinationScreen implements SCRATCHFunction<SCRATCHStateData<SCRATCHOptional<MediaOutputTarget>>, SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>>> {

        @Override
        public SCRATCHObservable<SCRATCHOptional<DeviceOutputTargetDestinationScreen>> apply(
                SCRATCHStateData<SCRATCHOptional<MediaOutputTarget>> mediaOuputTargetStateData) {
            if (mediaOuputTargetStateData.isPending() || mediaOuputTargetStateData.hasErrors()) {
                return SCRATCHObservables.just(SCRATCHOptional.<DeviceOutputTargetDestinationScreen>empty());
            } else {
                SCRATCHOptional<MediaOutputTarget> outputTarget = mediaOuputTargetStateData.getNonNullData();
                if (outputTarget.isPresent()) {
                    MediaOutputTarget target = outputTarget.get();
                    if (target instanceof DeviceOutputTarget) {
                        DeviceOutputTarget deviceOutputTarget = (DeviceOutputTarget) target;
                        // For a device target, the target's own destinationScreen() stream is
                        // used, wrapped in optionals, so screen changes reach the button without a
                        // new target.
                        return deviceOutputTarget.destinationScreen().map(SCRATCHMappers.<DeviceOutputTargetDestinationScreen> asOptional());
                    }
                }
            }
            // Reached on success when the target is absent or is not a device target.
            return SCRATCHObservables.just(SCRATCHOptional.<DeviceOutputTargetDestinationScreen> empty());
        }

    }

    /**
     * Pending and error states pass through as a single state of the same kind, with the errors
     * carried over and null data. Non-play actions and external-subscription actions map to a
     * single success holding an empty target.
     */
    private static class ActionAsOutputTarget implements SCRATCHFunction<SCRATCHStateData<AssetAction>, SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<MediaOutputTarget>>>> {
        @Override
        public SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<MediaOutputTarget>>> apply(SCRATCHStateData<AssetAction> assetActionStateData) {
            if (assetActionStateData.isPending()) {
                return SCRATCHObservables.just(SCRATCHStateData.<SCRATCHOptional<MediaOutputTarget>> createPending());
            } else if (assetActionStateData.hasErrors()) {
                return SCRATCHObservables.just(SCRATCHStateData.<SCRATCHOptional<MediaOutputTarget>> createWithErrors(assetActionStateData.getErrors(), null));
            } else {
                AssetAction action = assetActionStateData.getNonNullData();
                if (!(action instanceof PlayAssetAction)) {
                    return SCRATCHObservables.just(SCRATCHStateData.<SCRATCHOptional<MediaOutputTarget>>createSuccess(SCRATCHOptional.<MediaOutputTarget> empty()));
                } else if (action instanceof PlayOnMediaPlayerAssetAction) {
                    PlayOnMediaPlayerAssetAction mediaPlayerAction = (PlayOnMediaPlayerAssetAction) action;
                    // Follows the player's outputTarget() stream, wrapped first in optionals and
                    // then in state data, so target changes on the player update the button while
                    // this action is current.
                    return mediaPlayerAction.getMediaPlayer().outputTarget().map(SCRATCHMappers.<MediaOutputTarget> asOptional())
                            .compose(SCRATCHTransformers.<SCRATCHOptional<MediaOutputTarget>> asStateData());
                } else if (action instanceof OpenVodInExternalSubscriptionAssetAction) {
                    return SCRATCHObservables.just(SCRATCHStateData.<SCRATCHOptional<MediaOutputTarget>> createSuccess(SCRATCHOptional.<MediaOutputTarget> empty()));
                }
                // A PlayAssetAction subtype with no branch here reaches this throw, with its
                // simple class name in the message.
                throw new RuntimeException("Unsupported PlayAssetAction type : " + action.getClass().getSimpleName());
            }
        }
    }

}
