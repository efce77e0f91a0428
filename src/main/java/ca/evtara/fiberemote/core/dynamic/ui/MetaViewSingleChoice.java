package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.dynamic.RadioGroup;

/**
 * A radio group shown as a view: a header followed by its items, or by a drop-down list.
 */
public interface MetaViewSingleChoice extends RadioGroup
{
}
