/*
 * Injects the event bus into a BaseFragmentActivity by writing its package-private bus field
 * directly.
 */
package ca.evtara.fiberemote.internal;

import com.squareup.otto.Bus;

public final class BaseFragmentActivity_MembersInjector
{

    public static void injectBus(BaseFragmentActivity instance, Bus bus)
    {
        instance.bus = bus;
    }
}
