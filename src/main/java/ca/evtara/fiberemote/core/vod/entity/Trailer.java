/*
 * Subtype of VodAsset that adds no members of its own.
 */
package ca.evtara.fiberemote.core.vod.entity;

public interface Trailer extends VodAsset {
}
