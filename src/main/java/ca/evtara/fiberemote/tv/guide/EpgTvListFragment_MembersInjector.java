/*
 * Writes the given ListEpgController straight into an EpgTvListFragment's field, with no null
 * check or other logic.
 */
package ca.evtara.fiberemote.tv.guide;

import ca.evtara.fiberemote.core.epg.ListEpgController;

public final class EpgTvListFragment_MembersInjector {
  public static void injectListEpgController(EpgTvListFragment instance,
      ListEpgController listEpgController) {
    instance.listEpgController = listEpgController;
  }
}
