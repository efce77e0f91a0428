/*
 * Holds one process-wide platform factory in a static field. setInstance has to run during
 * application startup, before any getInstance call, because getInstance checks the field with
 * Validate.notNull.
 */
package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.Validate;

public final class PlatformSpecificImplementations
{
    private static PlatformSpecificImplementationsFactory staticInstance;

    public static PlatformSpecificImplementationsFactory getInstance()
    {
        return Validate.notNull(staticInstance, "You should set a static instance while initializing the application");
    }

    public static void setInstance(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory)
    {
        PlatformSpecificImplementations.staticInstance = platformSpecificImplementationsFactory;
    }
}
