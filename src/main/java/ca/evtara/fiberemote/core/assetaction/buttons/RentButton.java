/*
 * Builds the state of a rent or purchase button for a VOD card from three observables: the chosen
 * asset action, how many purchasable assets exist for the current language, and whether the asset
 * is already pre-ordered. createBundleObservable combines their latest values, StateBundleMapper
 * turns each combination into a StateBundle, and equal consecutive bundles are dropped before
 * ButtonWithStateBundle receives them. The button shows only for at most one purchasable asset
 * that is not pre-ordered and whose action is a TransactionTvodAssetAction. Its label joins the
 * purchase type with a resolution when one is available.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.TransactionTvodAssetAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * Basic button that display the purchase information
 * (type and resolution)
 */
public class RentButton extends ButtonWithStateBundle
{
    public RentButton(SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetActionObservable, SCRATCHObservable<Integer> purchasableVodAssetsCountForCurrentLanguageObservable, SCRATCHObservable<SCRATCHStateData<Boolean>> isPreOrderedObservable)
    {
        // The constructor is only a super call, so the observable chain must be built in a static
        // helper before the instance exists.
        super(RentButton.createBundleObservable(smartAssetActionObservable, purchasableVodAssetsCountForCurrentLanguageObservable, isPreOrderedObservable));
    }

    private static SCRATCHObservable<StateBundle> createBundleObservable(SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetActionObservable, SCRATCHObservable<Integer> purchasableVodAssetsCountForCurrentLanguageObservable, SCRATCHObservable<SCRATCHStateData<Boolean>> isPreOrderedObservable)
    {
        // Combine-latest emits only after every source has produced a value, then again on each
        // change of any source. distinctUntilChanged then drops a bundle equal to the one just
        // emitted.
        return SCRATCHObservableCombineLatest
                .builder()
                .append(smartAssetActionObservable)
                .append(purchasableVodAssetsCountForCurrentLanguageObservable)
                .append(isPreOrderedObservable)
                .buildEx()
                .map(new StateBundleMapper(smartAssetActionObservable, purchasableVodAssetsCountForCurrentLanguageObservable, isPreOrderedObservable))
                .distinctUntilChanged();
    }

    /**
     * Keeps one mutable StateBundle across emissions and returns a new StateBundle built from it
     * each time. A hidden state only flips visibility and leaves the last label, image and action
     * in the bundle.
     */
    private static class StateBundleMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, StateBundle>
    {
        private final StateBundle stateBundle = new StateBundle();
        /**
         * The source observables are kept only as keys for reading their values back out of
         * LatestValues, so lookup does not depend on append order.
         */
        private final SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetActionObservable;
        private final SCRATCHObservable<Integer> purchasableVodAssetsCountForCurrentLanguageObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isPreOrderedObservable;

        public StateBundleMapper(SCRATCHObservable<SCRATCHStateData<AssetAction>> smartAssetActionObservable, SCRATCHObservable<Integer> purchasableVodAssetsCountForCurrentLanguageObservable, SCRATCHObservable<SCRATCHStateData<Boolean>> isPreOrderedObservable)
        {
            this.smartAssetActionObservable = smartAssetActionObservable;
            this.purchasableVodAssetsCountForCurrentLanguageObservable = purchasableVodAssetsCountForCurrentLanguageObservable;
            this.isPreOrderedObservable = isPreOrderedObservable;
        }

        @Override
        public StateBundle apply(final SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<AssetAction> smartAction = latestValues.from(smartAssetActionObservable);
            Integer purchasableAssetEpisodeCount = latestValues.from(purchasableVodAssetsCountForCurrentLanguageObservable);
            SCRATCHStateData<Boolean> isPreOrderedData = latestValues.from(isPreOrderedObservable);

            // Any one condition hides the button: an action state that is not success, more than
            // one purchasable asset, a pre-order state that is not success, or an existing
            // pre-order. For example, a count of 1 with pre-order data false passes this check,
            // while a count of 2 hides the button whatever the action is. The Integer count is
            // unboxed here, so it must not be null.
            if (!smartAction.isSuccess() || purchasableAssetEpisodeCount > 1 || !isPreOrderedData.isSuccess() || isPreOrderedData.getNonNullData())
            {
                stateBundle.setVisible(false);
            }

            else
            {
                // Reached only after isSuccess passed above, so getNonNullData has data; a
                // successful action of any other type also hides the button.
                AssetAction assetAction = smartAction.getNonNullData();
                if(assetAction instanceof TransactionTvodAssetAction)
                {
                    setupTransactionStates((TransactionTvodAssetAction) assetAction);
                }
                else
                {
                    stateBundle.setVisible(false);
                }
            }

            return new StateBundle(stateBundle);
        }

        private void setupTransactionStates(TransactionTvodAssetAction transactionTvodAssetAction)
        {
            stateBundle.setVisible(true)
                    .setEnabled(true)
                    .setImage(MetaButtonEx.Image.TVOD_TRANSACTION)
                    .setAutomationId(AutomationId.CARD_BUTTON_PURCHASE_VOD)
                    .setPrimaryAction(transactionTvodAssetAction);

            setRentOrPurchaseButtonLabel(transactionTvodAssetAction);
        }

        //<editor-fold desc="Label">

        private void setRentOrPurchaseButtonLabel(TransactionTvodAssetAction smartAction)
        {
            // The label and its accessible description share one purchase type string and differ
            // only in the accessible flag passed to the resolution lookup.
            String purchaseType = VodAssetHelper.getPurchaseTypeForDisplay(smartAction.vodAsset(), smartAction.offer());
            String formattedString = getPurchaseTypeWithResolutionForDisplay(smartAction.offer().getResolution(), purchaseType, false);
            stateBundle.setLabel(formattedString);

            String accessibleFormattedString = getPurchaseTypeWithResolutionForDisplay(smartAction.offer().getResolution(), purchaseType, true);
            stateBundle.setAccessibleDescription(accessibleFormattedString);
        }

        private String getPurchaseTypeWithResolutionForDisplay(Resolution resolution, String purchaseType, boolean accessible)
        {
            String resolutionDisplayValue = VodAssetHelper.getResolutionDisplayValue(resolution, accessible);
            // If the resolution text is empty, the bare purchase type becomes the label; otherwise
            // purchase type and resolution fill the localized mask in that order.
            if (StringUtils.isNotEmpty(resolutionDisplayValue))
            {
                return CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_RESOLUTION_BUTTON_MASK.getFormatted(purchaseType, resolutionDisplayValue);
            }

            return purchaseType;
        }

        //</editor-fold>
    }

}
