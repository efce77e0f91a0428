/*
 * Turns a shortcut playback action, plus authorization and fast-channel flags, into a promise of
 * optional overlay feedback, either with text or image only.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv;

import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface FeedbackPromiseFactory {
    SCRATCHPromise<SCRATCHOptional<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>> from(ShortcutPlaybackAction shortcutPlaybackAction, boolean isAuthorized, boolean isFastChannel);
    SCRATCHPromise<SCRATCHOptional<InputFeedback>> fromInput(ShortcutPlaybackAction shortcutPlaybackAction, boolean isAuthorized, boolean isFastChannel);
}
