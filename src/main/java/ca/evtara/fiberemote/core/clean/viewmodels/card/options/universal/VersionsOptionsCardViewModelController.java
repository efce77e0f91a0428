/*
 * Builds the options card that lists the available versions of a universal asset, with one item
 * per filter returned by the use case. The constructor fixes a header and an empty footer, and it
 * wires the sections stream. That stream combines the use case's available filters with a feature
 * flag. Each time either source emits, VersionsSectionsMapper turns the latest pair into a single
 * section whose items each navigate to the card for that version. The mapper reads each value back
 * out of the combined values using the same observable instances that were appended to the
 * builder, so those instances must stay identical.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardHeaderViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardSectionViewModel;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VersionsOptionsCardViewModelController extends SCRATCHAttachableOnce implements OptionsCardViewModelController
{
    private final HeaderViewModel header;
    /**
     * Recomputed on every emission of either combined source: each emission carries a newly built
     * list of section view models, not an update to the previous one.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<SectionViewModel>>> sections;
    private final MetaLabel footer;

    public VersionsOptionsCardViewModelController(UniversalCardUseCase useCase,
                                                  String languageCode,
                                                  MetaButtonEx button,
                                                  NavigationService navigationService,
                                                  LocalizationService localizationService,
                                                  SCRATCHObservable<Boolean> isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabledObservable)
    {
        // The header title is a constant observable, so it does not follow the feature flag or the
        // filters.
        this.header = new OptionsCardHeaderViewModel(SCRATCHObservables.just(CoreLocalizedStrings.CARD_BUTTON_VERSIONS.get()), button);
        // Kept in a local so that the very same instance is appended to the combiner and handed to
        // the mapper, which uses it as the key to look up its latest value.
        SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> availableFiltersObservable = useCase.availableFilters();
        this.sections = SCRATCHObservableCombineLatest.builder()
                                                      .append(availableFiltersObservable)
                                                      .append(isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabledObservable)
                                                      .buildEx()
                                                      .map(new VersionsSectionsMapper(useCase.universalAssetId(),
                                                                                      useCase.isUniversalSeries(),
                                                                                      languageCode,
                                                                                      navigationService,
                                                                                      localizationService,
                                                                                      availableFiltersObservable,
                                                                                      isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabledObservable));
        // This card never shows footer text.
        this.footer = NoMetaLabel.sharedInstance();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_OPTIONS_CARD_TITLE_VERSIONS.get());
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // The card has no accessible value; screen readers get only the title from
        // accessibleDescription.
        return SCRATCHObservables.justEmptyString();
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
     * Keeps no state between calls apart from its comparator, so one instance serves every
     * emission; each call rebuilds all items, routes and navigation actions from scratch.
     */
    private static class VersionsSectionsMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<SectionViewModel>>>
    {
        /**
         * A single comparator instance is reused for every sort, since it holds no state.
         */
        private final UniversalFilterTitleComparator universalFilterTitleComparator = new UniversalFilterTitleComparator();
        private final UniversalAssetId universalAssetId;
        private final boolean isUniversalSeries;
        private final String languageCode;
        private final NavigationService navigationService;
        private final LocalizationService localizationService;
        private final SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> availableFiltersObservable;
        private final SCRATCHObservable<Boolean> isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabledObservable;

        public VersionsSectionsMapper(UniversalAssetId universalAssetId,
                                      boolean isUniversalSeries,
                                      String languageCode,
                                      NavigationService navigationService,
                                      LocalizationService localizationService,
                                      SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> availableFiltersObservable,
                                      SCRATCHObservable<Boolean> isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabledObservable)
        {
            this.universalAssetId = universalAssetId;
            this.isUniversalSeries = isUniversalSeries;
            this.languageCode = languageCode;
            this.navigationService = navigationService;
            this.localizationService = localizationService;
            this.availableFiltersObservable = availableFiltersObservable;
            this.isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabledObservable = isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabledObservable;
        }

        @Override
        public SCRATCHStateData<List<SectionViewModel>> apply(SCRATCHObservableCombineLatest.LatestValues values)
        {
            SCRATCHStateData<List<UniversalFilter>> universalFilterResults = values.from(availableFiltersObservable);

            // While the filters are loading, the whole card reports pending, even if the feature
            // flag already has a value.
            if (universalFilterResults.isPending())
            {
                return SCRATCHStateData.createPending();
            }
            else if (universalFilterResults.hasErrors())
            {
                // Errors are forwarded with null data, so on failure consumers get no section list
                // at all.
                return SCRATCHStateData.createWithErrors(universalFilterResults.getErrors(), null);
            }

            // Past the two checks the data is a success. An empty filter list still yields one
            // section, with no items, rather than no section.
            List<UniversalFilter> universalFilters = universalFilterResults.getNonNullData();
            boolean isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabled = values.from(isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabledObservable);

            // Groups items by language code; the filter count is an upper bound on the number of
            // distinct languages, so it serves as the initial capacity.
            Map<String, List<ActionItemViewModel>> languageCodeToItems = new HashMap<String, List<ActionItemViewModel>>(universalFilters.size());

            // The filters are sorted in a copy, so the use case's list is never reordered in
            // place.
            List<UniversalFilter> sortedUniversalFilters = new ArrayList<UniversalFilter>(universalFilters);
            Collections.sort(sortedUniversalFilters, universalFilterTitleComparator);

            for (UniversalFilter universalFilter : sortedUniversalFilters)
            {
                String itemLanguageCode = universalFilter.getLanguage();
                String route = createRoute(universalFilter, isUniversalSeries, universalAssetId);

                // The filter title becomes the item title and the language's display name becomes
                // its subtitle; every item shows the same versions icon on the left and has no
                // right image.
                ActionItemViewModel itemViewModel = new ActionItemViewModelImpl(
                        universalFilter.getTitle(),
                        localizationService.getNameForLanguageCode(itemLanguageCode),
                        "",
                        VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_VERSIONS)),
                        VisibilityDecoratorImpl.gone(),
                        new NavigateToRouteMetaAction(route, navigationService));

                // Each group keeps title order because the filters are visited already sorted.
                List<ActionItemViewModel> items = languageCodeToItems.get(itemLanguageCode);
                if (items == null)
                {
                    items = new ArrayList<ActionItemViewModel>();
                }
                items.add(itemViewModel);
                // Putting back an existing list changes nothing; the put matters only for a list
                // created just above.
                languageCodeToItems.put(itemLanguageCode, items);
            }

            // Items in the requested language are moved to the front of the list
            List<ItemViewModel> actionItemViewModels = new ArrayList<ItemViewModel>();
            Set<Map.Entry<String, List<ActionItemViewModel>>> itemsLanguageCodeToItems = languageCodeToItems.entrySet();
            // HashMap iteration order is unspecified, so groups in other languages follow one
            // another in no defined order; only the requested language's position is fixed.
            // Example with languageCode fr and filters B(fr), A(en), C(en): sorting gives A, B, C,
            // so en maps to [A, C] and fr to [B]. Whichever entry comes first, the result is [B,
            // A, C].
            for (Map.Entry<String, List<ActionItemViewModel>> entry : itemsLanguageCodeToItems)
            {
                List<ActionItemViewModel> languageCodeToItemsList = new ArrayList<ActionItemViewModel>(entry.getValue());

                String key = entry.getKey();
                // At most one key can equal languageCode, so only one group is ever inserted at
                // index 0 and it ends up at the front.
                if (key.equals(languageCode))
                {
                    actionItemViewModels.addAll(0, languageCodeToItemsList);
                }
                else
                {
                    actionItemViewModels.addAll(languageCodeToItemsList);
                }
            }

            // With the flag on, the section repeats the card title; with it off, the section title
            // is empty.
            String title = isOptionsCardsHideFirstSectionTitleWhenSameAsTitleFeatureEnabled ? CoreLocalizedStrings.CARD_BUTTON_VERSIONS.get() : "";
            // The result always holds exactly one section, whatever the number of filters or
            // languages.
            return SCRATCHStateData.createSuccess(TiCollectionsUtils.listOf((SectionViewModel) new OptionsCardSectionViewModel(title, actionItemViewModels, "")));
        }

        /**
         * Series routes open the series card for the chosen title and language. Asset routes also
         * carry the filter's own program id, so each version opens its own program while keeping
         * the outer asset's supplier and supplier id.
         */
        private String createRoute(UniversalFilter universalFilter,
                                   boolean isUniversalSeries,
                                   UniversalAssetId universalAssetId)
        {
            if (isUniversalSeries)
            {
                return RouteUtil.createUniversalCardRouteForSeries(
                        universalAssetId.getSupplier(),
                        universalAssetId.getSupplierId(),
                        universalFilter.getTitle(),
                        universalFilter.getLanguage(),
                        "",
                        true,
                        false);

            }
            else
            {
                UniversalAssetId programId = universalFilter.getProgramId();
                return RouteUtil.createUniversalCardRouteForAsset(
                        universalAssetId.getSupplier(),
                        universalAssetId.getSupplierId(),
                        universalFilter.getTitle(),
                        "",
                        universalFilter.getLanguage(),
                        "",
                        programId.getSupplier(),
                        programId.getSupplierId(),
                        true,
                        false);
            }
        }

    }

    private static class UniversalFilterTitleComparator implements Comparator<UniversalFilter>
    {
        @Override
        public int compare(UniversalFilter lhs, UniversalFilter rhs)
        {
            // Plain String.compareTo, which is case-sensitive and orders by UTF-16 code units; for
            // example "Zed" sorts before "apple".
            return lhs.getTitle().compareTo(rhs.getTitle());
        }
    }
}
