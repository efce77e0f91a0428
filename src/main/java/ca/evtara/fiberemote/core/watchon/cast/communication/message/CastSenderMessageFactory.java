/*
 * Contract for building outgoing cast messages. Each method returns a CastSenderMessage that
 * callers can pass to CastCommunicationInterface.sendMessage, where it is serialized to JSON on
 * the interface's namespace. Implementations decide how each argument becomes the message's type
 * and data string.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.message;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.watchon.cast.castsessionid.CastSessionId;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice;
import ca.evtara.fiberemote.ticore.epg.TiteEpgScheduleItemsList;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;

import java.util.List;

public interface CastSenderMessageFactory
{
    CastSenderMessage createDismissEasAlertMessage();

    CastSenderMessage createHeartbeatMessage();

    CastSenderMessage createReconnectMessage();

    CastSenderMessage createScheduleItemsMessage(TiteEpgScheduleItemsList titeEpgScheduleItems);

    CastSenderMessage createSetClosedCaptioningEnabledMessage(boolean enabled);

    CastSenderMessage createSetDescriptiveVideoEnabledMessage(boolean enabled);

    /**
     * Gathers the receiver device, session id, feature configuration, sender version, internal
     * networks, token, data-usage warning flag and TV service in one call, so a single message
     * carries all of them.
     */
    CastSenderMessage createSetupMessage(CastReceiverDevice receiverDevice, CastSessionId castSessionId, FeaturesConfiguration featuresConfiguration, String senderAppVersion, List<AvailableInternalNetwork> availableInternalNetworkList, String token, boolean shouldShowInHomeDataUsageWarning, TvService tvService);

    CastSenderMessage createStopPlaybackMessage();
}
