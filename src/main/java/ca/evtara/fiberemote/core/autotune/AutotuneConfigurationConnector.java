/*
 * Fetches the autotune configuration for a TV account asynchronously, as a promise.
 */
package ca.evtara.fiberemote.core.autotune;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface AutotuneConfigurationConnector {
    
    SCRATCHPromise<AutotuneConfiguration> getConfiguration(String tvAccount);

}
