/*
 * Builds the ways-to-watch sections of a series options card from the latest asset actions and the
 * on-screen purchase flag, as a function over combined latest values. A pending or error action
 * state is passed through, and a success state produces sections only when at least one action is
 * available and none is pending. Available actions passing the series filter are split into
 * subscribed items (executable navigate actions marked subscribed) and not-subscribed items
 * (external subscription actions, then navigate actions not marked subscribed). Each builder keeps
 * one item per provider key, and both lists are sorted by provider name. With purchase enabled
 * both lists share one section; otherwise each non-empty list gets its own.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.NavigateToProviderSpecificSeriesCardAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenVodInExternalSubscriptionAssetAction;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardSectionViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.universal.UniversalSeriesAssetActionFilter;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AsSeriesSectionsViewModel implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>>>
{
    /**
     * Orders items by provider name using String.compareTo, which is case-sensitive: "Zeta" sorts
     * before "alpha" because uppercase letters have lower character codes.
     */
    private final Comparator<SeriesActionItemViewModel> providerNameComparator = new Comparator<SeriesActionItemViewModel>()
    {
        @Override
        public int compare(SeriesActionItemViewModel lhs, SeriesActionItemViewModel rhs)
        {
            return lhs.getVodProvider().getName().compareTo(rhs.getVodProvider().getName());
        }
    };
    /**
     * Kept so apply can read this source's latest value out of the combined values by passing the
     * same instance.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionsObservable;
    private final SCRATCHObservable<Boolean> isOnScreenPurchaseFeatureEnabledObservable;
    private final CardLogoInfoManagerFactory cardLogoInfoManagerFactory;
    private final StatusFilter availableActionsFilter;
    private final StatusFilter pendingActionsFilter;

    public AsSeriesSectionsViewModel(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionsObservable,
                                     SCRATCHObservable<Boolean> isOnScreenPurchaseFeatureEnabledObservable,
                                     CardLogoInfoManagerFactory cardLogoInfoManagerFactory)
    {
        this.assetActionsObservable = assetActionsObservable;
        this.isOnScreenPurchaseFeatureEnabledObservable = isOnScreenPurchaseFeatureEnabledObservable;
        this.cardLogoInfoManagerFactory = cardLogoInfoManagerFactory;
        // Both status filters are built once and reused on every call to apply.
        this.availableActionsFilter = new StatusFilter(AssetAction.Status.AVAILABLE);
        this.pendingActionsFilter = new StatusFilter(AssetAction.Status.PENDING);
    }

    @Override
    public SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>> apply(SCRATCHObservableCombineLatest.LatestValues args)
    {
        SCRATCHStateData<List<AssetAction>> assetActionsState = args.from(assetActionsObservable);
        boolean isOnScreenPurchaseFeatureEnabled = args.from(isOnScreenPurchaseFeatureEnabledObservable);

        // Pending or error states are copied into the section-list type, so the caller sees the
        // same loading or failure state.
        if (!assetActionsState.isSuccess())
        {
            return SCRATCHStateDataUtils.clonePendingOrErrorState(assetActionsState);
        }
        else
        {
            final List<AssetAction> assetActions = assetActionsState.getNonNullData();
            List<AssetAction> availableAssetActions = FilteredList.from(assetActions, availableActionsFilter);
            List<AssetAction> pendingAssetActions = FilteredList.from(assetActions, pendingActionsFilter);

            // Sections are built only when something is available and nothing is still pending.
            // Example: three available actions and one pending give an empty success list, as do
            // zero available actions.
            if (!availableAssetActions.isEmpty() && pendingAssetActions.isEmpty())
            {
                List<SeriesActionItemViewModel> subscribedActionViewModelsItems = new ArrayList<>();
                List<SeriesActionItemViewModel> notSubscribedActionViewModelsItem = new ArrayList<>();
                List<SeriesActionItemViewModel> allActionViewModelsItems = new ArrayList<>();
                // Fills the three lists passed in; the combined list holds subscribed items first,
                // then not-subscribed ones.
                extractDistinctItemViewModels(availableAssetActions, subscribedActionViewModelsItems, notSubscribedActionViewModelsItem, allActionViewModelsItems);

                // Capacity 2 because at most two sections are added below.
                List<OptionsCardViewModelController.SectionViewModel> sections = new ArrayList<>(2);

                if (isOnScreenPurchaseFeatureEnabled)
                {
                    //if on screen purchase feature is enabled, show all the items on the same section.
                    if (!allActionViewModelsItems.isEmpty())
                    {
                        // A single section listing subscribed providers first and not-subscribed
                        // ones after, each group in name order.
                        sections.add(new OptionsCardSectionViewModel(
                                CoreLocalizedStrings.WAYS_TO_WATCH_SUBSCRIPTION_OPTIONS_SECTION_TITLE.get(),
                                Collections.unmodifiableList(allActionViewModelsItems),
                                ""
                        ));
                    }
                }
                else
                {
                    // Each section is added only when its list is non-empty, so the result can
                    // still be an empty success list when no action yields an item.
                    if (!subscribedActionViewModelsItems.isEmpty())
                    {
                        sections.add(new OptionsCardSectionViewModel(
                                CoreLocalizedStrings.WAYS_TO_WATCH_SECTION_TITLE.get(),
                                Collections.unmodifiableList(subscribedActionViewModelsItems),
                                ""
                        ));
                    }
                    if (!notSubscribedActionViewModelsItem.isEmpty())
                    {
                        sections.add(new OptionsCardSectionViewModel(
                                CoreLocalizedStrings.WAYS_TO_WATCH_NOT_SUBSCRIBED_SECTION_TITLE.get(),
                                Collections.unmodifiableList(notSubscribedActionViewModelsItem),
                                ""
                        ));
                    }
                }
                return SCRATCHStateData.createSuccess(sections);
            }
            else
            {
                // Reached when nothing is available or something is pending; returned as a success
                // with no sections rather than as a pending state.
                return SCRATCHStateData.createSuccess(Collections.<OptionsCardViewModelController.SectionViewModel>emptyList());
            }
        }
    }

    /**
     * Writes into the caller's lists instead of returning; the two groups are sorted separately,
     * so name order never mixes subscribed and not-subscribed items in the combined list.
     */
    private void extractDistinctItemViewModels(List<AssetAction> assetActions, List<SeriesActionItemViewModel> subscribedActionViewModelsItems, List<SeriesActionItemViewModel> notSubscribedActionViewModelsItem, List<SeriesActionItemViewModel> allActionViewModelsItems)
    {
        //all provider specific actions associated to the asset
        List<AssetAction> seriesAssetActions = FilteredList.from(assetActions, new UniversalSeriesAssetActionFilter());
        List<SeriesActionItemViewModel> subscribedActionViewModelsList = createSubscribedActionViewModelsFor(seriesAssetActions);
        List<SeriesActionItemViewModel> notSubscribedActionViewModelsList = createNotSubscribedActionViewModelsFor(seriesAssetActions);
        // Collections.sort is stable, so items with equal provider names keep their creation
        // order; in the not-subscribed list that puts external subscription items ahead of
        // navigate items with the same name.
        Collections.sort(subscribedActionViewModelsList, providerNameComparator);
        Collections.sort(notSubscribedActionViewModelsList, providerNameComparator);
        subscribedActionViewModelsItems.addAll(subscribedActionViewModelsList);
        notSubscribedActionViewModelsItem.addAll(notSubscribedActionViewModelsList);
        allActionViewModelsItems.addAll(subscribedActionViewModelsList);
        allActionViewModelsItems.addAll(notSubscribedActionViewModelsList);
    }

    /**
     * Gathers external subscription items first, then navigate items not marked subscribed. Each
     * helper has its own seen-provider set, so one provider can appear twice here, once from each
     * kind of action.
     */
    private List<SeriesActionItemViewModel> createNotSubscribedActionViewModelsFor(List<AssetAction> seriesAssetActions)
    {
        List<AssetAction> subscriptionAssetActions = FilteredList.from(seriesAssetActions, new SubscriptionAssetActionFilter(false));
        // Capacity is only a size hint; de-duplication can leave fewer items.
        List<SeriesActionItemViewModel> notSubscribedActionViewModels = new ArrayList<>(subscriptionAssetActions.size());

        List<SeriesActionItemViewModel> openVodInExternalSubscriptionFromProviderViewModels = createOpenVodInExternalSubscriptionAssetActionViewModels(subscriptionAssetActions);
        notSubscribedActionViewModels.addAll(openVodInExternalSubscriptionFromProviderViewModels);

        List<SeriesActionItemViewModel> notSubscribedNavigateToProviderSpecificCardViewModels = createNavigateToProviderSpecificViewModels(subscriptionAssetActions);
        notSubscribedActionViewModels.addAll(notSubscribedNavigateToProviderSpecificCardViewModels);
        return notSubscribedActionViewModels;
    }

    /**
     * Keeps only external subscription actions, one per provider key, in order of first
     * appearance.
     */
    private List<SeriesActionItemViewModel> createOpenVodInExternalSubscriptionAssetActionViewModels(List<AssetAction> seriesAssetActions)
    {
        Set<String> seenProviders = new HashSet<>();

        List<SeriesActionItemViewModel> actionViewModels = new ArrayList<>();

        for (AssetAction assetAction : seriesAssetActions)
        {
            if (assetAction instanceof OpenVodInExternalSubscriptionAssetAction)
            {
                OpenVodInExternalSubscriptionAssetAction cast = (OpenVodInExternalSubscriptionAssetAction) assetAction;
                // Actions with no provider are skipped, since the provider supplies both the key
                // and the item's provider data.
                if (cast.vodProvider().isPresent())
                {
                    VodProvider vodProvider = cast.vodProvider().get();
                    // Provider id and sub-provider id joined with a double underscore, so id "p1"
                    // with sub-provider "s2" gives "p1__s2"; the same id with another sub-provider
                    // counts as a different provider.
                    String providerKey = vodProvider.getId() + "__" + vodProvider.getSubProviderId();
                    // Only the first action seen for a key becomes an item; later actions for the
                    // same provider are dropped, so input order decides which one is used.
                    if (!seenProviders.contains(providerKey))
                    {
                        seenProviders.add(providerKey);
                        // The series name comes from the action's VOD asset here, and the last
                        // argument is true, unlike the navigate items built below.
                        actionViewModels.add(new SeriesActionItemViewModel(
                                cast.vodAsset().getSeriesName(),
                                vodProvider,
                                cardLogoInfoManagerFactory, cast,
                                ImageFlowUtils.fromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_INFO),
                                true));
                    }

                }
            }
        }
        return actionViewModels;
    }

    private List<SeriesActionItemViewModel> createSubscribedActionViewModelsFor(List<AssetAction> seriesAssetActions)
    {
        // The filter also passes external subscription actions, but the navigate builder skips
        // anything that is not a navigate action, so only subscribed navigate actions remain.
        List<AssetAction> subscribedAssetActions = FilteredList.from(seriesAssetActions, new SubscriptionAssetActionFilter(true));
        return createNavigateToProviderSpecificViewModels(subscribedAssetActions);
    }

    /**
     * Shared by both groups: builds one item per provider key from navigate actions, in order of
     * first appearance.
     */
    private List<SeriesActionItemViewModel> createNavigateToProviderSpecificViewModels(List<AssetAction> seriesAssetActions)
    {
        Set<String> seenProviderKeys = new HashSet<>();

        List<SeriesActionItemViewModel> actionViewModels = new ArrayList<>();

        for (AssetAction assetAction : seriesAssetActions)
        {
            // Unlike the external-subscription builder, navigate actions must also report that
            // they can execute, or they are skipped.
            if (assetAction instanceof NavigateToProviderSpecificSeriesCardAssetAction && assetAction.canExecute())
            {
                NavigateToProviderSpecificSeriesCardAssetAction cast = (NavigateToProviderSpecificSeriesCardAssetAction) assetAction;
                if (cast.vodProvider().isPresent())
                {
                    VodProvider vodProvider = cast.vodProvider().get();
                    String providerKey = vodProvider.getId() + "__" + vodProvider.getSubProviderId();
                    if (!seenProviderKeys.contains(providerKey))
                    {
                        seenProviderKeys.add(providerKey);
                        SeriesActionItemViewModel viewModel = new SeriesActionItemViewModel(
                                cast.seriesName(),
                                vodProvider,
                                cardLogoInfoManagerFactory,
                                cast, ImageFlowUtils.fromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_INFO),
                                false
                        );
                        actionViewModels.add(viewModel);
                    }
                }
            }
        }
        return actionViewModels;
    }

    /**
     * Passes navigate actions whose subscribed flag equals the one given, and passes every
     * external subscription action regardless of that flag; all other actions are rejected.
     */
    private static class SubscriptionAssetActionFilter implements Filter<AssetAction>
    {
        private final boolean isSubscribed;

        private SubscriptionAssetActionFilter(boolean isSubscribed)
        {
            this.isSubscribed = isSubscribed;
        }

        @Override
        public boolean passesFilter(AssetAction assetAction)
        {
            if (assetAction instanceof NavigateToProviderSpecificSeriesCardAssetAction)
            {
                return ((NavigateToProviderSpecificSeriesCardAssetAction) assetAction).isSubscribed() == isSubscribed;
            }
            else
            {
                return assetAction instanceof OpenVodInExternalSubscriptionAssetAction;
            }
        }
    }
}
