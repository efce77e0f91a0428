package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

/**
 * CompanionEnvironment variant whose initialization runs the parent's doInitialize first. It then
 * writes false for EAS_SHOULD_SAVE_ALERTS into the environment overrides preference layer.
 */
class Environment$2 extends CompanionEnvironment {
   Environment$2(final String apiKeyFormat, final String applicationNameFormat, final String baseWsUrl, final FonseAPIVersion apiVersion, final String environmentDescriptionHint) {
      super(apiKeyFormat, applicationNameFormat, baseWsUrl, apiVersion, environmentDescriptionHint);
   }

   protected void doInitialize() {
      super.doInitialize();
      this.environmentOverridesPreferenceStoreLayer.putBoolean(FonseApplicationPreferenceKeys.EAS_SHOULD_SAVE_ALERTS, false);
   }
}
