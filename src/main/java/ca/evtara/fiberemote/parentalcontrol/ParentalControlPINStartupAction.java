package ca.evtara.fiberemote.parentalcontrol;

/**
 * What the PIN dialog opens to do.
 */
public enum ParentalControlPINStartupAction
{
    ACTIVATE_PIN,
    ENTER_PIN,
    SET_PIN,
    UPDATE_PIN
}
