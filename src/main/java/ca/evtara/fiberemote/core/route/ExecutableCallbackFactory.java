/*
 * Serializable contract for building an Executable callback from a single data item.
 */
package ca.evtara.fiberemote.core.route;

import ca.evtara.fiberemote.core.Executable;

import java.io.Serializable;

public interface ExecutableCallbackFactory<T, E extends Executable> extends Serializable
{
    Executable.Callback<E> createCallback(T data);
}
