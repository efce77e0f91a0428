/*
 * Describes the inputs for creating a streaming session, which the custom mapper turns into a JSON
 * request body; the mapper leaves most of these fields out when they are null.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public interface CreateStreamingSessionRequestBody {
    
    String assetId();

    PlaybackSessionType type();

    VodQualifier vodQualifier();

    KompatInstant epgCurrentTime();

    String npvrToken();

    String purchaseToken();

    String castingId();

    String channelNumber();

    List<AvailableInternalNetwork> availableNetworks();

    String programmingId();

    Resolution resolution();

    List<String> mergedTvAccounts();

    /**
     * Required when mapping, because the mapper writes its key as outputTarget without a null
     * check.
     */
    StreamingExternalDeviceTarget externalDeviceTarget();

    String playbackTvAccountOverride();
}
