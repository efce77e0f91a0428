/*
 * Declares the one call that builds an operation to fetch the optional bootstrap alert for an
 * application, version and flavour.
 */
package ca.evtara.fiberemote.core.killswitch.operation;

import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface KillSwitchConnector {

    /**
     * Parameters come in the order application, version, flavour, while the request path below
     * orders them application, flavour, version.
     */
    public SCRATCHOperation<SCRATCHOptional<BootstrapAlertInfo>> getAlertInfo(String application,
                                                                              String version,
                                                                              String flavour);

}
