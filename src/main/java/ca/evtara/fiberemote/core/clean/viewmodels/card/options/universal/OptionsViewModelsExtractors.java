/*
 * Builds the item view models for a single asset's ways-to-watch options: rentals, purchases,
 * subscriptions and set-top box page actions. Each public extractor keeps only AVAILABLE actions
 * of the concrete action types it handles, wraps them in item view models, and returns an
 * unmodifiable list. When the caller passes showMoreOptions and more than one item results, the
 * rental, purchase and subscription extractors replace the items with one section item. That item
 * navigates to an options card route built from the asset id, program id, language and title given
 * at construction. extractSubscriptionOptionsViewModel takes two ready-made item lists, such as
 * those from extractPlaySubscribedItemViewModels and extractNotSubscribedItemViewModels. The only
 * shared state is the final fields set once in the constructor.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.TvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.NavigateToProviderSpecificSingleAssetCardAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenStbPageAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenSvodOnStbPageAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenTvodOnStbPageAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.OpenVodInExternalSubscriptionAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlaySvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlayTvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.TransactionTvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.VodAssetAction;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactory;
import ca.evtara.fiberemote.core.card.impl.NoCardLogoInfoManager;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.universal.impl.UniversalFilterImpl;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OptionsViewModelsExtractors {
    /**
     * Its supplier and supplier id are the first pair of identifiers in every options card route
     * built here.
     */
    private final UniversalAssetId universalAssetId;
    /**
     * Wrapped in a UniversalFilterImpl before routing; the route takes the supplier and supplier
     * id of the filter's program id.
     */
    private final UniversalAssetId programId;
    private final String defaultAssetTitle;
    private final String currentLanguage;
    private final NavigationService navigationService;
    private final CardLogoInfoManagerFactory cardLogoInfoManagerFactory;
    /**
     * Orders the not-subscribed actions before they become item view models.
     */
    private final Comparator<VodAssetAction> providerNameComparator;
    /**
     * Handed to every PlayTvodActionItemViewModel; no other item type here receives it.
     */
    private final UniversalAssetStringFormatter universalAssetStringFormatter;

    public OptionsViewModelsExtractors(
            UniversalAssetId universalAssetId,
            UniversalAssetId programId,
            String defaultAssetTitle,
            String currentLanguage,
            NavigationService navigationService,
            CardLogoInfoManagerFactory cardLogoInfoManagerFactory,
            Comparator<VodAssetAction> providerNameComparator,
            UniversalAssetStringFormatter universalAssetStringFormatter
    ) {
        this.universalAssetId = universalAssetId;
        this.currentLanguage = currentLanguage;
        this.defaultAssetTitle = defaultAssetTitle;
        this.programId = programId;
        this.navigationService = navigationService;
        this.cardLogoInfoManagerFactory = cardLogoInfoManagerFactory;
        this.providerNameComparator = providerNameComparator;
        this.universalAssetStringFormatter = universalAssetStringFormatter;
    }

    /**
     * Returns one rentals item for all TVOD actions, whatever their offer type or status, that
     * opens the single-asset TVOD actions options card.
     */
    public ItemViewModel extractTvodActionsOptionsViewModel(List<TvodAssetAction> tvodAssetActions) {
        UniversalFilterImpl universalFilter = new UniversalFilterImpl(programId, currentLanguage, defaultAssetTitle);
        Route route = RouteUtil.createOptionsCardRouteForSingleAssetTvodActions(universalAssetId.getSupplier(), universalAssetId.getSupplierId(), currentLanguage, defaultAssetTitle,
                universalFilter.getProgramId().getSupplier(),
                universalFilter.getProgramId().getSupplierId());
        // Passing UNKNOWN makes the subtitle consider every offer. If any PlayTvodAssetAction is
        // in the list, the subtitle is empty; otherwise it shows the lowest price across all
        // offers.
        return new ActionItemViewModelImpl(CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_RENTALS_TITLE.get(), getTvodOptionsSubtitle(tvodAssetActions, VodOffer.Type.UNKNOWN),
                "",
                VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_RENTALS)),
                VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_MORE_OPTIONS)),
                new NavigateToRouteMetaAction(route, navigationService));
    }

    /**
     * Returns the buyable (EST) items, or a single section item when collapsing applies.
     */
    public List<ItemViewModel> extractPurchaseOptionsViewModel(List<TvodAssetAction> tvodAssetActions, boolean showMoreOptions, boolean includeSectionFooter) {
        List<ItemViewModel> purchaseItemViewModels = getPurchaseItemViewModelsFromTvodActions(tvodAssetActions, includeSectionFooter);
        // Collapsing needs both the flag and at least two items; with one item, that item is
        // returned even when showMoreOptions is true. Example: three EST items and showMoreOptions
        // true give a one-item list holding the section item.
        if (showMoreOptions && purchaseItemViewModels.size() > 1) {
            UniversalFilterImpl universalFilter = new UniversalFilterImpl(programId, currentLanguage, defaultAssetTitle);

            Route route = RouteUtil.createOptionsCardRouteForSingleAssetPurchases(universalAssetId.getSupplier(), universalAssetId.getSupplierId(), currentLanguage, defaultAssetTitle,
                    universalFilter.getProgramId().getSupplier(),
                    universalFilter.getProgramId().getSupplierId());
            // The play image is chosen when any PlayTvodAssetAction has a PURCHASE offer;
            // otherwise the rentals image is used. The subtitle follows the same test, so it is
            // empty in the play case.
            ActionItemViewModelImpl sectionItemViewModel =
                                new ActionItemViewModelImpl(CoreLocalizedStrings.WAYS_TO_WATCH_BUY_SECTION_TITLE.get(), getTvodOptionsSubtitle(tvodAssetActions, VodOffer.Type.PURCHASE),
                                                            "",
                                            VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(hasPlayTvodAssetAction(tvodAssetActions, VodOffer.Type.PURCHASE) ?
                                                                ApplicationResource.CARD_OPTIONS_IMAGE_PLAY : ApplicationResource.CARD_OPTIONS_IMAGE_RENTALS)),
                                            VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_MORE_OPTIONS)),
                                            new NavigateToRouteMetaAction(route, navigationService));

            // The helper returns a fresh ArrayList, so it can be emptied and reused for the single
            // section item before it is wrapped.
            purchaseItemViewModels.clear();
            purchaseItemViewModels.add(sectionItemViewModel);
        }
        // Callers get a read-only view; later changes must go through the extractors.
        return Collections.unmodifiableList(purchaseItemViewModels);
    }

    /**
     * Same shape as the purchase extractor, but for TVOD (rental) purchase types, RENTAL offers
     * and the rentals options route.
     */
    public List<ItemViewModel> extractRentalsOptionsViewModel(List<TvodAssetAction> tvodAssetActions, boolean showMoreOptions, boolean includeSectionFooter) {
        List<ItemViewModel> rentalItemViewModels = getRentalItemViewModelsFromTvodActions(tvodAssetActions, includeSectionFooter);

        // At least two rental items plus the flag are needed; a single rental stays as it is.
        if (showMoreOptions && rentalItemViewModels.size() > 1) {
            UniversalFilterImpl universalFilter = new UniversalFilterImpl(programId, currentLanguage, defaultAssetTitle);

            Route route = RouteUtil.createOptionsCardRouteForSingleAssetRentals(universalAssetId.getSupplier(), universalAssetId.getSupplierId(), currentLanguage, defaultAssetTitle,
                    universalFilter.getProgramId().getSupplier(),
                    universalFilter.getProgramId().getSupplierId());
            // The icon and subtitle both depend on whether a PlayTvodAssetAction with a RENTAL
            // offer exists. A rental the user can already play shows the play image and no
            // starting price.
            ActionItemViewModelImpl sectionItemViewModel =
                    new ActionItemViewModelImpl(CoreLocalizedStrings.WAYS_TO_WATCH_RENT_SECTION_TITLE.get(), getTvodOptionsSubtitle(tvodAssetActions, VodOffer.Type.RENTAL),
                                                "",
                                VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(hasPlayTvodAssetAction(tvodAssetActions, VodOffer.Type.RENTAL) ?
                                                             ApplicationResource.CARD_OPTIONS_IMAGE_PLAY : ApplicationResource.CARD_OPTIONS_IMAGE_RENTALS)),
                                VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_MORE_OPTIONS)),
                                new NavigateToRouteMetaAction(route, navigationService));

            rentalItemViewModels.clear();
            rentalItemViewModels.add(sectionItemViewModel);
        }
        return Collections.unmodifiableList(rentalItemViewModels);
    }

    /**
     * Combines two prebuilt lists, keeping the play items ahead of the not-subscribed items, or
     * collapses them into one view-all item.
     */
    public List<ItemViewModel> extractSubscriptionOptionsViewModel(List<ItemViewModel> playActionsItemViewModels, List<ItemViewModel> notSubscribedViewModels, boolean showMoreOptions) {
        // The count is over both inputs together. For example, one play item and one
        // not-subscribed item make 2, which collapses when showMoreOptions is set.
        int totalCount = playActionsItemViewModels.size() + notSubscribedViewModels.size();
        List<ItemViewModel> result = new ArrayList<>(totalCount);
        if (showMoreOptions && totalCount > 1)
        {
            UniversalFilterImpl universalFilter = new UniversalFilterImpl(programId, currentLanguage, defaultAssetTitle);
            Route route = RouteUtil.createOptionsCardRouteForSingleAssetSubscriptionOptions(universalAssetId.getSupplier(), universalAssetId.getSupplierId(), currentLanguage, defaultAssetTitle,
                    universalFilter.getProgramId().getSupplier(),
                    universalFilter.getProgramId().getSupplierId());
            // Unlike the TVOD sections, this item always has an empty subtitle, because no price
            // is computed for subscriptions.
            result.add(new ActionItemViewModelImpl(CoreLocalizedStrings.WAYS_TO_WATCH_SUBSCRIPTION_OPTIONS_SECTION_TITLE.get(), "",
                                                    "",
                                                VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_VIEW_ALL)),
                                                VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_MORE_OPTIONS)),
                                                new NavigateToRouteMetaAction(route, navigationService)));

        } else {
            result.addAll(playActionsItemViewModels);
            result.addAll(notSubscribedViewModels);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Sorts available TVOD-purchase-type actions into three buckets, then joins them in a fixed
     * order: play items, then transaction items, then set-top box page items.
     */
    private List<ItemViewModel> getRentalItemViewModelsFromTvodActions(List<TvodAssetAction> tvodAssetActions, boolean includeSectionFooter) {
        List<ItemViewModel> rentalsList = new ArrayList<>(tvodAssetActions.size());
        List<ItemViewModel> transactionModelList = new ArrayList<>(tvodAssetActions.size());
        List<ItemViewModel> openOnStbModelList = new ArrayList<>(tvodAssetActions.size());
        for (TvodAssetAction tvodAssetAction : tvodAssetActions) {
            // Actions that are not AVAILABLE are dropped before any type check.
            if (tvodAssetAction.status() != AssetAction.Status.AVAILABLE) {
                continue;
            }
            if (tvodAssetAction instanceof PlayTvodAssetAction) {
                PlayTvodAssetAction playTvodAssetAction = (PlayTvodAssetAction)tvodAssetAction;
                // Only rental-type (TVOD) play actions count here; EST play actions go to the
                // purchase list instead.
                if (playTvodAssetAction.vodAsset().getPurchaseType() == PurchaseType.TVOD) {
                    rentalsList.add(new PlayTvodActionItemViewModel(playTvodAssetAction, universalAssetStringFormatter,
                                                            includeSectionFooter ? CoreLocalizedStrings.WAYS_TO_WATCH_RENT_SECTION_FOOTER.get() : ""));
                }
            } else if (tvodAssetAction instanceof TransactionTvodAssetAction) {
                TransactionTvodAssetAction transactionTvodAssetAction = (TransactionTvodAssetAction) tvodAssetAction;
                // A transaction is offered only if it is not already rented or purchased and it is
                // a rental-type asset.
                if (!transactionTvodAssetAction.isRentedOrPurchased() && transactionTvodAssetAction.vodAsset().getPurchaseType() == PurchaseType.TVOD) {
                    transactionModelList.add(new TransactionTvodActionItemViewModel(transactionTvodAssetAction, includeSectionFooter ? CoreLocalizedStrings.WAYS_TO_WATCH_RENT_SECTION_FOOTER.get() : ""));
                }
            } else if (tvodAssetAction instanceof OpenTvodOnStbPageAction) {
                OpenTvodOnStbPageAction openTvodOnStbPageAction = (OpenTvodOnStbPageAction)tvodAssetAction;
                if (openTvodOnStbPageAction.vodAsset().getPurchaseType() == PurchaseType.TVOD) {
                    // Set-top box page items never get the rent footer, even when
                    // includeSectionFooter is true.
                    openOnStbModelList.add(new OpenStbPageActionTvodItemViewModel(openTvodOnStbPageAction, ""));
                }
            }
        }
        // Joining the buckets fixes the display order no matter how the input list was ordered.
        rentalsList.addAll(transactionModelList);
        rentalsList.addAll(openOnStbModelList);
        return rentalsList;
    }

    /**
     * Works like the rental helper, but for EST (buy) actions, and it also keeps pre-ordered
     * transactions.
     */
    private List<ItemViewModel> getPurchaseItemViewModelsFromTvodActions(List<TvodAssetAction> tvodAssetActions, boolean includeSectionFooter) {
        List<ItemViewModel> playModelList = new ArrayList<>(tvodAssetActions.size());
        List<ItemViewModel> transactionModelList = new ArrayList<>(tvodAssetActions.size());
        List<ItemViewModel> openOnStbModelList = new ArrayList<>(tvodAssetActions.size());
        for (TvodAssetAction tvodAssetAction : tvodAssetActions) {
            if (tvodAssetAction.status() != AssetAction.Status.AVAILABLE) {
                continue;
            }
            if (tvodAssetAction instanceof PlayTvodAssetAction) {
                PlayTvodAssetAction playTvodAssetAction = (PlayTvodAssetAction) tvodAssetAction;
                if (playTvodAssetAction.vodAsset().getPurchaseType() == PurchaseType.EST) {
                    playModelList.add(new PlayTvodActionItemViewModel(playTvodAssetAction, universalAssetStringFormatter,
                                                            includeSectionFooter ? CoreLocalizedStrings.WAYS_TO_WATCH_BUY_SECTION_FOOTER.get() : ""));
                }
            } else if (tvodAssetAction instanceof TransactionTvodAssetAction) {
                TransactionTvodAssetAction transactionTvodAssetAction = (TransactionTvodAssetAction) tvodAssetAction;
                // Not yet rented or purchased: shown as a buy option only for EST assets.
                if (!transactionTvodAssetAction.isRentedOrPurchased()) {
                    if (transactionTvodAssetAction.vodAsset().getPurchaseType() == PurchaseType.EST) {
                        transactionModelList.add(new TransactionTvodActionItemViewModel(transactionTvodAssetAction, includeSectionFooter ? CoreLocalizedStrings.WAYS_TO_WATCH_BUY_SECTION_FOOTER.get() : ""));
                    }
                } else if (transactionTvodAssetAction.isPreOrdered()) {
                    transactionModelList.add(new PreOrderedTransactionActionItemViewModel(transactionTvodAssetAction
                    ));
                }
                //ignore here rented or purchased assets, since it's not what we want to buy now.
            } else if (tvodAssetAction instanceof OpenTvodOnStbPageAction) {
                OpenTvodOnStbPageAction openTvodOnStbPageAction = (OpenTvodOnStbPageAction) tvodAssetAction;
                if (openTvodOnStbPageAction.vodAsset().getPurchaseType() == PurchaseType.EST) {
                    // Unlike the rental helper, set-top box page items here carry the buy footer
                    // when includeSectionFooter is true.
                    openOnStbModelList.add(new OpenStbPageActionTvodItemViewModel(openTvodOnStbPageAction, includeSectionFooter ? CoreLocalizedStrings.WAYS_TO_WATCH_BUY_SECTION_FOOTER.get() : ""));
                }
            }
        }
        // Play items come first, then transactions (including pre-orders), then set-top box page
        // items.
        playModelList.addAll(transactionModelList);
        playModelList.addAll(openOnStbModelList);
        return playModelList;
    }

    /**
     * Builds play items only for AVAILABLE SVOD actions whose subscription status is SUBSCRIBED;
     * other actions yield nothing.
     */
    public List<ItemViewModel> extractPlaySubscribedItemViewModels(List<PlaySvodAssetAction> playSvodAssetActions) {
        List<ItemViewModel> items = new ArrayList<>(playSvodAssetActions.size());
        for (PlaySvodAssetAction playSvodAction : playSvodAssetActions) {
            if (playSvodAction.status() != AssetAction.Status.AVAILABLE) {
                continue;
            }

            boolean isSubscribed = playSvodAction.subscriptionStatus() == PlaySvodAssetAction.SubscriptionStatus.SUBSCRIBED;
            // Read per action and passed through as the UHD flag of the item.
            boolean isUhdPlayAction = playSvodAction.isUhdAllowedOnDeviceForSvod();

            if (isSubscribed) {
                // The provider is read with get and no presence check, so each subscribed action
                // is expected to carry one. The subscribed flag is always true here, and the
                // external-subscription flag is always false.
                items.add(new VodAssetActionItemViewModel(playSvodAction.vodAsset(), playSvodAction.vodProvider().get(),
                                                    isSubscribed,
                                                    cardLogoInfoManagerFactory,
                                                    playSvodAction,
                                                    ImageFlowUtils.fromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_PLAY),
                                                    false,
                                                    isUhdPlayAction));
            }

        }
        return Collections.unmodifiableList(items);
    }

    /**
     * Builds info-icon items for the filtered, provider-sorted actions from
     * getNotSubscribedAssetActionsToBeShown, keeping that order.
     */
    public List<ItemViewModel> extractNotSubscribedItemViewModels(List<AssetAction> assetActions) {
        List<ItemViewModel> items = new ArrayList<>(assetActions.size());
        for (VodAssetAction vodAssetAction : getNotSubscribedAssetActionsToBeShown(assetActions)) {
            // The subscribed flag is true for external-subscription actions. For provider card
            // navigation it is that action's own isSubscribed value.
            boolean showSubscribed = getActionIsSubscribed(vodAssetAction);
            boolean isExternalSubscription = (vodAssetAction instanceof OpenVodInExternalSubscriptionAssetAction);

            // The UHD flag is true only for a PlaySvodAssetAction that allows UHD on the device;
            // any other action type gets false.
            boolean isUhdAsset = vodAssetAction instanceof PlaySvodAssetAction ?
                                                ((PlaySvodAssetAction)vodAssetAction).isUhdAllowedOnDeviceForSvod() : false;

            // Provider is read with get unchecked, as in the subscribed extractor.
            items.add(new VodAssetActionItemViewModel(vodAssetAction.vodAsset(), vodAssetAction.vodProvider().get(),
                                                    showSubscribed,
                                                    cardLogoInfoManagerFactory,
                                                    vodAssetAction,
                                                    ImageFlowUtils.fromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_INFO),
                                                    isExternalSubscription,
                                                    isUhdAsset));

          }

        return Collections.unmodifiableList(items);
    }

    /**
     * Lists subscribed set-top box SVOD page actions for assets that have no play action in
     * playSvodAssetActions, so the same asset is not offered twice.
     */
    public List<ItemViewModel> extractOpenStbPageItemViewModels(List<AssetAction> assetActions, List<PlaySvodAssetAction> playSvodAssetActions) {
        List<ItemViewModel> items = new ArrayList<>(assetActions.size());
        for (OpenStbPageAction openStbPageAction : getAvailableOpenOnStbSvodAssetActions(assetActions)) {
            if (!hasPlayActionForAssetId(playSvodAssetActions, openStbPageAction.vodAsset().getAssetId())) {//only add this action to place any subscription path as needed.
                if (openStbPageAction instanceof OpenSvodOnStbPageAction) {
                    OpenSvodOnStbPageAction svodOpenOnStbPageAction = (OpenSvodOnStbPageAction) openStbPageAction;
                    if (svodOpenOnStbPageAction.isSubscribed()) {
                        // Each item gets its own logo manager, or the shared no-logo instance when
                        // the action has no provider.
                        CardLogoInfoManager cardLogoInfoManager = getCardLogoInfoManager(svodOpenOnStbPageAction);
                        items.add(new OpenStbPageActionSvodItemViewModel((OpenSvodOnStbPageAction) openStbPageAction, cardLogoInfoManager));
                    }
                }
            }
        }
        return Collections.unmodifiableList(items);
    }

    /**
     * Keeps AVAILABLE provider-card navigation and external-subscription actions, then sorts them
     * with providerNameComparator.
     */
    private List<VodAssetAction> getNotSubscribedAssetActionsToBeShown (List<AssetAction> assetActions) {
        List<VodAssetAction> result = new ArrayList<>(assetActions.size());
        for (AssetAction assetAction : assetActions) {
            if (assetAction.status() == AssetAction.Status.AVAILABLE && ((assetAction instanceof NavigateToProviderSpecificSingleAssetCardAssetAction) || (assetAction instanceof OpenVodInExternalSubscriptionAssetAction))) {
                result.add((VodAssetAction) assetAction);
            }
        }
        // Collections.sort is stable, so actions that the comparator treats as equal keep their
        // input order.
        Collections.sort(result, providerNameComparator);
        return Collections.unmodifiableList(result);
    }

    /**
     * External-subscription actions always count as subscribed; provider card navigation asks the
     * action; any other type is false.
     */
    private boolean getActionIsSubscribed(VodAssetAction vodAssetAction) {
        if (vodAssetAction instanceof NavigateToProviderSpecificSingleAssetCardAssetAction) {
            return ((NavigateToProviderSpecificSingleAssetCardAssetAction)vodAssetAction).isSubscribed();
        }

        if (vodAssetAction instanceof OpenVodInExternalSubscriptionAssetAction) {
            return true;
        }

        return false;
    }

    /**
     * Linear scan that returns true on the first play action whose asset id equals the given id.
     * It calls equals on each play action's asset id, so those ids are expected to be non-null.
     */
    private boolean hasPlayActionForAssetId(List<PlaySvodAssetAction> playSvodAssetActions, String assetId) {
        for (PlaySvodAssetAction playSvodAssetAction : playSvodAssetActions) {
            if (playSvodAssetAction.vodAsset().getAssetId().equals(assetId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * UNKNOWN matches any offer type; otherwise the offer type must match exactly. Status is not
     * checked, so a play action that is not AVAILABLE still counts.
     */
    private boolean hasPlayTvodAssetAction(List<TvodAssetAction> tvodAssetActions, VodOffer.Type offerType) {
        for (TvodAssetAction tvodAssetAction : tvodAssetActions) {
            if (tvodAssetAction instanceof PlayTvodAssetAction && 
                (offerType == VodOffer.Type.UNKNOWN || tvodAssetAction.offer().getOfferType() == offerType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Selects by type and keeps only AVAILABLE actions.
     */
    private List<OpenStbPageAction> getAvailableOpenOnStbSvodAssetActions(List<AssetAction> assetActions) {
        // Only OpenSvodOnStbPageAction instances pass, so every element can later be cast to that
        // subtype.
        List<OpenStbPageAction> result = new ArrayList<>();
        for (AssetAction assetAction : assetActions) {
            if (assetAction.status() == AssetAction.Status.AVAILABLE && assetAction instanceof OpenSvodOnStbPageAction) {
                result.add((OpenStbPageAction) assetAction);
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * A present provider yields a new manager built from its artworks and name, with null as the
     * third argument.
     */
    private CardLogoInfoManager getCardLogoInfoManager(OpenSvodOnStbPageAction openSvodOnStbPageAction) {
        if (openSvodOnStbPageAction.vodProvider().isPresent()) {
            VodProvider vodProvider = openSvodOnStbPageAction.vodProvider().get();
            return cardLogoInfoManagerFactory.createNewCardLogoInfoManager(vodProvider.getArtworks(), vodProvider.getName(), null);
        } else {
            return NoCardLogoInfoManager.sharedInstance();
        }
    }

    /**
     * Returns empty when a matching play action exists. Otherwise it formats the lowest matching
     * price. Example: RENTAL offers of 499 and 399 cents pass 399 to the formatter, which goes
     * into the starting-price mask.
     */
    private String getTvodOptionsSubtitle(List<TvodAssetAction> tvodAssetActions, VodOffer.Type offerType) {
        return hasPlayTvodAssetAction(tvodAssetActions, offerType) ? "" :
                CoreLocalizedStrings.CARD_WAYS_TO_WATCH_STARTING_PRICE_MASK.getFormatted(
                        CadCurrencyFormatter.formatPriceWithCents(getTvodAssetActionsLowestPriceInCents(tvodAssetActions, offerType)));
    }

    /**
     * Starts at Integer.MAX_VALUE and lowers it with each matching offer. With no match, such as
     * an empty list, Integer.MAX_VALUE is returned. Status and action type are ignored, so every
     * offer in the list can set the minimum.
     */
    private int getTvodAssetActionsLowestPriceInCents(List<TvodAssetAction> tvodAssetActions, VodOffer.Type offerType) {
        int result = Integer.MAX_VALUE;
        for (TvodAssetAction tvodAssetAction : tvodAssetActions) {
            int offerPriceIsCents = tvodAssetAction.offer().getPriceInCents();
            // The price is read before the type check, so every action's offer is read even when
            // its type does not match.
            if ((offerType == VodOffer.Type.UNKNOWN || offerType == tvodAssetAction.offer().getOfferType())) {
                result = Math.min(offerPriceIsCents, result);
            }
        }
        return result;
    }

    /**
     * Adult content always gets the adult rent footer. Otherwise any set-top box TVOD item
     * suppresses the footer entirely, and an empty list gets the standard rent footer.
     */
    public String getRentSectionFooter(List<ItemViewModel> rentalsViewModels, boolean isAdultContent) {
        if (isAdultContent) {
            return CoreLocalizedStrings.WAYS_TO_WATCH_ADULT_RENT_SECTION_FOOTER.get();
        }
        for (ItemViewModel item : rentalsViewModels) {
            if (item instanceof OpenStbPageActionTvodItemViewModel) {
                return "";
            }
        }
        return CoreLocalizedStrings.WAYS_TO_WATCH_RENT_SECTION_FOOTER.get();
    }
}
