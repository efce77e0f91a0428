/*
 * Turns the latest list of asset actions and the on-screen purchase flag into the sections of a
 * ways-to-watch options card. apply reads both values from a combine-latest snapshot and passes
 * pending or error states through. It builds sections only when at least one action is available
 * and none matches the pending filter. extractAsDistinctActions fills lists owned by apply with
 * item view models made by OptionsViewModelsExtractors. apply then groups those lists into titled
 * sections, choosing the layout from how many distinct option kinds distinctAssetActionTypesCount
 * found.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetAction.Status;
import ca.evtara.fiberemote.core.assetaction.TvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.NavigateToProviderSpecificSeriesCardAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.NavigateToProviderSpecificSingleAssetCardAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenVodInExternalSubscriptionAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlaySvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.VodAssetAction;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardSectionViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the combine function of a SCRATCHObservableCombineLatest. apply reads each value with
 * from.from(observable), so both observables held here need to be among those combined.
 */
public class AsSingleAssetSectionsViewModel implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>>> {
    /**
     * Orders SVOD actions by provider name. The same instance is handed to
     * OptionsViewModelsExtractors, so the local sort and the extractors use one ordering.
     */
    private final Comparator<VodAssetAction> providerNameComparator = new VodAssetActionProviderNameComparator();
    private final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionsObservable;
    private final SCRATCHObservable<Boolean> isOnScreenPurchaseFeatureEnabledObservable;

    /**
     * Both filters are built once and reused on every apply call to split the action list by
     * Status.AVAILABLE and Status.PENDING.
     */
    private final StatusFilter availableActionsFilter;
    private final StatusFilter pendingActionsFilter;
    private final OptionsViewModelsExtractors optionsViewModelsExtractors;

    public AsSingleAssetSectionsViewModel(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActionsObservable,
                                          SCRATCHObservable<Boolean> isOnScreenPurchaseFeatureEnabledObservable,
                                          UniversalAssetId currentAssetId, UniversalAssetId containerId, String containerImageUrl, String containerTitle,
                                          NavigationService navigationService, CardLogoInfoManagerFactory cardLogoInfoManagerFactory,
                                          UniversalAssetStringFormatter universalAssetStringFormatter) {
        this.assetActionsObservable = assetActionsObservable;
        this.isOnScreenPurchaseFeatureEnabledObservable = isOnScreenPurchaseFeatureEnabledObservable;
        this.availableActionsFilter = new StatusFilter(Status.AVAILABLE);
        this.pendingActionsFilter = new StatusFilter(Status.PENDING);
        // The asset ids, container data, navigation and formatting services are not kept in this
        // class; they only feed the extractors that build the individual item view models.
        this.optionsViewModelsExtractors = new OptionsViewModelsExtractors(currentAssetId, containerId, containerImageUrl, containerTitle,
                navigationService, cardLogoInfoManagerFactory, providerNameComparator, universalAssetStringFormatter);
    }

    @Override
    public SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>> apply(SCRATCHObservableCombineLatest.LatestValues from) {
        SCRATCHStateData<List<AssetAction>> assetActionState = from.from(assetActionsObservable);
        boolean isOnScreenPurchaseFeatureEnabled = from.from(isOnScreenPurchaseFeatureEnabledObservable);
        // Pending and error states are cloned into the section-list type, so the card gets loading
        // or error without any section being built.
        if (!assetActionState.isSuccess()) {
            return SCRATCHStateDataUtils.clonePendingOrErrorState(assetActionState);
        } else {
            List<AssetAction> assetActions = assetActionState.getNonNullData();
            List<AssetAction> availableAssetActions = FilteredList.from(assetActions, availableActionsFilter);
            List<AssetAction> pendingOrUnavailableAssetActions = FilteredList.from(assetActions, pendingActionsFilter);
            // Sections appear only when at least one action is available and none is pending. For
            // example, two available actions and one pending action give an empty success list, so
            // a partial set of options is never shown.
            boolean shouldDisplayAsSingleAssetSections = !availableAssetActions.isEmpty() && pendingOrUnavailableAssetActions.isEmpty();
            if (shouldDisplayAsSingleAssetSections) {
                // The capacity matches the most sections one branch can add: subscription, rent
                // and buy when the purchase feature is on.
                final List<OptionsCardViewModelController.SectionViewModel> result = new ArrayList<>(3);
                List<ItemViewModel> itemsViewModel = new ArrayList<>(availableAssetActions.size());
                List<ItemViewModel> itemViewModelsNotSubscribed = new ArrayList<>(availableAssetActions.size());
                List<ItemViewModel> rentals = new ArrayList<>(assetActions.size());
                List<ItemViewModel> buy = new ArrayList<>(assetActions.size());
                List<ItemViewModel> subscriptionOptions = new ArrayList<>(assetActions.size());
                // Keys exist only for kinds with a non-zero count, so optionListSize is the number
                // of distinct kinds, from 0 to 3. For example, two TVOD rentals, one EST purchase
                // and one PlaySvod action give {RENTALS=2, PURCHASES=1, SUBSCRIPTION_OPTIONS=1},
                // size 3.
                HashMap<OptionType, Integer> optionList = distinctAssetActionTypesCount(availableAssetActions);
                int optionListSize = optionList.size();
                // Fills the five lists in place. Which lists receive items depends on the flag,
                // and the branches below read only the lists that the flag fills for display.
                extractAsDistinctActions(availableAssetActions, itemsViewModel, itemViewModelsNotSubscribed, rentals, buy, subscriptionOptions, isOnScreenPurchaseFeatureEnabled, optionList);

                if (isOnScreenPurchaseFeatureEnabled) {
                    if (!subscriptionOptions.isEmpty()) {
                        result.add(new OptionsCardSectionViewModel( //
                                CoreLocalizedStrings.WAYS_TO_WATCH_SUBSCRIPTION_OPTIONS_SECTION_TITLE.get(), //
                                subscriptionOptions, //
                                "")
                        );
                    }

                    // A size above 2 means rentals, purchases and subscription options are all
                    // present. Rentals and purchases then share one footerless section with
                    // rentals first. With two or fewer kinds, each gets its own section with its
                    // own footer.
                    if (optionListSize > 2) {
                        ArrayList<ItemViewModel> rentAndBuyItems = new ArrayList<>();
                        rentAndBuyItems.addAll(rentals);
                        rentAndBuyItems.addAll(buy);
                        result.add(new OptionsCardSectionViewModel( //
                                CoreLocalizedStrings.WAYS_TO_WATCH_RENT_AND_BUY_SECTION_TITLE.get(), //
                                rentAndBuyItems, //
                                "")
                        );
                    } else {
                        // The rent footer is derived by the extractors from the rental items
                        // themselves, with false passed for this separate-section layout.
                        if (!rentals.isEmpty()) {
                            result.add(new OptionsCardSectionViewModel( //
                                    CoreLocalizedStrings.WAYS_TO_WATCH_RENT_SECTION_TITLE.get(), //
                                    rentals, //
                                    optionsViewModelsExtractors.getRentSectionFooter(rentals, false))
                            );
                        }
                        if (!buy.isEmpty()) {
                            result.add(new OptionsCardSectionViewModel( //
                                    CoreLocalizedStrings.WAYS_TO_WATCH_BUY_SECTION_TITLE.get(), //
                                    buy, //
                                    CoreLocalizedStrings.WAYS_TO_WATCH_BUY_SECTION_FOOTER.get())
                            );
                        }
                    }
                } else {
                    // Without on-screen purchase, items split only into watchable ones (subscribed
                    // SVOD, receiver pages and one combined TVOD item) and not-subscribed offers.
                    // An empty list adds no section.
                    if (!itemsViewModel.isEmpty()) {
                        result.add(new OptionsCardSectionViewModel( //
                                CoreLocalizedStrings.WAYS_TO_WATCH_SECTION_TITLE.get(), //
                                itemsViewModel, //
                                "")
                        );
                    }
                    if (!itemViewModelsNotSubscribed.isEmpty()) {
                        result.add(new OptionsCardSectionViewModel( //
                                CoreLocalizedStrings.WAYS_TO_WATCH_NOT_SUBSCRIBED_SECTION_TITLE.get(), //
                                itemViewModelsNotSubscribed, //
                                "")
                        );
                    }

                }
                // An all-available action list can still produce an empty section list here if
                // every output list stayed empty.
                return SCRATCHStateData.createSuccess(result);

            } else {
                return SCRATCHStateData.createSuccess(Collections.<OptionsCardViewModelController.SectionViewModel>emptyList());
            }
        }
    }

    /**
     * These are the kinds counted by distinctAssetActionTypesCount. Only kinds with at least one
     * action become map keys.
     */
    private enum OptionType {
        RENTALS, PURCHASES, SUBSCRIPTION_OPTIONS
    }

    /**
     * Appends into lists owned by apply instead of returning new ones. itemViewModels gets
     * subscribed SVOD items first, then receiver page items, and with the flag off one combined
     * TVOD item. With the flag on, TVOD actions go to rentals and buy instead. forcedSubscription
     * receives the extractor's subscription options when the flag is on, and otherwise the
     * not-subscribed items followed by the subscribed ones.
     */
    private void extractAsDistinctActions(List<AssetAction> assetActions, List<ItemViewModel> itemViewModels, List<ItemViewModel> itemViewModelsNotSubscribed, List<ItemViewModel> rentals, List<ItemViewModel> buy, List<ItemViewModel> forcedSubscription, boolean isOnScreenPurchaseFeatureEnabled, HashMap<OptionType, Integer> optionList) {
        List<PlaySvodAssetAction> subscribedPlaySvodAssetAction = getSortedPlaySvodAssetActions(assetActions);
        List<TvodAssetAction> tvodAssetActions = getTvodAssetActions(assetActions);

        // Kept in a local because it feeds both itemViewModels and the subscription options built
        // at the end.
        List<ItemViewModel> subscribedItemViewModels = optionsViewModelsExtractors.extractPlaySubscribedItemViewModels(subscribedPlaySvodAssetAction);

        itemViewModels.addAll(subscribedItemViewModels);
        itemViewModels.addAll(optionsViewModelsExtractors.extractOpenStbPageItemViewModels(assetActions, subscribedPlaySvodAssetAction));
        if (!tvodAssetActions.isEmpty()) {
            if ( isOnScreenPurchaseFeatureEnabled ) {
                // multiple is true only when all three kinds are present, which matches the merged
                // rent-and-buy section in apply.
                boolean multiple = optionList.size() > 2;
                // The null check comes first because an absent kind has no key, and unboxing null
                // would throw. A single-section flag is set only for exactly one action of that
                // kind while all three kinds exist. For example, {RENTALS=1, PURCHASES=2,
                // SUBSCRIPTION_OPTIONS=1} sets it for rentals but not for purchases.
                boolean rentalSingleSection = optionList.get(OptionType.RENTALS) != null && optionList.get(OptionType.RENTALS) == 1 && multiple;
                rentals.addAll(optionsViewModelsExtractors.extractRentalsOptionsViewModel(tvodAssetActions, multiple, rentalSingleSection));

                boolean purchaseSingleSection = optionList.get(OptionType.PURCHASES) != null && optionList.get(OptionType.PURCHASES) == 1 && multiple;
                buy.addAll(optionsViewModelsExtractors.extractPurchaseOptionsViewModel(tvodAssetActions, multiple, purchaseSingleSection));
            }
            else {
                itemViewModels.add(optionsViewModelsExtractors.extractTvodActionsOptionsViewModel(tvodAssetActions));
            }
        }
        // Computed from every available action, not only the SVOD subset, and reused below for the
        // subscription options.
        List<ItemViewModel> itemViewModelsNotSubscribedTmp = optionsViewModelsExtractors.extractNotSubscribedItemViewModels(assetActions);
        itemViewModelsNotSubscribed.addAll(itemViewModelsNotSubscribedTmp);

        if (isOnScreenPurchaseFeatureEnabled) {
            boolean multiple = optionList.size() > 2;
            forcedSubscription.addAll(optionsViewModelsExtractors.extractSubscriptionOptionsViewModel(subscribedItemViewModels, itemViewModelsNotSubscribedTmp, multiple));
        } else {
            forcedSubscription.addAll(itemViewModelsNotSubscribedTmp);
            forcedSubscription.addAll(subscribedItemViewModels);
        }
    }

    /**
     * Copies only PlaySvodAssetAction instances into a new list and sorts it by provider name.
     * Collections.sort is stable, so actions with equal provider names keep their input order.
     */
    private List<PlaySvodAssetAction> getSortedPlaySvodAssetActions(List<AssetAction> availableUnsortedAssetActions) {
        List<PlaySvodAssetAction> sorted = new ArrayList<PlaySvodAssetAction>(availableUnsortedAssetActions.size());
        for (AssetAction action : availableUnsortedAssetActions) {
            if (action instanceof PlaySvodAssetAction) {
                sorted.add((PlaySvodAssetAction)action);
            }
        }
        Collections.sort(sorted, providerNameComparator);
        return sorted;
    }

    /**
     * Keeps TvodAssetAction instances in input order and returns a read-only view, so callers
     * cannot add to it.
     */
    private List<TvodAssetAction> getTvodAssetActions(List<AssetAction> assetActions) {
        List<TvodAssetAction> tvodAssetActions = new ArrayList<TvodAssetAction>();
        for (AssetAction assetAction : assetActions) {
            if (!(assetAction instanceof TvodAssetAction)) {
                continue;
            }
            tvodAssetActions.add((TvodAssetAction)assetAction);
        }
        return Collections.unmodifiableList(tvodAssetActions);
    }

    /**
     * Each action counts toward at most one kind, checked in the order rental, purchase,
     * subscription. Rentals and purchases also need Status.AVAILABLE, while subscription actions
     * count whatever their status. An empty input returns an empty map.
     */
    private HashMap<OptionType, Integer> distinctAssetActionTypesCount(List<AssetAction> sortedAssetActions) {
        int rentalCount = 0;
        int purchaseCount = 0;
        int subscriptionCount = 0;

        HashMap<OptionType, Integer> counter = new HashMap<OptionType, Integer>();

        if (sortedAssetActions.isEmpty()) return counter;

        for (AssetAction action : sortedAssetActions) {
            if (isRentalAction(action) && action.status() == Status.AVAILABLE) {
                rentalCount++;
            } else if (isPurchaseAction(action) && action.status() == Status.AVAILABLE) {
                purchaseCount++;
            } else if (isSubscriptionAction(action)) {
                subscriptionCount++;
            }
        }

        if ( rentalCount > 0 )
            counter.put(OptionType.RENTALS, rentalCount);

        if ( purchaseCount > 0)
            counter.put(OptionType.PURCHASES, purchaseCount);

        if ( subscriptionCount > 0)
            counter.put(OptionType.SUBSCRIPTION_OPTIONS, subscriptionCount);

        return counter;
    }

    /**
     * A TvodAssetAction is a rental only when its asset's purchase type is TVOD. Any other type is
     * not a rental and is left to isPurchaseAction, which accepts only EST.
     */
    public boolean isRentalAction(AssetAction action) {
        return action instanceof TvodAssetAction && ((TvodAssetAction) action).vodAsset().getPurchaseType() == PurchaseType.TVOD;
    }

    public boolean isPurchaseAction(AssetAction action) {
        return action instanceof TvodAssetAction && ((TvodAssetAction)action).vodAsset().getPurchaseType() == PurchaseType.EST;
    }

    /**
     * Navigating to provider-specific series or single-asset cards, opening in an external
     * subscription and playing SVOD all count as subscription options.
     */
    public boolean isSubscriptionAction(AssetAction assetAction) {
        return assetAction instanceof NavigateToProviderSpecificSeriesCardAssetAction
                || assetAction instanceof NavigateToProviderSpecificSingleAssetCardAssetAction
                || assetAction instanceof OpenVodInExternalSubscriptionAssetAction
                || assetAction instanceof PlaySvodAssetAction;
    }
}
