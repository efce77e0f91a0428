/*
 * Read-only view of the asset, provider and series identifiers of an entry to delete.
 */
package ca.evtara.fiberemote.core.continueenjoying;

public interface ContinueEnjoyingAssetToDelete
{
    String assetId();

    String providerId();

    String seriesId();
}
