/*
 * Looks up an operation factory by PVR type from a map that is copied and checked once, when the
 * provider is built.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.pvr.PvrOperationFactoryProvider;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.Validate;

import java.util.HashMap;
import java.util.Map;

public class CompanionWsV4PvrFactoryProvider<T> extends HttpOperationFactory implements PvrOperationFactoryProvider<T>
{

    private final Map<PvrType, T> factoryByPvrType;

    public CompanionWsV4PvrFactoryProvider(Map<PvrType, T> factoryByPvrType)
    {
        // The copy keeps later changes to the caller's map out of this provider.
        this.factoryByPvrType = new HashMap<PvrType, T>(factoryByPvrType);
        validateAllPvrTypeRegistered();
    }

    private void validateAllPvrTypeRegistered()
    {
        // Construction fails unless the entry count equals the number of PvrType constants.
        Validate.isTrue(factoryByPvrType.size() == PvrType.values().length);
    }

    @Override
    public T getFactoryForPvrType(PvrType pvrType)
    {
        // A type with no entry yields null.
        return factoryByPvrType.get(pvrType);
    }
}
