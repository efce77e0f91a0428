/*
 * Assigns the personalized recommendations settings controller to the fragment's package-visible
 * field, with no check on the argument, replacing any value already there.
 */
package ca.evtara.fiberemote.settings;

import ca.evtara.fiberemote.core.settings.PersonalizedRecommendationsSettingsController;

public final class SettingsPersonalizedRecommendationsFragment_MembersInjector {
  public static void injectPersonalizedRecommendationsSettingsController(
      SettingsPersonalizedRecommendationsFragment instance,
      PersonalizedRecommendationsSettingsController personalizedRecommendationsSettingsController) {
    instance.personalizedRecommendationsSettingsController = personalizedRecommendationsSettingsController;
  }
}
