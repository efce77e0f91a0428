/*
 * Holds no state and hands back the DebugPushNotificationService of whichever environment is
 * current when doReadResolve is called.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.notification.push.DebugPushNotificationService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's DebugPushNotificationService.
 */
class BaseEnvironmentSerializableStandIns$DebugPushNotificationServiceSSI extends SerializableStandIn<DebugPushNotificationService>
{

    @Override
    protected DebugPushNotificationService doReadResolve()
    {
        // The environment is looked up per call, so a null currentEnvironment throws
        // NullPointerException.
        return EnvironmentFactory.currentEnvironment.provideDebugPushNotificationService();
    }

}
