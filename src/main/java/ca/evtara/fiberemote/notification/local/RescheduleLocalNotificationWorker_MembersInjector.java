/*
 * Gives a reschedule worker its local notification store and its scheduler by writing each
 * argument straight into the matching field. The two calls are independent, and a null is stored
 * as given.
 */
package ca.evtara.fiberemote.notification.local;

import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler;

public final class RescheduleLocalNotificationWorker_MembersInjector {
  public static void injectLocalNotificationStore(RescheduleLocalNotificationWorker instance,
      LocalNotificationStore localNotificationStore) {
    instance.localNotificationStore = localNotificationStore;
  }

  public static void injectLocalNotificationScheduler(RescheduleLocalNotificationWorker instance,
      SCRATCHLocalNotificationScheduler localNotificationScheduler) {
    instance.localNotificationScheduler = localNotificationScheduler;
  }
}
