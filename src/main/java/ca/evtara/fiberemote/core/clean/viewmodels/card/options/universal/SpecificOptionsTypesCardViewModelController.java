/*
 * Builds an options card limited to one kind of ways-to-watch option, chosen by an options-type
 * string. The constructor wraps the asset, provider and content-system ids in a single successful
 * filter and feeds it to the use case for asset info and for asset actions. Asset info drives the
 * header. The actions, reduced to ways-to-watch ones, feed three consumers: the section list, the
 * 4K bandwidth footer, and, via the sections, the accessible description. Everything is wired once
 * at construction, so the getters only hand back these shared observables.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CompareUtils;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.TvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.WaysToWatchAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.PlaySvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.vodasset.VodAssetAction;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerFactory;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardHeaderViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardSectionViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.universal.UniversalAssetStringFormatter;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.impl.UniversalFilterImpl;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.transformers.UniversalAssetInfoTransformer;
import ca.evtara.fiberemote.ticore.filters.ListFilter;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpecificOptionsTypesCardViewModelController extends SCRATCHAttachableOnce implements OptionsCardViewModelController
{

    /**
     * Shared by the extractors and the section mapper, so subscription items are ordered by
     * provider name in both places.
     */
    private final Comparator<VodAssetAction> providerNameComparator = new VodAssetActionProviderNameComparator();

    private final HeaderViewModel header;
    private final SCRATCHObservable<SCRATCHStateData<List<SectionViewModel>>> sections;
    private final MetaLabel footer;
    private final SCRATCHObservable<String> accessibleDescription;

    public SpecificOptionsTypesCardViewModelController(UniversalCardUseCase universalCardUseCase,
                                               UniversalAssetStringFormatter assetStringFormatter,
                                               MetaButtonEx metaButtonEx,
                                               UniversalAssetId assetId,
                                               String contentSystemId,
                                               String providerId,
                                               String optionsType,
                                               CardLogoInfoManagerFactory cardLogoInfoManagerFactory)
    {
        // One filter observable is reused for both queries, so asset info and actions are always
        // requested for the same asset, provider and content system.
        SCRATCHObservable.SCRATCHSingle filter = SCRATCHObservables.just(SCRATCHStateData.createSuccess(new UniversalFilterImpl(assetId, providerId, contentSystemId)));
        SCRATCHObservable assetInfo = universalCardUseCase.assetInfo(filter).compose(new UniversalAssetInfoTransformer().asTitle(contentSystemId));
        // Only the data of successful states is filtered; pending and error states pass through
        // unchanged to the section mapper.
        SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions = universalCardUseCase.filteredAssetActions(filter).map(SCRATCHMappers.mapSuccessWith(new WaysToWatchAssetActionListFilter()));

        // The extractors turn sorted asset actions into item view models and supply the rent
        // section footer text.
        OptionsViewModelsExtractors optionsViewModelsExtractors = new OptionsViewModelsExtractors(assetId, assetId, contentSystemId, providerId, null, cardLogoInfoManagerFactory, providerNameComparator, assetStringFormatter);

        this.header = new OptionsCardHeaderViewModel(assetInfo, metaButtonEx);
        // Each emission of the actions is mapped to at most two sections; see the mapper for which
        // option types produce which sections.
        this.sections = assetActions.map(new AsSpecificOptionsTypesSectionViewModelList(universalCardUseCase.isAdult(), optionsType, optionsViewModelsExtractors, providerNameComparator));
        // The footer text is empty unless an available UHD rental or purchase exists; see the
        // footer transformer.
        this.footer = MetaLabelExImpl.builder().text(assetActions.compose(new ToFooterTransformer())).build();
        // Rebuilt from the current sections whenever they change, with the ways-to-watch card
        // title as its prefix text.
        this.accessibleDescription = sections.switchMap(new AsOptionsCardAccessibleDescriptionMapper(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_OPTIONS_CARD_TITLE_WAYS_TO_WATCH.get()));
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // The card exposes no accessible value; all spoken content goes through the description.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return this.accessibleDescription;
    }

    @Override
    public MetaLabel footer()
    {
        return footer;
    }

    @Override
    public HeaderViewModel header()
    {
        return header;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<SectionViewModel>>> sections()
    {
        return sections;
    }

    /**
     * Keeps only list items that are ways-to-watch actions, dropping any other asset action the
     * use case returns.
     */
    private static class WaysToWatchAssetActionListFilter extends ListFilter<AssetAction, AssetAction>
    {
        @Override
        protected boolean passesFilter(AssetAction item)
        {
            return item instanceof WaysToWatchAssetAction;
        }
    }

    /**
     * Turns the action stream into the footer text, emitting only for successful states, so
     * pending or error states leave the last footer text in place.
     */
    private static class ToFooterTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<List<AssetAction>>, String>
    {
        @Override
        public SCRATCHObservable<String> apply(SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> data)
        {
            return data.filter(SCRATCHFilters.<List<AssetAction>>isSuccess()).map(SCRATCHMappers.<List<AssetAction>>getData()).map(new Mapper());
        }

        /**
         * Scans in list order and stops at the first match, so one qualifying action is enough to
         * show the message.
         */
        private static class Mapper implements SCRATCHFunction<List<AssetAction>, String>
        {
            @Override
            public String apply(List<AssetAction> data)
            {
                for (AssetAction item : data)
                {
                    // Requires the action to be available, a TVOD action, and at a resolution
                    // ordered at or above UHD. For example, an available UHD rental returns the 4K
                    // message, while an unavailable UHD rental next to an available HD one yields
                    // an empty string.
                    if (item.status() == AssetAction.Status.AVAILABLE
                        && item instanceof TvodAssetAction
                        && CompareUtils.nullSafeCompareTo(((TvodAssetAction) item).offer().getResolution(), Resolution.UHD) >= 0)
                    {
                        return CoreLocalizedStrings.SHOW_CARD_4K_MINIMUM_BANDWIDTH_MESSAGE.get();
                    }
                }
                return "";
            }
        }
    }

    /**
     * Maps a state of asset actions to a state of section view models, keeping pending and error
     * states and building sections only on success.
     */
    private static class AsSpecificOptionsTypesSectionViewModelList implements SCRATCHFunction<SCRATCHStateData<List<AssetAction>>, SCRATCHStateData<List<SectionViewModel>>>
    {

        private final boolean isAdult;
        private final String optionsType;
        private final OptionsViewModelsExtractors optionsViewModelsExtractors;
        private final Comparator<VodAssetAction> providerNameComparator;

        public AsSpecificOptionsTypesSectionViewModelList(boolean isAdult, String optionsType, OptionsViewModelsExtractors optionsViewModelsExtractors, Comparator<VodAssetAction> providerNameComparator)
        {
            this.isAdult = isAdult;
            this.optionsType = optionsType;
            this.optionsViewModelsExtractors = optionsViewModelsExtractors;
            this.providerNameComparator = providerNameComparator;
        }

        @Override
        public SCRATCHStateData<List<SectionViewModel>> apply(SCRATCHStateData<List<AssetAction>> sourceData)
        {
            // Pending is checked first, so a pending state that also carries errors still maps to
            // pending.
            if (sourceData.isPending())
            {
                return SCRATCHStateData.<List<SectionViewModel>> createPending();
            }
            else if (sourceData.hasErrors())
            {
                // Errors are copied into a new list and the result carries null data, so consumers
                // must check for errors before reading data.
                return SCRATCHStateData.<List<SectionViewModel>> createWithErrors(new ArrayList<>(sourceData.getErrors()), null);
            }
            else
            {
                List<AssetAction> assetActions = sourceData.getNonNullData();
                // Capacity 2 matches the most sections this method can add: "tvodActions" yields
                // rent and buy, while "subscriptionOptions" yields only the subscription section.
                final List<SectionViewModel> sections = new ArrayList<SectionViewModel>(2);
                List<ItemViewModel> rentalItemViewModels = new ArrayList<ItemViewModel>(assetActions.size());
                List<ItemViewModel> purchaseItemViewModels = new ArrayList<ItemViewModel>(assetActions.size());
                List<ItemViewModel> subscriptionOptionsItemViewModels = new ArrayList<ItemViewModel>(assetActions.size());

                // Fills the three item lists in place; the options type then decides which
                // non-empty lists become sections.
                extractAsDistinctActions(assetActions, rentalItemViewModels, purchaseItemViewModels, subscriptionOptionsItemViewModels);

                // An empty list never produces a section, even when the type matches. Because the
                // emptiness check comes first, optionsType is only dereferenced when the list has
                // items, and it must then be non-null. An unrecognized type yields a successful
                // empty list.
                if (!rentalItemViewModels.isEmpty()
                    && (optionsType.equals("rentals") || optionsType.equals("tvodActions")))
                {
                    // Only the rent section asks the extractors for a footer, because its text
                    // depends on the items and on the adult flag.
                    sections.add(new OptionsCardSectionViewModel(CoreLocalizedStrings.WAYS_TO_WATCH_RENT_SECTION_TITLE.get(), rentalItemViewModels, optionsViewModelsExtractors.getRentSectionFooter(rentalItemViewModels, isAdult)));
                }

                if (!purchaseItemViewModels.isEmpty()
                    && (optionsType.equals("purchases") || optionsType.equals("tvodActions")))
                {
                    sections.add(new OptionsCardSectionViewModel(CoreLocalizedStrings.WAYS_TO_WATCH_BUY_SECTION_TITLE.get(), purchaseItemViewModels, CoreLocalizedStrings.WAYS_TO_WATCH_BUY_SECTION_FOOTER.get()));
                }

                if (!subscriptionOptionsItemViewModels.isEmpty()
                    && optionsType.equals("subscriptionOptions"))
                {
                    // The subscription section has an empty footer string rather than a localized
                    // one.
                    sections.add(new OptionsCardSectionViewModel(CoreLocalizedStrings.WAYS_TO_WATCH_SUBSCRIPTION_OPTIONS_SECTION_TITLE.get(), subscriptionOptionsItemViewModels, ""));
                }

                return SCRATCHStateData.createSuccess(sections);

            }
        }

        /**
         * Distributes the actions into the three output lists, which the caller passes in empty
         * and which are only appended to.
         */
        private void extractAsDistinctActions(List<AssetAction> assetActions, List<ItemViewModel> rentalItemViewModels, List<ItemViewModel> purchaseItemViewModels, List<ItemViewModel> subscriptionOptionsItemViewModels)
        {
            // The sort works on a copy, so the caller's list keeps its original order.
            List<AssetAction> availableActions = new ArrayList<AssetAction>(assetActions);
            List<PlaySvodAssetAction> playSubscribedActions = new ArrayList<PlaySvodAssetAction>(assetActions.size());
            List<TvodAssetAction> tvodActions = new ArrayList<TvodAssetAction>(assetActions.size());

            // This ordering carries over to the TVOD list and to the not-subscribed extraction
            // below, which both read the sorted copy.
            Collections.sort(availableActions, new AssetActionComparator());

            for (AssetAction action : availableActions)
            {
                if (action instanceof PlaySvodAssetAction)
                {
                    playSubscribedActions.add((PlaySvodAssetAction) action);
                }

                // This is a separate check rather than an else branch, so the two instanceof tests
                // run independently for each action.
                if (action instanceof TvodAssetAction)
                {
                    tvodActions.add((TvodAssetAction) action);
                }
            }

            // Subscribed actions are re-sorted by provider name, replacing the earlier action
            // ordering for this list only.
            Collections.sort(playSubscribedActions, providerNameComparator);

            List<ItemViewModel> subscribedItemViewModels = optionsViewModelsExtractors.extractPlaySubscribedItemViewModels(playSubscribedActions);
            // The not-subscribed extraction gets every sorted action, not just the subscribed
            // ones, and picks its own items.
            List<ItemViewModel> notSubscribedItemViewModels = optionsViewModelsExtractors.extractNotSubscribedItemViewModels(availableActions);

            // Subscribed items come first, followed by not-subscribed items, in one subscription
            // section.
            subscriptionOptionsItemViewModels.addAll(subscribedItemViewModels);
            subscriptionOptionsItemViewModels.addAll(notSubscribedItemViewModels);

            // Purchases and rentals are both extracted from the same TVOD list with the same two
            // flags; the extractor decides which actions belong to each.
            purchaseItemViewModels.addAll(optionsViewModelsExtractors.extractPurchaseOptionsViewModel(tvodActions, false, false));
            rentalItemViewModels.addAll(optionsViewModelsExtractors.extractRentalsOptionsViewModel(tvodActions, false, false));
        }
    }
}
