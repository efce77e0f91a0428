/*
 * Contract for looking up the PvrChannelData of one PVR by its id.
 */
package ca.evtara.fiberemote.core.pvr;

public interface PvrChannelDataByPvrIdMapper
{
    PvrChannelData channelDataByPvrId(String pvrId);
}
