/*
 * Contexts that select the askUserAuthorization flow.
 */
package ca.evtara.fiberemote.core.notification;

public enum NotificationSoftPermissionDialogType
{
    REMINDER,
    DOWNLOAD
}
