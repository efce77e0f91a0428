package com.dralanor.gokillswitch;

/**
 * What the kill switch asks of the app.
 */
public enum KillswitchAction
{
    /**
     * Nothing to show; the app goes on.
     */
    OK,
    /**
     * Show the message; the app goes on once it is dismissed.
     */
    ALERT,
    /**
     * Show the message; the app must close.
     */
    KILL
}
