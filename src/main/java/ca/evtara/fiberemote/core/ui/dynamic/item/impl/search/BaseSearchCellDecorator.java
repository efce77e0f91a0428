/*
 * Turns a list of search results into cells for a panel and delivers them through a callback.
 * createCellsFromList caps the list at maxResultCount and asks the subclass's doDecorate for one
 * cell observable per item. When the list reached the cap and the subclass's getShowMoreRoute is
 * present, it appends a "view all" cell. The per-cell observables are then combined into one list
 * state, which is delivered once when it stops pending. The constructor builds a click-callback
 * factory and a keyboard shortcut provider for subclasses, both with the same route strategy.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.NavigateToRouteExecutableCallbackFactory;
import ca.evtara.fiberemote.core.search.SearchResultItemRouteStrategy;
import ca.evtara.fiberemote.core.search.resultitem.SearchResultItem;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.ViewAllItemFactory;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineStateData;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses supply doDecorate and getShowMoreRoute and may override getItemType.
 */
public abstract class BaseSearchCellDecorator<T> implements CellDecorator<T>
{
    protected final NavigationService navigationService;
    protected final boolean cardsCanStack;
    private final int maxResultCount;
    private final ToCellFunction toCellFunction;
    protected final NavigateToRouteExecutableCallbackFactory<SearchResultItem, Cell> callbackFactory;
    protected final KeyboardShortcutPressedPromiseFactoryProvider<SearchResultItem> keyboardShortcutPromiseFactoryProvider;

    protected BaseSearchCellDecorator(NavigationService navigationService, boolean cardsCanStack, int maxResultCount, String accessibleDescriptionForViewAll)
    {
        this.navigationService = navigationService;
        this.cardsCanStack = cardsCanStack;
        this.maxResultCount = maxResultCount;
        // getItemType is read once here, so the "view all" cell uses whatever it returns at
        // construction time.
        this.toCellFunction = new ToCellFunction(navigationService, accessibleDescriptionForViewAll, getItemType());
        // One strategy instance is shared by both factories below, so clicks and keyboard
        // shortcuts resolve routes the same way.
        SearchResultItemRouteStrategy searchResultItemRouteStrategy = new SearchResultItemRouteStrategy(cardsCanStack);
        callbackFactory = new NavigateToRouteExecutableCallbackFactory<SearchResultItem, Cell>(
                navigationService, searchResultItemRouteStrategy);
        keyboardShortcutPromiseFactoryProvider = new NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider<SearchResultItem>(
                navigationService, searchResultItemRouteStrategy);
    }

    @Override
    public void createCellsFromList(List<? extends T> list, CellDecorator.CellCreatedCallback cellCreatedCallback)
    {
        // A null or empty list reports an empty cell list right away, without decorating or
        // subscribing.
        if (SCRATCHCollectionUtils.isNullOrEmpty(list))
        {
            cellCreatedCallback.onCellsCreated(Collections.<Cell>emptyList());
        }
        else
        {
            // The test is >=, so a list exactly at the cap also gets a "view all" cell. For
            // example, with a cap of 10: 12 results keep the first 10 plus "view all", giving 11
            // cells; 10 results also give 11 cells; 7 results give 7 cells and no "view all".
            boolean shouldShowViewMoreCell = list.size() >= maxResultCount;
            // subList returns a view backed by the caller's list, which is only read here.
            list = list.subList(0, shouldShowViewMoreCell ? maxResultCount: list.size());
            // Cells keep the order of the input list, and any "view all" cell goes last.
            List<SCRATCHObservable<SCRATCHStateData<Cell>>> decoratedCellsObservables = new ArrayList<SCRATCHObservable<SCRATCHStateData<Cell>>>(list.size());
            for (T item : list)
            {
                SCRATCHObservable<SCRATCHStateData<Cell>> decoratedCellObservable = doDecorate(item);
                decoratedCellsObservables.add(decoratedCellObservable);
            }
            if (shouldShowViewMoreCell)
            {
                SCRATCHOptional<SCRATCHObservable<String>> showMoreRoute = getShowMoreRoute();
                // A subclass can return an empty optional to suppress the "view all" cell even
                // when the cap is reached.
                if (showMoreRoute.isPresent())
                {
                    decoratedCellsObservables.add(doDecorateShowMoreCell(showMoreRoute.get()));
                }
            }
            SCRATCHObservable<SCRATCHStateData<List<Cell>>> decoratedCellsObservable = new SCRATCHObservableCombineStateData<Cell>(decoratedCellsObservables).merge();
            // The callback cancels its own subscription after the first non-pending state, so the
            // cell callback fires at most once per call.
            decoratedCellsObservable.subscribe(new CombinedDecoratedCellsStateDataCallback(cellCreatedCallback));
        }
    }

    protected FlowPanel.ItemType getItemType()
    {
        // Default panel item type, used for the "view all" cell unless a subclass overrides this.
        return FlowPanel.ItemType.CONTENT_ITEM_SDTV;
    }

    protected abstract SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(T item);

    protected abstract SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute();

    /**
     * Each route value emitted becomes a new "view all" cell state through toCellFunction.
     */
    private SCRATCHObservable<SCRATCHStateData<Cell>> doDecorateShowMoreCell(SCRATCHObservable<String> showMoreRoute) {
        return showMoreRoute.map(toCellFunction);
    }

    private static class CombinedDecoratedCellsStateDataCallback implements SCRATCHObservableCallback<SCRATCHStateData<List<Cell>>>
    {
        private final CellDecorator.CellCreatedCallback cellCreatedCallback;

        CombinedDecoratedCellsStateDataCallback(CellDecorator.CellCreatedCallback cellCreatedCallback)
        {
            this.cellCreatedCallback = cellCreatedCallback;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, SCRATCHStateData<List<Cell>> combinedDecoratedCellsStateData)
        {
            if (!combinedDecoratedCellsStateData.isPending())
            {
                token.cancel();
                // An error or null data is reported as an empty list, so the callback never
                // receives null.
                cellCreatedCallback.onCellsCreated(combinedDecoratedCellsStateData.isSuccess() && combinedDecoratedCellsStateData.getData() != null ?
                        combinedDecoratedCellsStateData.getData() : Collections.<Cell>emptyList());
            }
        }
    }

    /**
     * Builds the "view all" cell for a given route string.
     */
    private static class ToCellFunction implements SCRATCHFunction<String, SCRATCHStateData<Cell>>
    {
        private final NavigationService navigationService;
        private final String accessibleDescriptionForViewAll;
        private final FlowPanel.ItemType itemType;

        private ToCellFunction(NavigationService navigationService, String accessibleDescriptionForViewAll, FlowPanel.ItemType itemType)
        {
            this.navigationService = navigationService;
            this.accessibleDescriptionForViewAll = accessibleDescriptionForViewAll;
            this.itemType = itemType;
        }

        @Override
        public SCRATCHStateData<Cell> apply(String showMoreRoute)
        {
            String finalAccessibilityDescription = accessibleDescriptionForViewAll;
            // A null or blank description is passed through unchanged. Otherwise it is inserted
            // into the localized view-all accessibility mask; for example, "Movies" becomes that
            // mask formatted with "Movies".
            if (SCRATCHStringUtils.isNotBlank(accessibleDescriptionForViewAll))
            {
                finalAccessibilityDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PANEL_HEADER_LINK_TEXT_VIEW_ALL_MASK.getFormatted(accessibleDescriptionForViewAll);
            }

            // Always a success state: the cell shows the localized "view all" text and navigates
            // to showMoreRoute when executed.
            return SCRATCHStateData.createSuccess(ViewAllItemFactory.create(
                    itemType,
                    SCRATCHObservables.just(CoreLocalizedStrings.PANEL_VIEW_ALL_HEADER_LINK_TEXT.get()),
                    SCRATCHObservables.just(finalAccessibilityDescription),
                    new NavigateToRouteExecuteCallback<>(
                            navigationService, showMoreRoute),
                    false));
        }
    }
}
