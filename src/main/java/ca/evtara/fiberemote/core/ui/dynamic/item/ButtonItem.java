/*
 * Declares a dynamic item that exposes a plain, non-observable label string.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

public interface ButtonItem extends DynamicItem {
    String getLabel();
}
