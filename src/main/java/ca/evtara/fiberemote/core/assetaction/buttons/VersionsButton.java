/*
 * Builds the state of a card button that either switches straight to the other of two language
 * versions or opens a version picker. The four inputs are combined with combine-latest, and each
 * set of latest values goes through StateMapper to produce a StateBundle for the
 * ButtonWithStateBundle parent. StateMapper keeps one mutable bundle and fills it in on every
 * emission. The toggle action pushes a filter back into the current-filter subject, which is one
 * of the combined inputs, so clicking re-runs the mapping and relabels the button for the language
 * now on the other side.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.clean.viewmodels.factories.OptionsCardViewModelControllerFactory;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.locale.LocalizationService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.universal.UniversalFilter;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VersionsButton extends ButtonWithStateBundle
{
    /**
     * @param availableFiltersObservable    The event is expected to have at least 2 filters for the versions
     *                                      button to become visible
     * @param currentFilterObservable       Action that changes the filter being watched
     * @param universalAssetIdObservable    Current universal asset ID
     */
    public VersionsButton(SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> availableFiltersObservable,
                          SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> currentFilterObservable,
                          SCRATCHObservable<UniversalAssetId> universalAssetIdObservable,
                          SCRATCHObservable<Boolean> isUniversalSeriesObservable,
                          LocalizationService localizationService,
                          MetaUserInterfaceService metaUserInterfaceService,
                          OptionsCardViewModelControllerFactory optionsCardViewModelControllerFactory,
                          NavigationService navigationService)
    {
        // The same observable instances are appended here and handed to StateMapper, because
        // StateMapper uses them as keys with LatestValues.from to pull each input's value back out
        // of a combined emission.
        super(SCRATCHObservableCombineLatest.builder()
                .append(availableFiltersObservable)
                .append(currentFilterObservable)
                .append(universalAssetIdObservable)
                .append(isUniversalSeriesObservable)
                .buildEx()
                .map(new StateMapper(availableFiltersObservable,
                                     currentFilterObservable,
                                     universalAssetIdObservable,
                                     isUniversalSeriesObservable,
                                     localizationService,
                                     metaUserInterfaceService,
                                     optionsCardViewModelControllerFactory,
                                     navigationService))
                .share());
    }

    /**
     * Maps one combined emission to the button state: hidden unless both filter inputs are
     * successful and there are at least two filters, then either a language toggle or a
     * version-picker button.
     */
    private static class StateMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, ButtonWithStateBundle.StateBundle>
    {
        private final SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> availableFiltersObservable;
        private final SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> currentFilterObservable;
        private final SCRATCHObservable<UniversalAssetId> universalAssetIdObservable;
        private final SCRATCHObservable<Boolean> isUniversalSeriesObservable;
        private final LocalizationService localizationService;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final OptionsCardViewModelControllerFactory optionsCardViewModelControllerFactory;
        private final NavigationService navigationService;
        /**
         * Mutated in place on every apply call, so label, accessible description and primary
         * action keep their last values when a later emission only hides the button.
         */
        private final StateBundle stateBundle = new StateBundle();

        public StateMapper(SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> availableFiltersObservable,
                           SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> currentFilterObservable,
                           SCRATCHObservable<UniversalAssetId> universalAssetIdObservable,
                           SCRATCHObservable<Boolean> isUniversalSeriesObservable,
                           LocalizationService localizationService,
                           MetaUserInterfaceService metaUserInterfaceService,
                           OptionsCardViewModelControllerFactory optionsCardViewModelControllerFactory,
                           NavigationService navigationService)
        {
            this.availableFiltersObservable = availableFiltersObservable;
            this.currentFilterObservable = currentFilterObservable;
            this.universalAssetIdObservable = universalAssetIdObservable;
            this.isUniversalSeriesObservable = isUniversalSeriesObservable;
            this.localizationService = localizationService;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.optionsCardViewModelControllerFactory = optionsCardViewModelControllerFactory;
            this.navigationService = navigationService;
            // Image and automation id never depend on the inputs, so they are set once here rather
            // than on each emission.
            stateBundle.setImage(MetaButtonEx.Image.VERSIONS);
            stateBundle.setAutomationId(AutomationId.CARD_BUTTON_VERSIONS);
        }

        @Override
        public StateBundle apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<List<UniversalFilter>> availableFiltersData = latestValues.from(availableFiltersObservable);
            SCRATCHStateData<UniversalFilter> currentFilterData = latestValues.from(currentFilterObservable);
            // Read unconditionally but only used by the version-picker branch.
            UniversalAssetId universalAssetId = latestValues.from(universalAssetIdObservable);

            // Any state other than success on either filter input hides the button, whatever the
            // other inputs hold.
            if (availableFiltersData.isSuccess() && currentFilterData.isSuccess())
            {
                List<UniversalFilter> availableFilters = availableFiltersData.getNonNullData();
                UniversalFilter currentFilter = currentFilterData.getNonNullData();
                // The series flag is read only in this branch; it is unboxed to a primitive
                // boolean, so a null value here would throw a NullPointerException.
                boolean isUniversalSeries = latestValues.from(isUniversalSeriesObservable);

                // Languages are collected into a set, so filters sharing a language count once
                // toward languageCount.
                Set<String> languages = getLanguagesFromFilters(availableFilters);
                int languageVisibilityThreshold = 2;
                int filterVisibilityThreshold = 2;
                int filterCount = availableFilters.size();
                int languageCount = languages.size();

                // Worked cases: filters [en, fr] give 2 filters and 2 languages, so the toggle is
                // used; [en, en] give 1 language and [en, fr, fr] give 3 filters, so both open the
                // picker; a single filter hides the button.
                if (filterCount >= filterVisibilityThreshold)
                {
                    stateBundle.setVisible(true);
                    if (filterVisibilityThreshold == filterCount && languageVisibilityThreshold == languageCount)
                    {
                        //If there's only 2 filters and 2 languages, it means we should switch
                        // to the other available language
                        setAsToggleLanguageButton(currentFilter, availableFilters);
                    }
                    else
                    {
                        //We have more filters than we have languages, so we should navigate
                        // to he "select version" options card
                        setAsSelectVersionButton(currentFilter, universalAssetId, isUniversalSeries);
                    }
                }
                else
                {
                    stateBundle.setVisible(false);
                }
            }
            else
            {
                stateBundle.setVisible(false);
            }

            // A new StateBundle is built from the shared one on each emission, so downstream
            // receives a separate object per emission rather than the instance that the next
            // emission will change.
            return new StateBundle(stateBundle);
        }

        /**
         * Returns the distinct language values of the filters; a HashSet also accepts null, which
         * would count as one language.
         */
        private Set<String> getLanguagesFromFilters(List<UniversalFilter> filters)
        {
            Set<String> languages = new HashSet<String>();
            for (UniversalFilter filter: filters)
            {
                languages.add(filter.getLanguage());
            }
            return languages;
        }

        /**
         * Only reached with exactly two filters in two distinct languages, so the filter that is
         * not current is found by comparing the first entry's language with the current one.
         */
        private void setAsToggleLanguageButton(UniversalFilter currentFilter, List<UniversalFilter> availableFilters)
        {
            //Assuming that we only have 2 languages, so there's only 1 filter that is not the current filter
            UniversalFilter toggleFilter = availableFilters.get(0).getLanguage().equals(currentFilter.getLanguage()) ? availableFilters.get(1) : availableFilters.get(0);

            // The label shows the target language's display name, not its code, and the same name
            // is fed into the accessibility mask.
            String otherLanguage = this.localizationService.getNameForLanguageCode(toggleFilter.getLanguage());

            stateBundle.setLabel(otherLanguage);
            stateBundle.setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_LANGUAGE_BUTTON_LABEL_TOGGLE_MASK.getFormatted(otherLanguage));
            // The action captures the subject itself, so executing it changes the current filter
            // for every consumer of that subject.
            stateBundle.setPrimaryAction(new SwitchFilterAction(toggleFilter, currentFilterObservable));
        }

        /**
         * Labels the button with the fixed versions strings and points it at an options-card route
         * keyed by the asset's supplier, supplier id and the current filter's language.
         */
        private void setAsSelectVersionButton(UniversalFilter currentFilter, UniversalAssetId universalAssetId, boolean isUniversalSeries)
        {
            stateBundle.setLabel(CoreLocalizedStrings.CARD_BUTTON_VERSIONS.get());
            stateBundle.setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SELECT_VERSIONS_BUTTON_LABEL.get());

            Route route;
            // Series and single assets get different version routes built from the same three
            // values.
            if (isUniversalSeries)
            {
                route = RouteUtil.createOptionsCardRouteForSeriesVersions(universalAssetId.getSupplier(), universalAssetId.getSupplierId(), currentFilter.getLanguage());
            }
            else
            {
                route = RouteUtil.createOptionsCardRouteForSingleAssetVersions(universalAssetId.getSupplier(), universalAssetId.getSupplierId(), currentFilter.getLanguage());
            }

            // When the UI service can present an options card, the route is shown as a card in
            // place; otherwise the same route is opened through normal navigation.
            if (metaUserInterfaceService.supportsOptionsCard()) {
                stateBundle.setPrimaryAction(new PresentSelectVersionOptionsCard(metaUserInterfaceService, optionsCardViewModelControllerFactory, route));
            } else {
                stateBundle.setPrimaryAction(new NavigateToRouteMetaAction(route, navigationService));
            }
        }
    }

    /**
     * Action that selects a given filter by emitting it as a success state on the shared filter
     * subject.
     */
    private static class SwitchFilterAction implements MetaAction<Boolean>
    {
        private final UniversalFilter filter;
        private final SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> universalFilter;

        public SwitchFilterAction(UniversalFilter filter, SCRATCHBehaviorSubject<SCRATCHStateData<UniversalFilter>> universalFilter)
        {
            this.filter = filter;
            this.universalFilter = universalFilter;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Because this subject is also an input of VersionsButton's combine-latest, this
            // emission makes StateMapper run again with the new current filter.
            this.universalFilter.notifyEvent(SCRATCHStateData.createSuccess(this.filter));
            // Resolves immediately with true; there is nothing asynchronous to wait for after the
            // emission.
            return SCRATCHPromise.<Boolean>resolved(true);
        }
    }

    /**
     * Action that opens the version picker as an options card built from a route.
     */
    private static class PresentSelectVersionOptionsCard implements MetaAction<Boolean>
    {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final OptionsCardViewModelControllerFactory optionsCardViewModelControllerFactory;
        private final Route route;

        public PresentSelectVersionOptionsCard(MetaUserInterfaceService metaUserInterfaceService,
                                               OptionsCardViewModelControllerFactory optionsCardViewModelControllerFactory,
                                               Route route)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.optionsCardViewModelControllerFactory = optionsCardViewModelControllerFactory;
            this.route = route;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // A new controller is created from the route on each execution, so repeated clicks
            // each present a fresh card.
            OptionsCardViewModelController optionsCardViewModelController =
                    optionsCardViewModelControllerFactory.createOptionsCardViewModelController(route);

            metaUserInterfaceService.presentOptionsCard(
                    optionsCardViewModelController, NavigationService.Transition.ANIMATED);

            // Resolves as soon as the card has been asked to present, not when the user closes it
            // or makes a choice.
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }
}
