package ca.evtara.fiberemote.core.dynamic;

/**
 * State of a checkbox item. INDETERMINATE is shown by a parent item when only some of its children
 * are checked.
 */
public enum CheckedState
{
    CHECKED,
    UNCHECKED,
    INDETERMINATE
}
