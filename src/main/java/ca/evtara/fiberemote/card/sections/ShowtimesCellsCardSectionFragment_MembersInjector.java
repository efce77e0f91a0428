/*
 * One static setter that writes the DateProvider into the showtimes fragment's package-private
 * field.
 */
package ca.evtara.fiberemote.card.sections;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;

public final class ShowtimesCellsCardSectionFragment_MembersInjector {

  public static void injectDateProvider(
      ShowtimesCellsCardSectionFragment instance, DateProvider dateProvider) {
    instance.dateProvider = dateProvider;
  }
}
