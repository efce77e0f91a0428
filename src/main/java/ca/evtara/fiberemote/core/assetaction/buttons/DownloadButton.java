/*
 * Turns a stream of download actions into the visual state of one card button. The constructor
 * builds a stream of StateBundle values and passes it to the base class. Each action emission goes
 * through a single-source combine and is mapped by StateMapper. StateMapper picks the image,
 * label, automation id and visibility from the action's concrete type and download status. It
 * keeps one mutable StateBundle across emissions and hands out a new StateBundle built from it
 * each time.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.DeleteAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.CancelDownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.DownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.InitializingDownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.RenewDownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.StartDownloadAssetAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Set;

public class DownloadButton extends ButtonWithStateBundle {

    /**
     * Statuses for which the start button is shown whether or not the action can execute.
     * READY_TO_DOWNLOAD is handled separately in the start branch, where it shows the button only
     * when the action can run. This set is read only in that branch.
     */
    private static final Set<DownloadAsset.DownloadStatus> DOWNLOAD_STATUS_VISIBLE = TiCollectionsUtils.setOf(DownloadAsset.DownloadStatus.FETCHING_META_DATA,
            DownloadAsset.DownloadStatus.READY_TO_QUEUE,
            DownloadAsset.DownloadStatus.RETRYING,
            DownloadAsset.DownloadStatus.CANCELED,
            DownloadAsset.DownloadStatus.DELETED,
            DownloadAsset.DownloadStatus.CHECKED_IN,
            DownloadAsset.DownloadStatus.IN_ERROR);

    public DownloadButton(SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> actionObservable) {
        super(createBundleObservable(actionObservable));
    }

    /**
     * The combine has a single source, so each action emission yields one LatestValues.
     * StateMapper reads the action back from it, keyed by the same observable.
     */
    private static SCRATCHObservable<StateBundle> createBundleObservable(SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadActionObservable) {
        SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> combineLatest = SCRATCHObservableCombineLatest.builder()
                .append(downloadActionObservable)
                .buildEx();
        SCRATCHObservable<StateBundle> stateObservable = combineLatest.map(new StateMapper(downloadActionObservable));
        return stateObservable.share();
    }

    /**
     * A single instance serves every emission of the stream built in createBundleObservable, so
     * its stateBundle field carries values from one call to the next.
     */
    private static class StateMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, StateBundle> {
        private final SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadActionObservable;
        private final StateBundle stateBundle = new StateBundle();

        public StateMapper(SCRATCHObservable<SCRATCHStateData<DownloadAssetAction>> downloadActionObservable) {
            this.downloadActionObservable = downloadActionObservable;
        }

        @Override
        public StateBundle apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<DownloadAssetAction> downloadActionStateData = latestValues.from(downloadActionObservable);
            // The same StateBundle is reused for every emission. Only visibility is reset here, so
            // any image, label or automation id that a branch below does not set keeps the value
            // from the previous action. For this reason, every action branch sets its own
            // automation id.
            stateBundle.setVisible(false);
            // Pending or failed state data skips every branch and hides the button. Enabled,
            // primary action and texts keep their last values.
            if (downloadActionStateData.isSuccess()) {
                DownloadAssetAction downloadAction = downloadActionStateData.getNonNullData();
                // A delete action hides the button, because visibility was already cleared above.
                if (downloadAction instanceof DeleteAssetAction) {
                    return new StateBundle(stateBundle);
                }
                DownloadAsset.DownloadStatus downloadStatus = downloadAction.getDownloadStatus();
                // Defaults for the remaining action types: the button is shown unless the status
                // is NONE, and it is enabled exactly when the action can execute. The start branch
                // replaces this visibility.
                stateBundle
                        .setVisible(downloadStatus != DownloadAsset.DownloadStatus.NONE)
                        .setEnabled(downloadAction.canExecute())
                        .setPrimaryAction(downloadAction);
                if (downloadAction instanceof StartDownloadAssetAction) {
                    // && binds tighter than ||. Example: READY_TO_DOWNLOAD with canExecute false
                    // is false on both sides, so the button is hidden. IN_ERROR is in the set and
                    // shows the button even when the action cannot execute. Any status outside the
                    // set other than READY_TO_DOWNLOAD hides it.
                    boolean isCheckedOrReadyToUpdate = DOWNLOAD_STATUS_VISIBLE.contains(downloadStatus) ||
                            downloadAction.canExecute() && downloadStatus == DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD;
                    stateBundle
                            .setVisible(isCheckedOrReadyToUpdate)
                            .setImage(MetaButtonEx.Image.DOWNLOAD_START)
                            .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_DOWNLOAD_START.get())
                            .setAutomationId(AutomationId.CARD_BUTTON_DOWNLOAD_START)
                            .setLabel(CoreLocalizedStrings.BUTTON_DOWNLOAD_START.get());
                    // In the error case only the label and the accessible description change. The
                    // image and automation id stay those of a normal start.
                    if (downloadStatus == DownloadAsset.DownloadStatus.IN_ERROR) {
                        stateBundle
                                .setLabel(CoreLocalizedStrings.BUTTON_DOWNLOAD_RETRY.get())
                                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_DOWNLOAD_RETRY.get());
                    }
                } else if (downloadAction instanceof CancelDownloadAssetAction) {
                    stateBundle
                            .setImage(MetaButtonEx.Image.DOWNLOAD_CANCEL)
                            .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_DOWNLOAD_CANCEL.get())
                            .setAutomationId(AutomationId.CARD_BUTTON_DOWNLOAD_CANCEL)
                            .setLabel(CoreLocalizedStrings.BUTTON_CANCEL.get());
                } else if (downloadAction instanceof RenewDownloadAssetAction) {
                    stateBundle
                            .setImage(MetaButtonEx.Image.DOWNLOAD_RENEWING_LICENSE)
                            .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_RENEW.get())
                            .setAutomationId(AutomationId.CARD_BUTTON_DOWNLOAD_RENEW_LICENSE)
                            .setLabel(CoreLocalizedStrings.BUTTON_DOWNLOAD_RENEW_LICENSE.get());
                } else if (downloadAction instanceof InitializingDownloadAssetAction) {
                    // Reuses the start image, description and automation id, and differs only in
                    // its label.
                    stateBundle
                            .setImage(MetaButtonEx.Image.DOWNLOAD_START)
                            .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_DOWNLOAD_START.get())
                            .setAutomationId(AutomationId.CARD_BUTTON_DOWNLOAD_START)
                            .setLabel(CoreLocalizedStrings.BUTTON_DOWNLOAD_INITIALIZING.get());
                } else {
                    // An action of any other type makes the mapping throw inside the observable
                    // chain instead of yielding a hidden button.
                    throw new RuntimeException("Unsupported action type in DownloadButton");
                }
            }
            // Returns a new StateBundle built from the shared field rather than the field itself,
            // which the next call will change.
            return new StateBundle(stateBundle);
        }
    }
}
