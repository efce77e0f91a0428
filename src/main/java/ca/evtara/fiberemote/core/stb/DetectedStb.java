package ca.evtara.fiberemote.core.stb;

/**
 * A set-top box found on the local network during pairing, known by its friendly name.
 */
public class DetectedStb
{
    private final String friendlyName;

    public DetectedStb(String friendlyName)
    {
        this.friendlyName = friendlyName;
    }
}
