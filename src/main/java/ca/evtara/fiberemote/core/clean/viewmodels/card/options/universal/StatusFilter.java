/*
 * A filter that accepts an asset action only when its status is the one given at construction.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.ticore.filters.Filter;

public class StatusFilter implements Filter<AssetAction>
{
    private final AssetAction.Status status;

    public StatusFilter(AssetAction.Status status)
    {
        this.status = status;
    }

    @Override
    public boolean passesFilter(AssetAction action)
    {
        // Statuses are compared by identity.
        return action.status() == status;
    }
}
