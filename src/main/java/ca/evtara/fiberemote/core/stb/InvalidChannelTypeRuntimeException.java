package ca.evtara.fiberemote.core.stb;

/**
 * Thrown when the set-top box reports a channel type for which no playback state can be built.
 */
public class InvalidChannelTypeRuntimeException extends RuntimeException
{
    public InvalidChannelTypeRuntimeException()
    {
        super("Invalid channel type");
    }
}
