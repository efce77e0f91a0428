/*
 * Builds a card button that opens an options route listing the ways to watch an asset. Image,
 * automation id, label and accessible description are fixed single-value observables, while
 * visibility and the primary action each come from their own combine-latest of the inputs, mapped
 * through VisibilityMapper and PrimaryActionMapper. The button is visible when the current
 * language has at least one asset and at least one available, non-pre-ordered asset action exists.
 * The primary action chooses between a series route, a TVOD-only single-asset route and a general
 * single-asset route. Visibility suppresses repeated equal values, while the primary action is
 * rebuilt on every emission.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.TvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.WaysToWatchAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.TransactionTvodAssetAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.UniversalSeriesAssetActionFilter;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WaysToWatchButton extends CardButtonExImpl
{
    /**
     * Each field is built once in the constructor and returned as-is by its accessor, so all
     * subscribers share the same streams.
     */
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<AutomationId> automationId;
    private final SCRATCHObservable<String> label;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    public WaysToWatchButton(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionListObservable,
                             SCRATCHObservable<Integer> vodAssetsCountForCurrentLanguageObservable,
                             NavigationService navigationService,
                             SCRATCHObservable<UniversalAssetId> universalAssetIdObservable,
                             SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable,
                             SCRATCHObservable<Boolean> isUniversalSeriesObservable,
                             SCRATCHObservable<Boolean> isOnScreenPurchaseEnabledObservable)
    {
        // The asset id is combined but VisibilityMapper never reads it; its only effect is to
        // re-evaluate visibility when the id changes, and distinctUntilChanged then drops repeated
        // equal results.
        isVisible = SCRATCHObservableCombineLatest.builder()
                .append(assetActionListObservable)
                .append(vodAssetsCountForCurrentLanguageObservable)
                .append(universalAssetIdObservable)
                .append(isUniversalSeriesObservable)
                .buildEx()
                .map(new VisibilityMapper(assetActionListObservable, vodAssetsCountForCurrentLanguageObservable, isUniversalSeriesObservable))
                .distinctUntilChanged();
        // These four properties do not depend on any input, so each is a single fixed value.
        image = SCRATCHObservables.just(MetaButtonEx.Image.WAYS_TO_WATCH);
        automationId = SCRATCHObservables.just(AutomationId.CARD_BUTTON_WAYS_TO_WATCH);
        // The label and description strings are fetched once at construction, so a later change of
        // localization does not update them on this button.
        label = SCRATCHObservables.just(CoreLocalizedStrings.CARD_BUTTON_WAYS_TO_WATCH_LABEL.get());
        accessibleDescription = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_WAYS_TO_WATCH.get());
        // No deduplication here, so every emission of any of the five inputs yields a new action
        // object.
        primaryAction = SCRATCHObservableCombineLatest.builder()
                .append(assetActionListObservable)
                .append(universalFilterObservable)
                .append(universalAssetIdObservable)
                .append(isUniversalSeriesObservable)
                .append(isOnScreenPurchaseEnabledObservable)
                .buildEx()
                .map(new PrimaryActionMapper(assetActionListObservable, universalFilterObservable, navigationService, universalAssetIdObservable, isUniversalSeriesObservable, isOnScreenPurchaseEnabledObservable));
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }


    /**
     * Decides visibility from the asset-action list, the current-language asset count and the
     * series flag.
     */
    private static class VisibilityMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean>
    {
        private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionListObservable;
        private final SCRATCHObservable<Integer> vodAssetsCountForCurrentLanguageObservable;
        private final SCRATCHObservable<Boolean> isUniversalSeriesObservable;

        public VisibilityMapper(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionListObservable,
                                SCRATCHObservable<Integer> vodAssetsCountForCurrentLanguageObservable,
                                SCRATCHObservable<Boolean> isUniversalSeriesObservable)
        {
            this.assetActionListObservable = assetActionListObservable;
            this.vodAssetsCountForCurrentLanguageObservable = vodAssetsCountForCurrentLanguageObservable;
            this.isUniversalSeriesObservable = isUniversalSeriesObservable;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<List<AssetAction>> assetActionListData = latestValues.from(assetActionListObservable);
            // Unboxed to int and Boolean respectively, so null values from these inputs would
            // throw a NullPointerException.
            int currentLanguageVodAssetsCount = latestValues.from(vodAssetsCountForCurrentLanguageObservable);
            boolean isUniversalSeries = latestValues.from(isUniversalSeriesObservable);

            // Both conditions are needed: with a count of 0 the button stays hidden even if the
            // action list is successful and full of available actions.
            if (assetActionListData.isSuccess() && currentLanguageVodAssetsCount >= 1)
            {
                // Asset ids go into a set, so several actions for the same asset count once; only
                // whether the set ends up non-empty matters.
                Set<String> availableAssetIds = new HashSet<String>();
                List<AssetAction> assetActions = assetActionListData.getNonNullData();

                List<AssetAction> filteredAssetActions = assetActions;
                // For a series, only the actions accepted by UniversalSeriesAssetActionFilter are
                // considered; for other assets the full list is used.
                if (isUniversalSeries)
                {
                    filteredAssetActions = FilteredList.from(assetActions, new UniversalSeriesAssetActionFilter());
                }

                for (AssetAction assetAction : filteredAssetActions)
                {
                    // The cast runs before the status check, so every action in the considered
                    // list must carry a VodAsset playable or a ClassCastException is thrown.
                    VodAsset vodAsset = (VodAsset) assetAction.playable();
                    // Example: actions A (available), B (available but pre-ordered TVOD) and C
                    // (not available) leave only A's asset id in the set, so the result is true.
                    if (assetAction.status() == AssetAction.Status.AVAILABLE && !isAssetActionForPreOrdered(assetAction))
                    {
                        availableAssetIds.add(vodAsset.getAssetId());
                    }
                }

                return availableAssetIds.size() >= 1;
            }
            return Boolean.FALSE;
        }

        /**
         * Only TransactionTvodAssetAction instances can report pre-ordered; every other action
         * type counts as not pre-ordered.
         */
        private boolean isAssetActionForPreOrdered(AssetAction assetAction)
        {
            if (!(assetAction instanceof TransactionTvodAssetAction))
            {
                return false;
            }
            return ((TransactionTvodAssetAction) assetAction).isPreOrdered();
        }
    }

    /**
     * Builds the click action: a navigation to a ways-to-watch options route, or the shared
     * BooleanNone action while the inputs are not ready.
     */
    private static class PrimaryActionMapper implements
            SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, MetaAction<Boolean>>
    {
        private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionListObservable;
        private final SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable;
        private final NavigationService navigationService;
        private final SCRATCHObservable<UniversalAssetId> universalAssetIdObservable;
        private final SCRATCHObservable<Boolean> isUniversalSeriesObservable;
        private final SCRATCHObservable<Boolean> isOnScreenPurchaseEnabledObservable;

        public PrimaryActionMapper(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionListObservable,
                                   SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable,
                                   NavigationService navigationService,
                                   SCRATCHObservable<UniversalAssetId> universalAssetIdObservable,
                                   SCRATCHObservable<Boolean> isUniversalSeriesObservable,
                                   SCRATCHObservable<Boolean> isOnScreenPurchaseEnabledObservable)
        {
            this.assetActionListObservable = assetActionListObservable;
            this.universalFilterObservable = universalFilterObservable;
            this.navigationService = navigationService;
            this.universalAssetIdObservable = universalAssetIdObservable;
            this.isUniversalSeriesObservable = isUniversalSeriesObservable;
            this.isOnScreenPurchaseEnabledObservable = isOnScreenPurchaseEnabledObservable;
        }

        @Override
        public MetaAction<Boolean> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<List<AssetAction>> assetActionListData = latestValues.from(assetActionListObservable);
            SCRATCHStateData<UniversalFilter> universalFilterData = latestValues.from(universalFilterObservable);
            UniversalAssetId universalAseetId = latestValues.from(universalAssetIdObservable);
            boolean isUniversalSeries = latestValues.from(isUniversalSeriesObservable);
            boolean isOnScreenPurchaseEnabled = latestValues.from(isOnScreenPurchaseEnabledObservable);

            // Both the action list and the filter must be successful; otherwise the shared
            // BooleanNone instance is returned instead of a navigation.
            if (assetActionListData.isSuccess() && universalFilterData.isSuccess())
            {
                // Only executable actions are kept, and this reduced list is used solely for the
                // TVOD-only check in getRoute.
                List<AssetAction> assetActions = new ArrayList<AssetAction>();
                for (AssetAction assetAction : assetActionListData.getNonNullData())
                {
                    if (assetAction.canExecute())
                    {
                        assetActions.add(assetAction);
                    }
                }

                UniversalFilter universalFilter = universalFilterData.getNonNullData();
                // The route is computed now from the latest values and captured in the returned
                // action, so a later input change takes effect only through the next emitted
                // action.
                Route route = getRoute(assetActions, universalAseetId, isUniversalSeries, universalFilter, isOnScreenPurchaseEnabled);
                return new NavigateToRouteMetaAction(route, navigationService);
            }
            else
            {
                return MetaAction.BooleanNone.sharedInstance();
            }
        }

        /**
         * Series routes use the asset's supplier and supplier id plus the filter's language, title
         * and provider id; single-asset routes also pass the filter's program id.
         */
        private Route getRoute(List<AssetAction> assetActions, UniversalAssetId universalAseetId, boolean isUniversalSeries, UniversalFilter universalFilter, boolean onScreenPurchase)
        {
            if (isUniversalSeries)
            {
                return RouteUtil.createOptionsCardRouteForSeries(universalAseetId.getSupplier(), universalAseetId.getSupplierId(), universalFilter.getLanguage(), universalFilter.getTitle(), universalFilter.getProviderId());
            }
            else 
            {
                UniversalAssetId programAssetId = universalFilter.getProgramId();
                String programAssetIdName = null;
                String programAssetIdDiscriminator = null;
                // When the filter has no program id, both program values stay null and are passed
                // to the route builders as null.
                if (!UniversalAssetId.NO_UNIVERSAL_ID.equals(programAssetId))
                {
                    programAssetIdName = programAssetId.getSupplier();
                    programAssetIdDiscriminator = programAssetId.getSupplierId();
                }
                // The TVOD-only route is used only when on-screen purchase is off; with it on, the
                // general single-asset route is always chosen.
                if (!onScreenPurchase && containsOnlyTvodAssetActions(assetActions))
                {
                    return RouteUtil.createOptionsCardRouteForSingleAssetTvodActions(universalAseetId.getSupplier(), universalAseetId.getSupplierId(), universalFilter.getLanguage(), universalFilter.getTitle(), programAssetIdName, programAssetIdDiscriminator);
                }
                else
                {
                    return RouteUtil.createOptionsCardRouteForSingleAsset(universalAseetId.getSupplier(), universalAseetId.getSupplierId(), universalFilter.getLanguage(), universalFilter.getTitle(), programAssetIdName, programAssetIdDiscriminator);
                }
            }
        }

        /**
         * Returns false for an empty list; otherwise counts actions that are ways-to-watch and
         * actions that are TVOD, and returns true when the two counts are equal.
         */
        private boolean containsOnlyTvodAssetActions(List<AssetAction> assetActions)
        {
            if (assetActions.isEmpty())
            {
                return false;
            }
            int tvodCount = 0;
            int waysToWatchCount = 0;
            for (AssetAction assetAction : assetActions)
            {
                // An action implementing both types raises both counts. Example: two actions that
                // are both types give 2 and 2, which is true; adding one ways-to-watch action that
                // is not TVOD gives 3 against 2, which is false.
                if (assetAction instanceof WaysToWatchAssetAction)
                {
                    waysToWatchCount++;
                }
                if (assetAction instanceof TvodAssetAction)
                {
                    tvodCount++;
                }
            }
            return tvodCount == waysToWatchCount;
        }
    }
}
