/*
 * Declares a factory that builds a maximum bitrate stream from four inputs: the fullscreen flag,
 * the active flag, the optional session configuration bundle and the maximum supported resolution.
 */
package ca.evtara.fiberemote.core.media.output.impl;

import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public interface MaxBitrateObservableFactory
{
    SCRATCHObservable<Integer> maxBitrate(final SCRATCHObservable<Boolean> isFullscreen,
                                          final SCRATCHObservable<Boolean> isActive,
                                          SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> sessionConfigurationBundle,
                                          SCRATCHObservable<Resolution> maxSupportedResolution);
}
