/*
 * Extends STBInfo with setters so one instance can be filled in field by field.
 */
package com.evtara.cts.iptv.companion.sdk.stb.editable;

import com.evtara.cts.iptv.companion.sdk.stb.STBInfo;

/**
 * Setters of the STB info, used as the box's answers and events arrive.
 */
public interface EditableSTBInfo extends STBInfo {

    void setDeviceId(String deviceId);

    void setAccountId(String accountId);

    void setLocale(String locale);

    void setBoxVendor(String boxVendor);

    void setBoxType(String boxType);

    void setApplication(String application);

    void setClientVersion(String clientVersion);

    /**
     * The level and the flags below take primitives, so each call must pass a value and null
     * cannot mean unknown.
     */
    void setAudioLevel(int audioLevel);

    void setMuted(boolean muted);

    void setAwake(boolean awake);

    void setRecording(boolean recording);

    void setStreaming(boolean streaming);

    void setDiskPresent(boolean diskPresent);
}
