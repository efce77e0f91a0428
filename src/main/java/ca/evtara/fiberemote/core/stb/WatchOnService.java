package ca.evtara.fiberemote.core.stb;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

/**
 * Controls for the active STB, with registration of tuning and playback-state listeners.
 */
public interface WatchOnService extends Serializable {

    interface Listener {
        /**
         * Receives a changed playback state. The change of the playing item itself is reported
         * separately below.
         */
        void onInfoChanged(final PlaybackState playbackState);

        /**
         * Notifies the listener with a {@link PlaybackState} object of what's currently playing.
         *
         * @param currentState
         */
        void onCurrentlyPlayingItemChanged(final PlaybackState currentState);

        /**
         * Deprecated. Implementations may leave it empty, as WatchOnTvWatchListInvalidator does.
         */
        @Deprecated
        void onAwakeStateChanged(final boolean isActiveStandby);

        /**
         * Receives the current state when program time changes.
         */
        void onProgramTimeChange(final PlaybackState currentState);
    }

    /**
     * @param epgChannel
     * @return Boolean state to indicate if the epgChannel is tuned.
     */
    SCRATCHObservable<Boolean> isChannelTuned(final EpgChannel epgChannel);

    /**
     * Power on the STB
     */
    void executePowerOn();

    /**
     * Channel up command
     *
     */
    void executeStbChannelUp();


    /**
     * Channel down command
     *
     */
    void executeStbChannelDown();


    /**
     * Refreshes the current state.
     */
    void refreshState();

    /**
     * Add a tuning service listener
     */
    void registerTuningServiceListener(TuningService.Listener tuningServiceListener);

    /**
     * Remove an added tuning service listener
     */
    void unregisterTuningServiceListener(TuningService.Listener tuningServiceListener);

    /**
     * Add a watch on service listener
     */
    void registerWatchOnServiceListener(WatchOnService.Listener tuningServiceListener);

    /**
     * Remove an added watch on service listener
     */
    void unregisterWatchOnServiceListener(WatchOnService.Listener tuningServiceListener);

    /**
     * @return true if the active stb is powered on, false otherwise
     */
    boolean isStbOn();

    /**
     * @return true if the active stb is available
     */
    boolean isStbAvailable();
}
