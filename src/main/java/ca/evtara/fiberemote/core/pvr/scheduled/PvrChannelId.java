/*
 * Identifies a channel for recording by a single string id.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

public interface PvrChannelId
{
    String id();
}
