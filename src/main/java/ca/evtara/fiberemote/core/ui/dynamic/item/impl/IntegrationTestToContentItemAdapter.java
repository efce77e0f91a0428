/*
 * Turns each runnable integration test in a search result into a cell, and supplies the route for
 * showing all matches. doDecorate builds a SingleTestContentItem from the test, a TestCellCallback
 * for navigation, a keyboard-shortcut promise factory and the live set of favorite test ids, and
 * returns it as an already successful state. getShowMoreRoute maps the createSearchPageRoute
 * observable to a route string built from the page index and the search string.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestPanelsServiceImpl;
import ca.evtara.fiberemote.core.integrationtest.OpenTestCardOnKeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.SingleTestContentItem;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPressedPromiseFactoryProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.BaseSearchCellDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Set;

public class IntegrationTestToContentItemAdapter extends BaseSearchCellDecorator<RunnableIntegrationTest>
{
    /**
     * Source of the flag that ToViewAllRouteFunction receives each time the show-more route emits.
     */
    private final SCRATCHObservable<Boolean> createSearchPageRoute;
    private final String searchString;
    /**
     * Created once in the constructor and shared by every cell this adapter decorates.
     */
    private final KeyboardShortcutPressedPromiseFactoryProvider<RunnableIntegrationTest> promiseFactoryProvider;
    private final int pageIndexForRoute;

    public IntegrationTestToContentItemAdapter(final NavigationService navigationService,
                                               final int maxResultCount,
                                               final int pageIndexForRoute,
                                               final String title,
                                               final String searchString,
                                               final SCRATCHObservable<Boolean> createSearchPageRoute)
    {
        super(navigationService, false, maxResultCount, title);
        this.pageIndexForRoute = pageIndexForRoute;
        this.searchString = searchString;
        this.createSearchPageRoute = createSearchPageRoute;
        this.promiseFactoryProvider = new OpenTestCardOnKeyboardShortcutPressedPromiseFactoryProvider(navigationService);
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(RunnableIntegrationTest object)
    {
        // Looked up from the current environment on every call, so each cell observes whichever
        // favorites service is active when that cell is decorated.
        SCRATCHObservable<Set<String>> favoriteTestIds = EnvironmentFactory.currentEnvironment.provideFavoriteIntegrationTestsService().favoriteTestIds();

        Cell cell = new SingleTestContentItem(object,
                                              new IntegrationTestPanelsServiceImpl.TestCellCallback(object, navigationService),
                                              promiseFactoryProvider.createKeyboardShortcutPromiseFactory(object),
                                              favoriteTestIds);

        // The cell is built synchronously, so the returned state reports success at once, with no
        // pending phase.
        SCRATCHObservableStateImpl<Cell> observableState = new SCRATCHObservableStateImpl<>();
        return observableState.notifySuccess(cell);
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute()
    {
        // Each emission of createSearchPageRoute is mapped to a route string; the third argument
        // is passed as an empty string.
        SCRATCHObservable<String> showMoreRoute = createSearchPageRoute.map(new ToViewAllRouteFunction(pageIndexForRoute,
                                                                                                        searchString, ""));
        return SCRATCHOptional.ofNullable(showMoreRoute);
    }
}
