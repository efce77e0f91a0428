/*
 * Uses a panel's title as its filter key, so panels with the same title share one filter entry in
 * any repository keyed by getKey().
 */
package ca.evtara.fiberemote.core.filters.repository;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public final class PanelFilterableKey implements SCRATCHKeyType {
    private final String key;

    private PanelFilterableKey(Panel panel) {
        this.key = panel.getTitle();
    }

    public static SCRATCHKeyType from(Panel panel) {
        return new PanelFilterableKey(panel);
    }

    @Override
    public String getKey() {
        return key;
    }
}
