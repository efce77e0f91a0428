/*
 * Assigns the MoviesController that a MoviesTvFragment reads from its controller field.
 */
package ca.evtara.fiberemote.tv.movies;

import ca.evtara.fiberemote.core.ui.dynamic.MoviesController;

public final class MoviesTvFragment_MembersInjector {
  public static void injectController(MoviesTvFragment instance, MoviesController controller) {
    instance.controller = controller;
  }
}
