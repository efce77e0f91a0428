/*
 * Setters that fill three fields of a SystemNotificationListenerService, namely its operation
 * queue, timer factory and notification decorator, by plain assignment.
 */
package ca.evtara.fiberemote.tv.notifications;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public final class SystemNotificationListenerService_MembersInjector {
  /**
   * The three methods are independent and may be called in any order; none checks for null, so a
   * null argument is stored as is.
   */
  public static void injectOperationQueue(SystemNotificationListenerService instance,
      SCRATCHOperationQueue operationQueue) {
    instance.operationQueue = operationQueue;
  }

  public static void injectTimerFactory(SystemNotificationListenerService instance,
      SCRATCHTimerFactory timerFactory) {
    instance.timerFactory = timerFactory;
  }

  public static void injectSystemNotificationDecorator(SystemNotificationListenerService instance,
      SystemNotificationDecorator systemNotificationDecorator) {
    instance.systemNotificationDecorator = systemNotificationDecorator;
  }
}
