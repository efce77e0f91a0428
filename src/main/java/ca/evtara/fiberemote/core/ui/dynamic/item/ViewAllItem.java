package ca.evtara.fiberemote.core.ui.dynamic.item;

/**
 * A ViewAllItem is an item that can be used to see all the element of a flow (Band with multiple line or paginated grid).
 */
public interface ViewAllItem extends DynamicItem {
}
