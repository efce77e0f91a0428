/*
 * Selection support for a panels pager: it takes the pager observable, switches selection mode
 * between disabled and enabled, and supplies a decorator for the panels.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface SelectionService
{
    public enum SelectionMode
    {
        DISABLED, ENABLED
    }

    PanelsPagerDecorator getPanelsPageDecorator();

    void setPanelsPager(SCRATCHObservable<Pager<Panel>> pager);

    void setSelectionMode(SelectionMode selectionMode);
}
