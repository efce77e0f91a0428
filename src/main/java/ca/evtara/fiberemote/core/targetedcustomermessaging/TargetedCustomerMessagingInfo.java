/*
 * Describes a targeted campaign: display group, display-once flag, messages and notification name.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging;

import java.util.List;

public interface TargetedCustomerMessagingInfo {
    String displayGroupId();

    Boolean displayOnce();

    List<NotificationMessage> messages();

    String notificationName();
}
