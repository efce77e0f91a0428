/*
 * Callback notified when schedule item state changes for all channels.
 */
package ca.evtara.fiberemote.core.epg;

public interface ChannelsScheduleItemStateChangeListener {
	void onAllChannelScheduleItemStateChange();
}
