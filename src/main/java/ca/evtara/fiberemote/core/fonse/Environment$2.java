package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

class Environment$2 extends CompanionEnvironment {
   Environment$2(final String name, final String restBaseUrl, final String juneAppBaseUrl, final FonseAPIVersion apiVersion, final String storageNamespace) {
      super(name, restBaseUrl, juneAppBaseUrl, apiVersion, storageNamespace);
   }

   /**
    * Runs the parent setup first, then forces the EAS save-alerts preference off in the override
    * layer.
    */
   protected void doInitialize() {
      super.doInitialize();
      this.environmentOverridesPreferenceStoreLayer.putBoolean(FonseApplicationPreferenceKeys.EAS_SHOULD_SAVE_ALERTS, false);
   }
}
