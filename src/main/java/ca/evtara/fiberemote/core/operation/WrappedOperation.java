/*
 * Operation whose callback and session configuration are supplied through setters after
 * construction.
 */
package ca.evtara.fiberemote.core.operation;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;

public interface WrappedOperation<T, CALLBACK> extends Operation<T>
{
    void setCallback(CALLBACK callback);
    void setSessionConfiguration(SessionConfiguration sessionConfiguration);

}
