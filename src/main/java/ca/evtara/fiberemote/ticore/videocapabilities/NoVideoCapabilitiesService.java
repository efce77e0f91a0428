/*
 * Provides one shared VideoCapabilitiesService that reports no video capabilities. Each observable
 * emits a single fixed value, name lookups answer UNKNOWN, and display properties are the all-zero
 * NONE instance. Callers get the instance from getInstance, and readResolve returns that same
 * instance when one is deserialized, so deserialization does not leave a second copy in use.
 */
package ca.evtara.fiberemote.ticore.videocapabilities;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.io.Serializable;

public final class NoVideoCapabilitiesService implements VideoCapabilitiesService, Serializable
{
    private static final NoVideoCapabilitiesService sharedInstance = new NoVideoCapabilitiesService();

    private NoVideoCapabilitiesService()
    {
        // this private constructor exists to enforce the singleton pattern, both via instantiation control and readResolve()
    }

    @Override
    public SCRATCHObservable<HDCPLevel> hdcpLevel()
    {
        return SCRATCHObservables.just(HDCPLevel.UNSUPPORTED);
    }

    @Override
    public SCRATCHObservable<String> hdcpLevelName()
    {
        // Wraps the deprecated getHdcpLevelName result, so both name accessors report the same
        // text.
        return SCRATCHObservables.just(getHdcpLevelName());
    }

    /**
     * Ignores its argument, including null, and always answers UNKNOWN.
     */
    @Override
    public VideoCapabilitiesService.HDCPLevel getHdcpLevelForName(String hdcpLevelName)
    {
        return HDCPLevel.UNKNOWN;
    }

    @Override
    @Deprecated
    public String getHdcpLevelName()
    {
        return "Unsupported";
    }

    @Override
    public VideoDisplayProperties getDisplayProperties()
    {
        return VideoDisplayProperties.NONE;
    }

    public static NoVideoCapabilitiesService getInstance()
    {
        return sharedInstance;
    }

    private Object readResolve()
    {
        return sharedInstance;
    }

}
