/*
 * Builds an id string from an object's simple class name and identity hash.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

public final class PageIdGenerator
{
    public static String generate(Object object)
    {
        return object.getClass().getSimpleName() + "-" + System.identityHashCode(object);
    }
}
