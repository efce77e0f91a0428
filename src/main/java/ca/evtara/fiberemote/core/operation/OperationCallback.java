package ca.evtara.fiberemote.core.operation;

/**
 * Receives the result of an operation once it has finished.
 */
public interface OperationCallback<T>
{
    void didFinish(T result);
}
