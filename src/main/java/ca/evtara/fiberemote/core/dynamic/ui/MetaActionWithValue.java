package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.io.Serializable;

/**
 * Unlike MetaAction, the result is always a Boolean promise, whatever type the value has.
 */
public interface MetaActionWithValue<T> extends Serializable {

    /**
     * Runs the action with the given value.
     *
     * @return A boolean promise that will be resolved when the action is completed.
     */
    SCRATCHPromise<Boolean> execute(T value);
}
