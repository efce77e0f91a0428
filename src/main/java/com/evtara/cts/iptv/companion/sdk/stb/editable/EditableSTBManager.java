package com.evtara.cts.iptv.companion.sdk.stb.editable;

import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.STB;
import com.evtara.cts.iptv.companion.sdk.stb.STBManager;

import java.util.List;

/**
 * Setters of the manager's lists. Each replaces the list, so observers see the old and new lists.
 */
public interface EditableSTBManager extends STBManager {

    void setPairedSTBs(List<PairedSTB> stbs);

    void setDetectedSTBs(List<STB> stbs);
}
