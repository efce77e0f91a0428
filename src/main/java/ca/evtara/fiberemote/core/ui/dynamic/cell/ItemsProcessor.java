package ca.evtara.fiberemote.core.ui.dynamic.cell;

import java.io.Serializable;
import java.util.List;

/**
 * Processes a list of items into a resulting list.
 *
 * @param <T> The type of the items in your list
 * @param <R> The resulting type of items in your list
 */
public interface ItemsProcessor<T, R> extends Serializable{
    /**
     * Output may differ in length and element type. Because of Serializable, implementation fields
     * must be serializable too.
     */
    List<R> processItems(List<T> input);
}
