/*
 * Injects the SeriesController into SeriesFragment's package-visible controller field.
 */
package ca.evtara.fiberemote.series;

import ca.evtara.fiberemote.core.ui.dynamic.SeriesController;

public final class SeriesFragment_MembersInjector {
    public static void injectController(SeriesFragment instance, SeriesController controller) {
        instance.controller = controller;
    }
}
