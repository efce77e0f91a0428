package ca.evtara.fiberemote.core.ui.dynamic.item;

public interface DynamicItemUniqueId {
    /**
     * This is the id of the item itself, as distinct from the id of the content it shows.
     */
    String getUniqueId();

    /**
     * Return the unique id of the entity that this item is representing.
     *
     * @return The unique id for this content.
     */
    String getUniqueContentId();
}
