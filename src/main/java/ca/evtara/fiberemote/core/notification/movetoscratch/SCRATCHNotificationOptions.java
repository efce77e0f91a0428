package ca.evtara.fiberemote.core.notification.movetoscratch;

/**
 * What the application asks to be allowed to do when it notifies: show an alert, play a sound.
 */
public enum SCRATCHNotificationOptions {
    ALERT,
    SOUND
}
