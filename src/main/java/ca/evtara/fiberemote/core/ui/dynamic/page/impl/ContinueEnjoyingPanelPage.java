/*
 * Builds the toolbar for a vertical-flow detail page of continue-enjoying items, and shows nothing
 * else beyond what the base page provides. The constructor turns the feature set and the selection
 * service's mode and item lists into shared observables. These feed the label text, its accessible
 * description, the title, the mode, and the edit, delete and cancel buttons. The toolbar is
 * assembled once and handed out by toolbar(). Its visibility follows the
 * REMOVE_CONTINUE_ENJOYING_ITEMS feature, and its mode and label switch whenever selection mode
 * turns on or off.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingConnector;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaToolbarImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.ui.dynamic.ToolbarProvider;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionService;
import ca.evtara.fiberemote.core.ui.dynamic.page.buttons.CancelPageToolbarButton;
import ca.evtara.fiberemote.core.ui.dynamic.page.buttons.DeleteFromContinueEnjoyingPageToolbarButton;
import ca.evtara.fiberemote.core.ui.dynamic.page.buttons.EditPageToolbarButton;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * As the {@link SelectableVodContentItem}'s are created by the {@link ContinueEnjoyingSelectionService},
 * this PanelPage needs it to operate.
 */
class ContinueEnjoyingPanelPage extends VerticalFlowPanelDetailPage implements ToolbarProvider
{
    /**
     * Built once in the constructor from observables, so later changes reach the UI through those
     * streams rather than by replacing this object.
     */
    private final MetaToolbar toolbar;

    public ContinueEnjoyingPanelPage(String title,
                                     FonseAnalyticsEventPageName fonseAnalyticsEventPageName,
                                     final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsState,
                                     HeaderButtonFactory headerButtonFactory,
                                     SCRATCHObservable<Set<Feature>> features,
                                     SCRATCHObservable<SCRATCHStateData<String>> imageConfigurationState,
                                     ContinueEnjoyingSelectionService selectionService,
                                     MetaConfirmationDialogFactory confirmationDialogFactory,
                                     MetaUserInterfaceService metaUserInterfaceService,
                                     ContinueEnjoyingConnector connector,
                                     ContinueEnjoyingRepository repository,
                                     Toaster toaster,
                                     PageRefresher pageRefresher,
                                     CoreInt maxContinueEnjoyingItems)
    {
        // The same selection service goes to the base page and is used below for the counts and
        // the buttons, so the toolbar counts come from the items that service exposes.
        super(title, fonseAnalyticsEventPageName, panelsState, headerButtonFactory, selectionService, pageRefresher);

        // distinctUntilChanged makes visibility re-emit only when the feature flag actually flips.
        // share lets every consumer reuse one upstream subscription.
        final SCRATCHObservable<Boolean> isToolbarFeatureEnabled = features.map(SCRATCHMappers.contains(Feature.REMOVE_CONTINUE_ENJOYING_ITEMS)).distinctUntilChanged().share();
        // True only when the mode equals ENABLED; every other mode maps to false. It is shared
        // because the label, the description, the mode and all three buttons depend on it.
        final SCRATCHObservable<Boolean> isSelectModeEnabled = selectionService.selectionMode().map(SCRATCHMappers.isEqualTo(SelectionService.SelectionMode.ENABLED)).share();
        // Not shared, because only the title mapper consumes it.
        final SCRATCHObservable<Boolean> isAlwaysShowToolbarTitleFeatureEnabled = features.map(SCRATCHMappers.contains(Feature.ALWAYS_SHOW_TOOLBAR_PANEL_TITLE));
        // The counts are list sizes. They are shared because the label text, the accessible
        // description and the delete button all read them.
        final SCRATCHObservable<Integer> selectedItemsCount = selectionService.getSelectedContentItems().map(SCRATCHMappers.size()).share();
        final SCRATCHObservable<Integer> totalContentItemsCount = selectionService.getSelectableContentItems().map(SCRATCHMappers.size()).share();

        // switchMap drops the previous inner text stream each time the mode flips. For example,
        // turning select mode on stops the "selectable items" stream and starts the "selected of
        // total" stream, so stale text from the old mode is not emitted.
        final SCRATCHObservable<String> toolbarLabelText = isSelectModeEnabled.switchMap(new ToolbarLabelTextMapper(selectedItemsCount,
                                                                                                                   totalContentItemsCount,
                                                                                                                   maxContinueEnjoyingItems));
        // The visible text and the spoken description are built from the same three observables,
        // so they stay in step.
        final MetaLabel label = MetaLabelExImpl.builder().text(toolbarLabelText).accessibleDescription(
                toolbarLabelAccessibleDescription(isSelectModeEnabled, selectedItemsCount, totalContentItemsCount))
                                               .build();
        // The page itself is passed in, so getTitle is read at each emission of the feature flag
        // rather than copied now.
        final SCRATCHObservable<String> textToolbarTitle = isAlwaysShowToolbarTitleFeatureEnabled.map(new ToolbarTitleTextMapper(this));
        final MetaLabel toolbarTitle = MetaLabelExImpl.builder().text(textToolbarTitle).build();

        // Every button receives the same isSelectModeEnabled stream, so each can react to the mode
        // itself while the button list stays fixed.
        final EditPageToolbarButton editButton = new EditPageToolbarButton(isSelectModeEnabled, selectionService);
        // The delete button gets the selected persisted VOD assets together with the connector,
        // repository, confirmation factory and toaster, which suggests it handles the
        // confirm-and-remove flow.
        final DeleteFromContinueEnjoyingPageToolbarButton deleteButton = new DeleteFromContinueEnjoyingPageToolbarButton(isSelectModeEnabled,
                                                                                                                        imageConfigurationState,
                                                                                                                        selectedItemsCount,
                                                                                                                        selectionService.getSelectedPersistedVodAssetsList(),
                                                                                                                        selectionService,
                                                                                                                        confirmationDialogFactory,
                                                                                                                        metaUserInterfaceService,
                                                                                                                        connector,
                                                                                                                        repository,
                                                                                                                        toaster);
        final CancelPageToolbarButton cancelButton = new CancelPageToolbarButton(isSelectModeEnabled, selectionService);
        // The buttons list is wrapped in just, so it emits one fixed list. Visibility is bound to
        // the feature flag, and the mode comes from ToolbarModeMapper.
        this.toolbar = MetaToolbarImpl.builder().isVisible(isToolbarFeatureEnabled).label(label).title(toolbarTitle)
                                      .mode(isSelectModeEnabled.map(new ToolbarModeMapper()))
                                      .buttons(SCRATCHObservables.just(Arrays.<MetaButtonEx>asList(editButton, deleteButton, cancelButton)))
                                      .build();
    }

    /**
     * Combines the latest selected count, selectable count and mode into one string. The same
     * observable instances are passed both to append and to the mapper, because the mapper looks
     * values up by instance through LatestValues.from.
     */
    private SCRATCHObservable<String> toolbarLabelAccessibleDescription(SCRATCHObservable<Boolean> isSelectModeEnabled,
                                                                        SCRATCHObservable<Integer> selectedItemsCountObservable,
                                                                        SCRATCHObservable<Integer> totalContentItemsCountObservable)
    {
        return SCRATCHObservableCombineLatest.builder()
                                             .append(selectedItemsCountObservable)
                                             .append(totalContentItemsCountObservable)
                                             .append(isSelectModeEnabled)
                                             .buildEx()
                                             .map(new ToolbarLabelAccessibleDescriptionMapper(isSelectModeEnabled,
                                                                                              selectedItemsCountObservable,
                                                                                              totalContentItemsCountObservable));
    }

    @Override
    public MetaToolbar toolbar()
    {
        return this.toolbar;
    }

    /**
     * Picks the enabled or disabled accessibility template based on the current mode and fills it
     * with the counts.
     */
    private static class ToolbarLabelAccessibleDescriptionMapper implements
            SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String>
    {
        private final SCRATCHObservable<Boolean> isSelectModeEnabledObservable;
        private final SCRATCHObservable<Integer> selectedItemCountObservable;
        private final SCRATCHObservable<Integer> selectableItemCountObservable;

        ToolbarLabelAccessibleDescriptionMapper(SCRATCHObservable<Boolean> isSelectModeEnabledObservable,
                                                SCRATCHObservable<Integer> selectedItemCountObservable,
                                                SCRATCHObservable<Integer> selectableItemCountObservable)
        {
            this.isSelectModeEnabledObservable = isSelectModeEnabledObservable;
            this.selectedItemCountObservable = selectedItemCountObservable;
            this.selectableItemCountObservable = selectableItemCountObservable;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            // LatestValues.from returns the last value of the given observable, so these fields
            // must be the very instances appended to the builder.
            int selectedItems = latestValues.from(this.selectedItemCountObservable);
            int selectableItems = latestValues.from(this.selectableItemCountObservable);
            // Worked example: with the mode on, 3 selected and 7 selectable, the enabled templates
            // get 3, 3, 7. With the mode off and 7 selectable, the disabled templates get 7, 7.
            if (latestValues.from(this.isSelectModeEnabledObservable))
            {
                return stringForSelectionModeEnabled(selectedItems, selectedItems, selectableItems);
            }
            return stringForSelectionModeDisabled(selectableItems, selectableItems);
        }

        /**
         * Forwards both counts in order to PluralStringFormatter with the disabled singular and
         * plural templates.
         */
        private String stringForSelectionModeDisabled(int selectableItems, int selectableItemCount)
        {
            return PluralStringFormatter.getFormatted(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TOOLBAR_SELECTION_DISABLED_LABEL_SINGULAR,
                                                      CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TOOLBAR_SELECTION_DISABLED_LABEL_PLURAL,
                                                      selectableItems,
                                                      selectableItemCount);
        }

        /**
         * Forwards the three counts in order to PluralStringFormatter with the enabled singular
         * and plural templates.
         */
        private String stringForSelectionModeEnabled(int selectedItems, int selectedItemCount, int selectableItems)
        {
            return PluralStringFormatter.getFormatted(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TOOLBAR_SELECTION_ENABLED_LABEL_SINGULAR,
                                                      CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TOOLBAR_SELECTION_ENABLED_LABEL_PLURAL,
                                                      selectedItems,
                                                      selectedItemCount,
                                                      selectableItems);
        }
    }

    /**
     * Maps true to SELECTION and false to NONE.
     */
    private static class ToolbarModeMapper implements SCRATCHFunction<Boolean, MetaToolbar.Mode>
    {
        public MetaToolbar.Mode apply(Boolean isSelectModeEnabled)
        {
            return isSelectModeEnabled ? MetaToolbar.Mode.SELECTION : MetaToolbar.Mode.NONE;
        }
    }

    /**
     * Returns a different inner text stream for each mode; this is the function that switchMap
     * applies to the select-mode flag.
     */
    private static class ToolbarLabelTextMapper implements SCRATCHFunction<Boolean, SCRATCHObservable<String>>
    {
        private final SCRATCHObservable<Integer> selectedItemCount;
        private final SCRATCHObservable<Integer> totalItemCount;
        private final CoreInt maxContinueEnjoyingItems;

        ToolbarLabelTextMapper(SCRATCHObservable<Integer> selectedItemCountObservable,
                               SCRATCHObservable<Integer> totalContentItemsCountObservable,
                               CoreInt maxContinueEnjoyingItems)
        {
            this.selectedItemCount = selectedItemCountObservable;
            this.totalItemCount = totalContentItemsCountObservable;
            this.maxContinueEnjoyingItems = maxContinueEnjoyingItems;
        }

        public SCRATCHObservable<String> apply(Boolean isSelectModeIsEnabled)
        {
            // With the mode on, the text depends on both counts, so they are combined. With the
            // mode off, only the total and the configured maximum matter.
            if (isSelectModeIsEnabled)
            {
                return SCRATCHObservableCombineLatest.builder()
                                                     .append(selectedItemCount)
                                                     .append(totalItemCount)
                                                     .buildEx()
                                                     .map(new SelectedItemsCountToLabelMapper(selectedItemCount,
                                                                                              totalItemCount));
            }
            return totalItemCount.map(new SelectableItemsCountToLabelMapper(maxContinueEnjoyingItems));
        }

        /**
         * Formats the idle label from the number of selectable items. A separate template is used
         * once the list has reached the configured maximum.
         */
        private static class SelectableItemsCountToLabelMapper implements SCRATCHFunction<Integer, String>
        {
            private final CoreInt maxContinueEnjoyingItems;

            SelectableItemsCountToLabelMapper(CoreInt maxContinueEnjoyingItems)
            {
                this.maxContinueEnjoyingItems = maxContinueEnjoyingItems;
            }

            public String apply(Integer selectableItemCount)
            {
                CoreLocalizedStrings pluralTemplate = CoreLocalizedStrings.TOOLBAR_SELECTABLE_ITEMS_PLURAL;
                // The maximum is read at each emission. For example, with a maximum of 20, a count
                // of 20 or more picks TOOLBAR_SELECTABLE_ITEMS_MAX_MASK, while 19 keeps
                // TOOLBAR_SELECTABLE_ITEMS_PLURAL.
                if (selectableItemCount >= this.maxContinueEnjoyingItems.getValue())
                {
                    pluralTemplate = CoreLocalizedStrings.TOOLBAR_SELECTABLE_ITEMS_MAX_MASK;
                }
                // The same count is passed twice after the two templates. The singular template
                // stays TOOLBAR_SELECTABLE_ITEMS_SINGULAR even when the maximum is reached.
                return PluralStringFormatter.getFormatted(CoreLocalizedStrings.TOOLBAR_SELECTABLE_ITEMS_SINGULAR,
                                                          pluralTemplate,
                                                          selectableItemCount,
                                                          selectableItemCount);
            }
        }

        /**
         * Formats the select-mode label from the selected and total counts.
         */
        private static class SelectedItemsCountToLabelMapper implements
                SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String>
        {
            private final SCRATCHObservable<Integer> selectedItemCountObservable;
            private final SCRATCHObservable<Integer> totalItemCountObservable;

            SelectedItemsCountToLabelMapper(SCRATCHObservable<Integer> selectedItemCountObservable,
                                            SCRATCHObservable<Integer> totalItemCountObservable)
            {
                this.selectedItemCountObservable = selectedItemCountObservable;
                this.totalItemCountObservable = totalItemCountObservable;
            }

            @Override
            public String apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
            {
                // Both values come from the latest combined emission, so they are a matched pair
                // taken from the same moment.
                int selectedItems = latestValues.from(selectedItemCountObservable);
                int totalItems = latestValues.from(totalItemCountObservable);
                // Arguments are total, selected, total. For example, 2 selected of 5 passes 5, 2,
                // 5 with the selected-items templates.
                return PluralStringFormatter.getFormatted(CoreLocalizedStrings.TOOLBAR_SELECTED_ITEMS_SINGULAR,
                                                          CoreLocalizedStrings.TOOLBAR_SELECTED_ITEMS_PLURAL,
                                                          totalItems,
                                                          selectedItems,
                                                          totalItems);
            }
        }
    }

    /**
     * Shows the page title only when the always-show-title feature is on.
     */
    private static class ToolbarTitleTextMapper implements SCRATCHFunction<Boolean, String>
    {
        private final ContinueEnjoyingPanelPage panelPage;

        ToolbarTitleTextMapper(final ContinueEnjoyingPanelPage panelPage)
        {
            this.panelPage = panelPage;
        }

        public String apply(Boolean isToolbarTitleFeatureEnabled)
        {
            if (isToolbarTitleFeatureEnabled)
            {
                return this.panelPage.getTitle();
            }
            // An empty string, rather than null, is emitted when the feature is off.
            return "";
        }
    }
}
