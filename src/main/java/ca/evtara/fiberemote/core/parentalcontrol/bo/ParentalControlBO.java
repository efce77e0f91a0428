/*
 * Describes one selectable parental control entry and its device and TV account checked states.
 */
package ca.evtara.fiberemote.core.parentalcontrol.bo;

public interface ParentalControlBO
{
    String getAccessibleDescription();
    String getCode();
    String getName();
    boolean isDeviceChecked();
    boolean isTvAccountChecked();
}
