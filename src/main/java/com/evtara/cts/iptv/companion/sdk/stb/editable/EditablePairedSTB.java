package com.evtara.cts.iptv.companion.sdk.stb.editable;

import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;

/**
 * Setters of a paired box, used by the manager while pairing, restoring and discovering.
 */
public interface EditablePairedSTB extends PairedSTB, EditableSTB {

    void setAvailable(Boolean available);

    void setDeviceId(String deviceId);

    void setTvAccountId(String tvAccountId);
}
