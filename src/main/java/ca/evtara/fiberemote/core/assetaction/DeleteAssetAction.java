/*
 * Marker subtype of AssetAction that adds no members of its own.
 */
package ca.evtara.fiberemote.core.assetaction;

public interface DeleteAssetAction extends AssetAction {
}
