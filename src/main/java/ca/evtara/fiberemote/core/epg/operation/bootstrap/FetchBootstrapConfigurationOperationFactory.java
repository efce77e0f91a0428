/*
 * Declares how to create an operation that yields BootstrapData, given a holder with a parental
 * control bundle value and uri.
 */
package ca.evtara.fiberemote.core.epg.operation.bootstrap;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface FetchBootstrapConfigurationOperationFactory {

    SCRATCHOperation<BootstrapData> newFetchBootstrapConfigurationOperation(ParentalControlBundleCache parentalControlBundleCache);

    class ParentalControlBundleCache {
        public String value;
        public String uri;
    }
}
