/*
 * Base for media player buttons that drive a playback control of the current output target.
 * Whenever the target changes, both observables switch to it. The enabled state is computed by
 * applying a subclass-supplied predicate to the target's playback UI controls configuration. The
 * click action is whatever the subclass returns for that target's MediaControls. Subclasses supply
 * only the predicate and the action, and the enabled and action plumbing stays here.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

abstract class MediaPlayerControlButton extends MediaPlayerButton
{
    /**
     * Built once in the constructor and shared, so every caller of isEnabled() gets the same
     * stream.
     */
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    MediaPlayerControlButton(SCRATCHObservable<MediaOutputTarget> outputTarget, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter)
    {
        super(outputTarget, mediaPlayerEventsAnalyticsReporter);

        // isMediaControlEnabled() is called here, during construction and before any subclass
        // field is assigned. A subclass must therefore return a function that does not rely on its
        // own instance fields, and the function is captured once for the button's lifetime.
        this.isEnabled = outputTarget
                .switchMap(new MediaOutputTargetToMediaControlEnabledFunction(isMediaControlEnabled()))
                .defaultValueOnSubscription(false)
                .distinctUntilChanged()
                .share();
        // switchMap drops the previous target's action stream when the target changes. The
        // function holds this button only weakly, so the stream does not keep the button alive.
        primaryAction = outputTarget
                .switchMap(new PrimaryActionFromOutputTarget(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabled;
    }

    /**
     * Predicate over the current configuration. It is never given a null configuration, because a
     * missing one is turned into false before this is called.
     */
    protected abstract SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled();

    protected abstract SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls mediaControls);

    @Override
    public final SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics()
    {
        return primaryAction;
    }

    /**
     * Asks the subclass for the action of the given target's controls, then widens
     * MediaControlAction to MetaAction<Boolean> so that it fits the primary action type.
     */
    private SCRATCHObservable<MetaAction<Boolean>> primaryActionForOutputTarget(MediaOutputTarget outputTarget)
    {
        return mediaControlAction(outputTarget.controls())
                .map(SCRATCHMappers.<MetaAction<Boolean>>upCast());
    }

    /**
     * Maps each output target to that target's action stream through the parent button, which it
     * reaches through a weak reference.
     */
    private static class PrimaryActionFromOutputTarget extends SCRATCHFunctionWithWeakParent<MediaOutputTarget, SCRATCHObservable<MetaAction<Boolean>>, MediaPlayerControlButton>
    {
        private PrimaryActionFromOutputTarget(MediaPlayerControlButton mediaPlayerControlButton)
        {
            super(mediaPlayerControlButton);
        }

        @Override
        protected SCRATCHObservable<MetaAction<Boolean>> apply(MediaOutputTarget outputTarget, MediaPlayerControlButton parent)
        {
            return parent.primaryActionForOutputTarget(outputTarget);
        }

        /**
         * Fallback stream holding only the shared Unsupported action, which the weak-parent base
         * uses in place of apply.
         */
        @Override
        protected SCRATCHObservable<MetaAction<Boolean>> defaultValue()
        {
            return SCRATCHObservables.<MetaAction<Boolean>>just(MediaControlAction.Unsupported.sharedInstance());
        }
    }

    private static class MediaOutputTargetToMediaControlEnabledFunction implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<Boolean>>
    {
        private final SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabledFunction;

        private MediaOutputTargetToMediaControlEnabledFunction(SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabledFunction)
        {
            this.isMediaControlEnabledFunction = isMediaControlEnabledFunction;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(MediaOutputTarget outputTarget)
        {
            // Maps each configuration state the target emits into an enabled flag, using the
            // predicate the button supplied.
            return outputTarget.playbackUIControlsConfiguration().map(
                    new PlaybackControlsConfigurationToMediaControlEnabledFunction(this.isMediaControlEnabledFunction)
            );
        }

        private static class PlaybackControlsConfigurationToMediaControlEnabledFunction implements SCRATCHFunction<SCRATCHStateData<PlaybackUIControlsConfiguration>, Boolean>
        {
            private final SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabledFunction;

            PlaybackControlsConfigurationToMediaControlEnabledFunction(SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabledFunction)
            {
                this.isMediaControlEnabledFunction = isMediaControlEnabledFunction;
            }

            @Override
            public Boolean apply(SCRATCHStateData<PlaybackUIControlsConfiguration> playbackUIControlsConfigurationState)
            {
                PlaybackUIControlsConfiguration playbackUIControlsConfiguration = playbackUIControlsConfigurationState.getData();
                // A state with no data counts as disabled. For example, a state whose getData() is
                // null yields FALSE without calling the predicate, while a present configuration
                // yields whatever the predicate returns.
                return playbackUIControlsConfiguration == null ? Boolean.FALSE : isMediaControlEnabledFunction.apply(playbackUIControlsConfiguration);
            }
        }
    }
}
