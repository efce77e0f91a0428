/*
 * Panel model that carries only a title string, which also serves as its id. It passes fixed true
 * and false observables to the base panel constructor.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.ui.dynamic.panel.TextPanel;

import com.dralanor.scratch.core.event.SCRATCHObservables;

import javax.annotation.Nonnull;

public class TextPanelImpl extends PanelImpl implements TextPanel
{
    private final String title;

    public TextPanelImpl(String title)
    {
        super(SCRATCHObservables.justTrue(),
                SCRATCHObservables.justFalse());
        this.title = title;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Nonnull
    @Override
    public String getId()
    {
        // Two panels with the same title therefore report the same id.
        return title;
    }
}
