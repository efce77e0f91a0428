/*
 * Assigns the injected MoviesController to the fragment's controller field.
 */
package ca.evtara.fiberemote.movies;

import ca.evtara.fiberemote.core.ui.dynamic.MoviesController;

public final class MoviesFragment_MembersInjector {
  public static void injectController(MoviesFragment instance, MoviesController controller) {
    instance.controller = controller;
  }
}
