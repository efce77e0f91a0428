/*
 * Classifies watchable devices, tells which types count as set-top boxes, and maps media output
 * target types onto them.
 */
package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import java.util.HashSet;
import java.util.Set;

public enum WatchableDeviceType
{
    PVR,
    RECEIVER,
    HANDHELD,
    CHROMECAST;

    /**
     * Returns a new mutable set on each call, so a caller may change it without affecting other
     * callers.
     */
    public static Set<WatchableDeviceType> stbs()
    {
        final Set<WatchableDeviceType> set = new HashSet<WatchableDeviceType>();
        set.add(PVR);
        set.add(RECEIVER);
        return set;
    }

    public static Set<WatchableDeviceType> handhelds()
    {
        final Set<WatchableDeviceType> set = new HashSet<WatchableDeviceType>();
        set.add(HANDHELD);
        return set;
    }

    /**
     * A fresh set is built on every call; the result is true only for PVR and RECEIVER.
     */
    public boolean isStb()
    {
        return stbs().contains(this);
    }

    /**
     * An STB output maps to RECEIVER, never to PVR; any other value throws
     * UnexpectedEnumValueException, and a null type throws from the switch.
     */
    public static WatchableDeviceType from(final MediaOutputTarget.Type type)
    {
        switch (type)
        {
            case STB:
                return RECEIVER;
            case CHROMECAST:
                return CHROMECAST;
            case DEVICE:
                return HANDHELD;
            default:
                throw new UnexpectedEnumValueException(type);
        }
    }

}
