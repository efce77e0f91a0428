/*
 * Contract for reporting used Java and native memory in kilobytes asynchronously, and for dumping
 * the heap.
 */
package ca.evtara.fiberemote.core.memory;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface MemoryService {

    SCRATCHPromise<Integer> getUsedJavaMemoryInKb();

    SCRATCHPromise<Integer> getUsedNativeMemoryInKb();

    void dumpHeap(String fileSuffix);

}
