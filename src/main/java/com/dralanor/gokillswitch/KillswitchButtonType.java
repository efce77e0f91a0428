package com.dralanor.gokillswitch;

/**
 * What a button of the kill switch dialog does.
 */
public enum KillswitchButtonType
{
    /**
     * Closes the dialog.
     */
    CANCEL,
    /**
     * Opens the button's URL, then closes the dialog.
     */
    URL
}
