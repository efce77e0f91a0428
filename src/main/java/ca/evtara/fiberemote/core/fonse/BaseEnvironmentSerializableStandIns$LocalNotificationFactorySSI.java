/*
 * Carries no fields and answers doReadResolve with the LocalNotificationFactory from the
 * environment current at that moment.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.notification.local.impl.LocalNotificationFactory;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

/**
 * On deserialization, resolves to the current environment's LocalNotificationFactory.
 */
class BaseEnvironmentSerializableStandIns$LocalNotificationFactorySSI extends SerializableStandIn<LocalNotificationFactory>
{

    @Override
    protected LocalNotificationFactory doReadResolve()
    {
        // Looked up per call rather than cached; needs a non-null current environment or throws
        // NullPointerException.
        return EnvironmentFactory.currentEnvironment.provideLocalNotificationFactory();
    }

}
