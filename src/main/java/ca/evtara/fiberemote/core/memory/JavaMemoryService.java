/*
 * Reports used Java heap memory in kilobytes by first requesting garbage collection, then
 * subtracting the runtime's free memory from its total memory; subclasses supply the rest of the
 * contract.
 */
package ca.evtara.fiberemote.core.memory;

import ca.evtara.fiberemote.core.utils.DataUnit;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public abstract class JavaMemoryService implements MemoryService{

    @Override
    public SCRATCHPromise<Integer> getUsedJavaMemoryInKb() {
        System.gc();
        Runtime rt = Runtime.getRuntime();
        long javaUsed =  rt.totalMemory() - rt.freeMemory();
        return SCRATCHPromise.resolved((int)DataUnit.BYTES.toKilobytes(javaUsed, DataUnit.System.BINARY));
    }
}
