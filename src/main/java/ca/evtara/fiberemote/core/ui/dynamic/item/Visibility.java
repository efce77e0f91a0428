package ca.evtara.fiberemote.core.ui.dynamic.item;

/**
 * Visibility of an element: VISIBLE is shown, INVISIBLE keeps its space, GONE takes no space.
 */
public enum Visibility
{
    VISIBLE,
    INVISIBLE,
    GONE
}
