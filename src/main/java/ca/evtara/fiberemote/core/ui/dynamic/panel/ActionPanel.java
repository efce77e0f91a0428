package ca.evtara.fiberemote.core.ui.dynamic.panel;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

/**
 * A panel with a message and an action button.
 */
public interface ActionPanel extends AttachOnCreatePanel
{
    /**
     * The message.
     */
    MetaLabel message();

    /**
     * An action button.
     */
    MetaButton actionButton();
}
