/*
 * Registers a push token with its registration body, resolving to no content when the promise
 * completes.
 */
package ca.evtara.fiberemote.core.notification.push;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface NotificationConnector {

    SCRATCHPromise<SCRATCHNoContent> registerToken(
            String token,
            NotificationRegistrationBody info
    );
}
