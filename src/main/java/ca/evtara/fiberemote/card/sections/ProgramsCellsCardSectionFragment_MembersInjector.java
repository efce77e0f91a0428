/*
 * One static setter that writes the DateProvider into the programs fragment's package-private
 * field.
 */
package ca.evtara.fiberemote.card.sections;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;

public final class ProgramsCellsCardSectionFragment_MembersInjector {

  public static void injectDateProvider(
      ProgramsCellsCardSectionFragment instance, DateProvider dateProvider) {
    instance.dateProvider = dateProvider;
  }
}
