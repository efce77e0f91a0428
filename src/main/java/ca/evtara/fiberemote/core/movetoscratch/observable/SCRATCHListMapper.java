package ca.evtara.fiberemote.core.movetoscratch.observable;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps a list of T to a list of U.
 *
 * If an item can't be mapped, it is discarded.
 */
public abstract class SCRATCHListMapper<T, U> implements SCRATCHFunction<List<T>, List<U>>, Serializable {

    @Override
    public List<U> apply(List<T> input) {
        // Sized to the input, but the output may be shorter because null results are dropped.
        // Order is kept. A null list throws.
        List<U> output = new ArrayList<>(input.size());

        for (T item : input) {
            U mappedItem = mapItem(item);
            if (mappedItem != null) {
                output.add(mappedItem);
            }
        }

        return output;
    }

    protected abstract U mapItem(T item);
}
