/*
 * Supplies a fixed autotune configuration with no network access: getConfiguration ignores its URL
 * template and returns a promise that is already resolved.
 */
package ca.evtara.fiberemote.core.autotune.impl;

import ca.evtara.fiberemote.core.autotune.AutotuneConfiguration;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationConnector;
import ca.evtara.fiberemote.core.autotune.AutotuneConfigurationImpl;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class MockAutotuneConfigurationConnector implements AutotuneConfigurationConnector
{
    @Override
    public SCRATCHPromise<AutotuneConfiguration> getConfiguration(String urlTemplate)
    {
        // A new object is built on each call, always with refresh delay 300, live duration 30,
        // artwork duration 10 and channel 451.
        return SCRATCHPromise.resolved(AutotuneConfigurationImpl.builder().refreshDelayInSeconds(300).liveDurationInSeconds(30).artworkDurationInSeconds(10).channelNumber(451).build());
    }
}
