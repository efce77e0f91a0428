/*
 * Turns a list of people into person content item cells and hands them all over in one callback
 * call. For each person, the target route is read once. A blank person id gives a no-op execute
 * callback, and otherwise execute navigates to that route. A blank route gives no keyboard
 * shortcut, and otherwise the INFO key navigates to the route. Every cell shares the adapter's
 * analytics service and parameters.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.asd.programdetail.Person;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteProviderFromString;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.shortcuts.NavigateToRouteOnKeyboardShortcutPressedPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonToContentItemAdapter implements CellDecorator<Person> {
    protected final NavigationService navigationService;
    private final AnalyticsService analyticsService;
    private final AnalyticsEventParameters analyticsEventParameters;

    public PersonToContentItemAdapter(NavigationService navigationService, AnalyticsService analyticsService, AnalyticsEventParameters analyticsEventParameters) {
        this.navigationService = navigationService;
        this.analyticsService = analyticsService;
        this.analyticsEventParameters = analyticsEventParameters;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void createCellsFromList(List<? extends Person> list, CellCreatedCallback cellCreatedCallback) {
        // Keeps the input order and calls the callback exactly once; an empty input list delivers
        // an empty cell list.
        List<Cell> contentItems = new ArrayList<>(list.size());
        for (Person person : list) {
            Cell contentItem = doDecorate(person);
            contentItems.add(contentItem);
        }
        cellCreatedCallback.onCellsCreated(contentItems);
    }

    private Cell doDecorate(Person item) {
        // Read once and used by both the execute callback and the keyboard shortcut, so the two
        // always point to the same route.
        String targetRoute = item.getTargetRoute();
        return new PersonContentItem(item, getExecuteCallback(item.getId(), targetRoute),
                getKeyboardShortcutPromiseFactory(targetRoute), analyticsService, analyticsEventParameters);
    }

    private Executable.Callback<Cell> getExecuteCallback(String personId, String targetRoute) {
        // The execute decision checks the person id, not the route. Example: a blank id with a
        // non-blank route gives a no-op execute, but the INFO key still navigates.
        if (SCRATCHStringUtils.isBlank(personId)) {
            return Executable.Callback.NoOp.sharedInstance();
        } else {
            return new NavigateToRouteExecuteCallback<>(navigationService, targetRoute);
        }
    }

    private KeyboardShortcutPromiseFactory getKeyboardShortcutPromiseFactory(String targetRoute) {
        // A blank route gives the shared None factory, so no key press is bound for that person.
        if (SCRATCHStringUtils.isBlank(targetRoute)) {
            return KeyboardShortcutPromiseFactory.None.sharedInstance();
        } else {
            // The INFO key is bound to navigate to the person's route, which is supplied through a
            // string-based route provider.
            return new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(
                    KeyboardShortcut.Keycode.INFO,
                    new RouteProviderFromString(targetRoute),
                    navigationService);
        }
    }
}
