/*
 * Read-only input for a session update request, which
 * UpdateStreamingSessionRequestBodyCustomMapper turns into a JSON request body.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface UpdateStreamingSessionRequestBody
{
    PlaybackAction action();

    KompatInstant epgCurrentTime();

    StreamingExternalDeviceTarget externalDeviceTarget();

    List<AvailableInternalNetwork> availableNetworks();

    int bookmarkPositionInSeconds();

    int currentBitrate();
}
