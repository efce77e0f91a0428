/*
 * Exposes the position sent as the body of a VOD bookmark request.
 */
package ca.evtara.fiberemote.ticore.vod.operation;

public interface SetVodBookmarkParameter
{
    int position();
}
