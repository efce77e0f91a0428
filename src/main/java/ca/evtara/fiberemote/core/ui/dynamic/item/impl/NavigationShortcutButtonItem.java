/*
 * A button item that navigates to a fixed route when executed. The label and the navigation
 * callback are set once in the constructor. execute passes this item to the callback as the cell.
 * The button always reports it can execute, uses one fixed automation id and an empty accessible
 * value, and derives its accessible description from the item itself.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.ButtonItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * A button Dynamic Item that navigates to a route.
 */
public class NavigationShortcutButtonItem extends BaseDynamicItem implements ButtonItem {
    /**
     * Created once per item, so every call to automationId returns the same observable instance.
     */
    private final SCRATCHObservable<AutomationId> automationId = SCRATCHObservables.just(AutomationId.DYNAMIC_BUTTON_ITEM);
    private final String label;
    private final Executable.Callback<Cell> callback;

    public NavigationShortcutButtonItem(String label, Route route, NavigationService navigationService) {
        this.label = label;
        // The route is bound into the callback at construction, so a later change of route means
        // building a new item.
        this.callback = new NavigateToRouteExecuteCallback<>(navigationService, route);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        // Builds a new description observable on each call instead of caching one.
        return DynamicItemAccessibleDescriptionObservable.from(this);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute() {
        // The button never disables itself, so execute can run at any time.
        return SCRATCHObservables.justTrue();
    }

    @Override
    public void execute() {
        // The callback receives this button as the executing cell.
        callback.onExecute(this);
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return automationId;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
