/*
 * Returns a factory of type T chosen by PvrType.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.ticore.authentication.PvrType;

public interface PvrOperationFactoryProvider<T>
{
    T getFactoryForPvrType(PvrType pvrType);
}
