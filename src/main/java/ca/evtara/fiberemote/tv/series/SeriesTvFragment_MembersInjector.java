/*
 * Gives SeriesTvFragment its SeriesController by writing straight into the fragment's controller
 * field.
 */
package ca.evtara.fiberemote.tv.series;

import ca.evtara.fiberemote.core.ui.dynamic.SeriesController;

public final class SeriesTvFragment_MembersInjector {
  public static void injectController(SeriesTvFragment instance, SeriesController controller) {
    instance.controller = controller;
  }
}
