/*
 * Consumer that records a multi-factor login success analytics event each time it is called; the
 * session argument is never read, and the class has no fields and is Serializable.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsLog;
import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationSession;

import com.dralanor.scratch.core.event.SCRATCHConsumer;

import java.io.Serializable;

public class LogMultiFactorLoginSuccess implements SCRATCHConsumer<FonseV5AuthenticationSession>, Serializable {

    @Override
    public void accept(FonseV5AuthenticationSession authenticationSession) {
        FonseAnalyticsLog.event(FonseAnalyticsEventName.MULTIFACTOR_LOGIN_SUCCESS);
    }
}
