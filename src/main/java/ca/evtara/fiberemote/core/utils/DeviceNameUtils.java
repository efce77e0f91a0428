/*
 * Replaces every comma in a device name with an underscore, so "Living, Room" becomes "Living_
 * Room"; null passes through.
 */
package ca.evtara.fiberemote.core.utils;

public class DeviceNameUtils
{
    public static String sanitize(String deviceName)
    {
        return deviceName == null ? null : deviceName.replaceAll(",", "_");
    }
}
