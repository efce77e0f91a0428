/*
 * Provides the shared base for skip buttons. Subclasses supply the raw skip action through
 * mediaControlSkipAction, and this class wraps it so that the accessibility service announces
 * playback progress after the action succeeds. The progress stream and the accessibility service
 * come from the subclass constructor and are handed unchanged to each wrapper.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.accessibility.callback.AccessibilitySkipProgressAnnouncementCallback;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSkipButton;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

abstract class MediaPlayerSkipBackForwardButton extends MediaPlayerControlButton implements MetaSkipButton
{
    private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress;
    private final AccessibilityService accessibilityService;

    MediaPlayerSkipBackForwardButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable,
                                     MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                                     SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress,
                                     AccessibilityService accessibilityService)
    {
        super(mediaOutputTargetObservable, mediaPlayerEventsAnalyticsReporter);
        this.playableProgress = playableProgress;
        this.accessibilityService = accessibilityService;
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(final MediaControls mediaControls)
    {
        // Each call builds a fresh wrapper and calls mediaControlSkipAction again, so the subclass
        // action is obtained per call.
        return SCRATCHObservables.just(new SkipMediaControlAction(mediaControlSkipAction(mediaControls), accessibilityService, playableProgress));
    }

    /**
     * Subclasses return the unwrapped control action for their skip direction. The wrapper calls
     * execute() on it directly, so a null here would fail at execution.
     */
    abstract MediaControlAction mediaControlSkipAction(final MediaControls mediaControls);

    /**
     * Decorates another action: execution is delegated to it, and only success handling is added.
     */
    private static class SkipMediaControlAction extends BaseMediaControlAction
    {
        private final MediaControlAction action;
        private final AccessibilityService accessibilityService;
        private final SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress;

        SkipMediaControlAction(MediaControlAction action,
                               AccessibilityService accessibilityService,
                               SCRATCHObservable<SCRATCHStateData<PlayableProgress>> playableProgress)
        {
            super();
            this.action = action;
            this.accessibilityService = accessibilityService;
            this.playableProgress = playableProgress;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            final SCRATCHPromise<Boolean> promise = action.execute();
            // The announcement callback is attached only on success, so a failed skip triggers no
            // announcement.
            return promise.onSuccess(new AccessibilitySkipProgressAnnouncementCallback(accessibilityService, playableProgress));
        }
    }
}
