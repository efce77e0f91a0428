package com.evtara.cts.iptv.companion.sdk.stb.editable;

import com.evtara.cts.iptv.companion.sdk.stb.STB;

/**
 * Setters of a discovered box, used by the manager as discovery messages arrive.
 */
public interface EditableSTB extends STB {

    void setUsn(String usn);

    void setIpAddress(String ipAddress);

    void setFriendlyName(String friendlyName);
}
