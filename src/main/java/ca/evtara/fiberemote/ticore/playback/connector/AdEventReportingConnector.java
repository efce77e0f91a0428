package ca.evtara.fiberemote.ticore.playback.connector;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Ad events are fire-and-forget pings to a URL; only success or failure comes back, never a body.
 */
public interface AdEventReportingConnector {

	/**
	 * 
	 * @param url The fully qualified fire and forget URL to ping
	 * @return A NoContent response indicating the success or failure of the request
	 */
	SCRATCHOperation<SCRATCHNoContent> reportAdEvent(final String url);
}
