/*
 * Contract for fetching the error mapping list asynchronously for a given TV service,
 * organization, client name and client version.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.List;

public interface ErrorMappingV1Connector {

    SCRATCHPromise<List<ErrorInfo>> fetchErrorMapping(String tvServiceName, String organizationName, String clientName, String clientVersion);

}
