package ca.evtara.fiberemote.core.notification.movetoscratch;

import java.io.Serializable;

/**
 * The action offered by a local notification: its title and the route it opens. Serializable,
 * because local notifications, which hold it, are.
 */
public interface SCRATCHNotificationAction extends Serializable {
    String getTitle();

    String getRoute();
}
