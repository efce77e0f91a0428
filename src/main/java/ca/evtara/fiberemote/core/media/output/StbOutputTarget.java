package ca.evtara.fiberemote.core.media.output;

import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

/**
 * Output target for a set-top box. selectStbIfNeeded and powerOn are the steps to get an active,
 * powered-on box.
 */
public interface StbOutputTarget extends MediaOutputTarget {
    /**
     * Returns whether the current STB is powered on or not.
     */
    SCRATCHObservable<Boolean> isPoweredOn();

    /**
     * Returns whether there is an STB selected.
     */
    SCRATCHObservable<Boolean> isStbActive();

    /**
     * The currently active STB, if any.
     */
    SCRATCHObservable<SCRATCHStateData<WatchableDevice>> activeStb();

    /**
     * The current {@link PlaybackState} information.
     */
    SCRATCHObservable<SCRATCHStateData<PlaybackState>> playbackState();

    /**
     * Selects a STB if none is selected.
     */
    SCRATCHPromise<Boolean> selectStbIfNeeded();

    /**
     * Power on the STB.
     */
    SCRATCHPromise<Boolean> powerOn();

    /**
     * Progress of the current playable, wrapped in state data so pending and failed states are
     * distinct from a value.
     */
    SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress();
}
