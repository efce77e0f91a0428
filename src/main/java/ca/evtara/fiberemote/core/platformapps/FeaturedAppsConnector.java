/*
 * Contract for fetching the featured apps for a given path and language as an operation.
 */
package ca.evtara.fiberemote.core.platformapps;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface FeaturedAppsConnector
{
    public SCRATCHOperation<List<FeaturedApp>> getFeaturedApps(String path, String language);
}
