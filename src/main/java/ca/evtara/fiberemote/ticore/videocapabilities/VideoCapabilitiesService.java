/*
 * Declares how to query a device's HDCP protection level, either as observables or as direct
 * lookups, along with its display properties.
 */
package ca.evtara.fiberemote.ticore.videocapabilities;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface VideoCapabilitiesService
{

    public enum HDCPLevel
    {
        // order by HDCP Level

        UNKNOWN,
        UNSUPPORTED,
        UNPROTECTED,
        HDCP_1_X,
        HDCP_2_2,
        HDCP_2_3;

        public boolean isUhdSupported()
        {
            // Relies on declaration order: HDCP_2_2 and HDCP_2_3 return true and every earlier
            // constant returns false, so a new level must be inserted in rank order.
            return this.compareTo(HDCP_2_2) >= 0;
        }
    }

    VideoDisplayProperties getDisplayProperties();

    SCRATCHObservable<HDCPLevel> hdcpLevel();

    SCRATCHObservable<String> hdcpLevelName();

    HDCPLevel getHdcpLevelForName(String hdcpLevelName);

    @Deprecated
    String getHdcpLevelName();

}
