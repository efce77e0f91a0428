/*
 * MocksEnvironment variant that takes server time from the device: the server-time date provider
 * and the server-time clock both return their device-time counterparts, so the two always agree.
 * Crash reporting goes to the shared NoCrashlyticsAdapter instance. The constructor passes its
 * four arguments straight to the parent.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.clock.SerializableClock;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.ticore.logging.IntegrationTestCrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.NoCrashlyticsAdapter;

class Environment$1 extends MocksEnvironment {
   Environment$1(final String apiKeyFormat, final String applicationNameFormat, final FonseAPIVersion apiVersion, final String environmentDescriptionHint) {
      super(apiKeyFormat, applicationNameFormat, apiVersion, environmentDescriptionHint);
   }

   public DateProvider provideServerTimeDateProvider() {
      return this.provideDeviceTimeDateProvider();
   }

   public IntegrationTestCrashlyticsAdapter provideCrashlyticsAdapter() {
      return NoCrashlyticsAdapter.sharedInstance();
   }

   public SerializableClock provideServerTimeClock() {
      return this.provideDeviceTimeClock();
   }
}
