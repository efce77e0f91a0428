/*
 * Turns a numeric program id into fake program details, with a shared default instance.
 */
package ca.evtara.fiberemote.core.epg.fake.impl;

import java.io.Serializable;

public interface FakeProgramInfoGenerator extends Serializable
{
    FakeProgramInfo generate(long programId);
    abstract class Factory
    {
        /**
         * Created once when the class initializes, so every getInstance call returns the same
         * generator.
         */
        private static final FakeProgramInfoGenerator instance = new FakeProgramInfoGeneratorImpl();

        public static FakeProgramInfoGenerator getInstance()
        {
            return instance;
        }
    }
}
