/*
 * Forwards program-info requests to a generator held only weakly, and falls back to an id-only
 * record once that generator has been collected.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public class FakeProgramInfoGeneratorWeakReference implements FakeProgramInfoGenerator
{
    /**
     * Holds the target without keeping it alive.
     */
    private final SCRATCHWeakReference<FakeProgramInfoGenerator> delegate;

    public FakeProgramInfoGeneratorWeakReference(FakeProgramInfoGenerator fakeProgramInfoGenerator)
    {
        delegate = new SCRATCHWeakReference<FakeProgramInfoGenerator>(fakeProgramInfoGenerator);
    }

    @Override
    public FakeProgramInfo generate(long programId)
    {
        final FakeProgramInfoGenerator delegateProgramInfo = delegate.get();
        // Reads the reference once, so the null check and the call use the same object. A
        // collected target yields a record with only the id set and every other field left at its
        // default.
        return delegateProgramInfo != null ? delegateProgramInfo.generate(programId) : new FakeProgramInfo(String.valueOf(programId));
    }
}
