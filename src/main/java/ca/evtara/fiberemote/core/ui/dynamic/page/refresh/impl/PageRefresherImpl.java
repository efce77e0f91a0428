/*
 * Stores at most one refresh action per key in a HashMap and runs every stored action when refresh
 * is called. Passing a null action removes that key's entry, and actions run in HashMap order
 * rather than registration order.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.PageRefresher;

import java.util.HashMap;
import java.util.Map;

public class PageRefresherImpl implements PageRefresher {

    private final Map<Object, RefreshAction> actions;

    public PageRefresherImpl() {
        this.actions = new HashMap<Object, RefreshAction>();
    }

    @Override
    public void refresh() {
        for (RefreshAction action : actions.values()) {
            action.execute();
        }
    }

    @Override
    public void setRefreshAction(RefreshAction refreshAction, Object key) {
        if (refreshAction != null) {
            actions.put(key, refreshAction);
        } else {
            actions.remove(key);
        }
    }

}
