/*
 * Assigns the list guide controller into an EpgListFragment's field with no checks, from where the
 * fragment reads it.
 */
package ca.evtara.fiberemote.epg;

import ca.evtara.fiberemote.core.epg.ListEpgController;

@SuppressWarnings("checkstyle:javadoctype")
public final class EpgListFragment_MembersInjector
{

    public static void injectListEpgController(final EpgListFragment instance,
                                               final ListEpgController listEpgController)
    {
        instance.listEpgController = listEpgController;
    }
}
