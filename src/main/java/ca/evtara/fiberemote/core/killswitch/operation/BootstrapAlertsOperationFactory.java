/*
 * Holds the application name, version, connector and flavor fixed at construction. Each call to
 * createOperation asks the connector for a new alert-fetch operation with those same identifiers,
 * the flavor giving its identifier string.
 */
package ca.evtara.fiberemote.core.killswitch.operation;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public class BootstrapAlertsOperationFactory
{
    private final String applicationName;
    private final String version;
    private final KillSwitchConnector killSwitchConnector;
    private final CoreFlavor flavor;

    public BootstrapAlertsOperationFactory(String applicationName, String version, KillSwitchConnector killSwitchConnector, CoreFlavor flavor)
    {
        this.applicationName = applicationName;
        this.version = version;
        this.killSwitchConnector = killSwitchConnector;
        this.flavor = flavor;
    }

    public SCRATCHOperation<SCRATCHOptional<BootstrapAlertInfo>> createOperation()
    {
        // Arguments follow the connector's order: application, version, then flavor identifier.
        // KillSwitchObservableWithBackgroundRefresh starts the returned operation itself.
        return killSwitchConnector.getAlertInfo(applicationName, version, flavor.getIdentifier());
    }
}
