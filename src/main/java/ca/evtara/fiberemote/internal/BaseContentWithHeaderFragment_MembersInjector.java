/*
 * Field-injection helpers that set the header controller and header button factory on a
 * BaseContentWithHeaderFragment. They write package-private fields directly, so this class must
 * stay in the same package.
 */
package ca.evtara.fiberemote.internal;

import ca.evtara.fiberemote.core.header.HeaderButtonFactory;

public final class BaseContentWithHeaderFragment_MembersInjector
{

    public static void injectHeaderController(BaseContentWithHeaderFragment instance, HeaderController controller)
    {
        instance.headerController = controller;
    }

    public static void injectHeaderButtonFactory(BaseContentWithHeaderFragment instance, HeaderButtonFactory headerButtonFactory)
    {
        instance.headerButtonFactory = headerButtonFactory;
    }

}
