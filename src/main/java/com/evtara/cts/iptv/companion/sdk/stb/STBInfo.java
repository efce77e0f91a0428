/*
 * Read-only view of a paired box's reported state; RefreshSTBInfoCommand fills it through its
 * editable form, so observers see each change.
 */
package com.evtara.cts.iptv.companion.sdk.stb;

import com.evtara.cts.iptv.companion.sdk.util.PropertyObservable;

/**
 * What a paired box reports about itself.
 */
public interface STBInfo extends PropertyObservable {

    String getDeviceId();

    String getAccountId();

    String getLocale();

    String getBoxVendor();

    String getBoxType();

    String getApplication();

    String getClientVersion();

    /**
     * Volume level as read from the info answer's audioLevel attribute.
     */
    int getAudioLevel();

    boolean isMuted();

    boolean isAwake();

    boolean isRecording();

    boolean isStreaming();

    boolean isDiskPresent();
}
