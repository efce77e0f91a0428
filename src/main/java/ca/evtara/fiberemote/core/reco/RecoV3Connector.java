/*
 * Contract for fetching a named dynamix content list as an operation whose result is a list of
 * envelopes.
 */
package ca.evtara.fiberemote.core.reco;

import ca.evtara.fiberemote.core.reco.dynamix.DynamixItemEnvelop;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface RecoV3Connector
{
    public SCRATCHOperation<List<DynamixItemEnvelop>> getDynamixContentItems(String name, String tvService, String vodProviderMap, String epgChannelMap, String platforms);
}
