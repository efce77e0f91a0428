/*
 * Builds a parental control unlock action for a VOD asset, with a status that follows whether
 * playback of rated content is blocked. create combines the default PIN observable with the
 * blocked-state observable. AsUnlockAssetAction maps each combined value to a single action
 * carrying the PIN and a derived status. Executing the action asks the UI service to confirm
 * through an unlock dialog built with that PIN.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.List;

public class UnlockAssetAction extends AssetActionImpl {
    /**
     * Optional PIN that may be absent. It is passed to the dialog factory on execute and written
     * out by describe.
     */
    private final SCRATCHOptional<String> defaultPIN;

    public UnlockAssetAction(Playable asset, Status status, SCRATCHOptional<String> defaultPIN, AssetActionContext context) {
        super(asset, null, status, context);
        this.defaultPIN = defaultPIN;
    }

    @Override
    public void describe(SCRATCHMutableJsonNode node) {
        super.describe(node);
        // An absent PIN still sets the key, through the orElse fallback.
        node.set("defaultPIN", defaultPIN.orElse(""));
    }

    public static SCRATCHObservable<List<AssetAction>> create(final VodAsset vodAsset,
                                                              SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable,
                                                              SCRATCHObservable<SCRATCHStateData<Boolean>> isPlaybackBlockedForRatedContentObservable,
                                                              AssetActionContext assetActionContext) {
        // The same observable instances go to both the combiner and AsUnlockAssetAction, because
        // the function reads each latest value back by instance through LatestValues.from. Passing
        // different instances would break that lookup.
        return SCRATCHObservableCombineLatest.builder().append(defaultPINObservable).append(isPlaybackBlockedForRatedContentObservable).buildEx().map(new AsUnlockAssetAction(vodAsset,
                defaultPINObservable,
                isPlaybackBlockedForRatedContentObservable,
                assetActionContext));
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute() {
        // The dialog factory receives the optional PIN as is, including when it is absent.
        MetaConfirmationDialogEx metaConfirmationDialogEx = context.metaConfirmationDialogFactory().newParentalControlUnlockConfirmationDialog(defaultPIN);
        context.metaUserInterfaceService().askConfirmation(metaConfirmationDialogEx);
        // Resolves true right after asking for confirmation, so the promise neither waits for nor
        // reflects the user's answer.
        return SCRATCHPromise.resolved(true);
    }

    /**
     * Mapping function that turns each combined emission into a list of exactly one
     * UnlockAssetAction. It holds the source observables only to use them as lookup keys.
     */
    private static class AsUnlockAssetAction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>> {
        private final VodAsset vodAsset;
        private final SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isPlaybackBlockedForRatedContentObservable;
        private final AssetActionContext context;

        public AsUnlockAssetAction(VodAsset vodAsset,
                                   SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable,
                                   SCRATCHObservable<SCRATCHStateData<Boolean>> isPlaybackBlockedForRatedContentObservable,
                                   AssetActionContext context) {
            this.vodAsset = vodAsset;
            this.defaultPINObservable = defaultPINObservable;
            this.isPlaybackBlockedForRatedContentObservable = isPlaybackBlockedForRatedContentObservable;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues input) {
            SCRATCHOptional<String> defaultPIN = input.from(defaultPINObservable);
            SCRATCHStateData<Boolean> isPlaybackBlockedForRatedContent = input.from(isPlaybackBlockedForRatedContentObservable);
            // Checks run in the order pending, then errors, then data, so getNonNullData is
            // reached only for a settled state without errors. For example, a pending state gives
            // PENDING, a state with errors gives ERROR, data true gives AVAILABLE and data false
            // gives UNAVAILABLE.
            Status status = isPlaybackBlockedForRatedContent.isPending() ? Status.PENDING :
                    (isPlaybackBlockedForRatedContent.hasErrors() ? Status.ERROR :
                            (isPlaybackBlockedForRatedContent.getNonNullData() ? Status.AVAILABLE : Status.UNAVAILABLE));

            // Always returns one action, so availability is carried by the status and not by the
            // size of the list.
            return TiCollectionsUtils.<AssetAction>listOf(new UnlockAssetAction(vodAsset, status, defaultPIN, context));
        }
    }
}
