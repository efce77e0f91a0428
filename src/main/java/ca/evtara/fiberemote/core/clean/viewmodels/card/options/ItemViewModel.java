package ca.evtara.fiberemote.core.clean.viewmodels.card.options;

import ca.evtara.fiberemote.core.dynamic.ui.MetaControl;

/**
 * Marker interface.
 */
public interface ItemViewModel extends MetaControl
{
}
