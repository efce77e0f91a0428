/*
 * Base for card play buttons, which turns a stream of playable state into visibility and a play
 * action. Subclasses supply two per-playable checks: couldBePlayable drives visibility, and
 * isCurrentlyPlayable gates the action. Each playable emission is switched to the subclass stream
 * through weak-parent mappers, and any state other than success yields false. The primary action
 * pairs the latest playable state with the current-playability flag. It returns a PlayAction that
 * sends a play request to the media player, or the shared no-op action.
 */
package ca.evtara.fiberemote.core.card.buttons.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public abstract class CardPlayButton extends CardButtonExImpl
{
    /**
     * Shared input for both visibility and action; each emission triggers a new subclass check.
     */
    private final SCRATCHObservable<? extends SCRATCHStateData<? extends Playable>> playable;
    private final MediaPlayer mediaPlayer;

    CardPlayButton(SCRATCHObservable<? extends SCRATCHStateData<? extends Playable>> playable, MediaPlayer mediaPlayer)
    {
        this.playable = playable;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return SCRATCHObservables.just(AutomationId.CARD_BUTTON_PLAY);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY.get());
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return couldBePlayable();
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        // A new combined stream is built on every call; the action is rebuilt whenever either the
        // playable state or its current playability emits.
        return new SCRATCHObservableCombinePair<>(playable, isCurrentlyPlayable()).map(new PrimaryActionMapper(mediaPlayer));
    }

    private SCRATCHObservable<Boolean> couldBePlayable()
    {
        // Each playable emission replaces the previous subclass visibility stream.
        return this.playable.switchMap(new CouldBePlayableMapper(this));
    }

    private SCRATCHObservable<Boolean> isCurrentlyPlayable()
    {
        // Same switching as couldBePlayable, but for the current-playability check used by the
        // action.
        return this.playable.switchMap(new IsCurrentlyPlayableMapper(this));
    }

    /**
     * Emits whether the given playable could be played; drives the button visibility.
     */
    protected abstract SCRATCHObservable<Boolean> couldBePlayable(Playable playable);

    /**
     * Emits whether the given playable can be played now; drives the primary action.
     */
    protected abstract SCRATCHObservable<Boolean> isCurrentlyPlayable(Playable playable);

    private static class IsCurrentlyPlayableMapper extends SCRATCHFunctionWithWeakParent<SCRATCHStateData<? extends Playable>, SCRATCHObservable<Boolean>, CardPlayButton>
    {
        IsCurrentlyPlayableMapper(CardPlayButton parent)
        {
            super(parent);
        }

        @Override
        protected SCRATCHObservable<Boolean> apply(SCRATCHStateData<? extends Playable> playableStateData, CardPlayButton parent)
        {
            // Loading or failed playable state is never playable now, so the subclass is not
            // consulted.
            if (!playableStateData.isSuccess())
            {
                return SCRATCHObservables.justFalse();
            }
            return parent.isCurrentlyPlayable(playableStateData.getData());
        }

        /**
         * Fallback stream from the weak-parent base, kept as false to match the non-success case.
         */
        @Override
        protected SCRATCHObservable<Boolean> defaultValue()
        {
            return SCRATCHObservables.justFalse();
        }
    }

    private static class CouldBePlayableMapper extends SCRATCHFunctionWithWeakParent<SCRATCHStateData<? extends Playable>, SCRATCHObservable<Boolean>, CardPlayButton>
    {
        CouldBePlayableMapper(CardPlayButton parent)
        {
            super(parent);
        }

        @Override
        protected SCRATCHObservable<Boolean> apply(SCRATCHStateData<? extends Playable> playableStateData, CardPlayButton parent)
        {
            // As in IsCurrentlyPlayableMapper, non-success state hides the button without asking
            // the subclass.
            if (!playableStateData.isSuccess())
            {
                return SCRATCHObservables.justFalse();
            }
            return parent.couldBePlayable(playableStateData.getData());
        }

        @Override
        protected SCRATCHObservable<Boolean> defaultValue()
        {
            return SCRATCHObservables.justFalse();
        }
    }

    /**
     * Action that starts playback of one fixed playable through the given media player.
     */
    public static class PlayAction implements MetaAction<Boolean>
    {
        private final Playable playable;
        private final MediaPlayer mediaPlayer;

        public PlayAction(Playable playable, MediaPlayer mediaPlayer)
        {
            this.playable = playable;
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Builds the play request from the playable and returns the player's promise
            // unchanged, so the caller sees the player's result or failure.
            return mediaPlayer.play(PlayRequestUtils.playRequest(playable));
        }
    }

    private static class PrimaryActionMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<? extends SCRATCHStateData<? extends Playable>, Boolean>, MetaAction<Boolean>>
    {
        private final MediaPlayer mediaPlayer;

        PrimaryActionMapper(MediaPlayer mediaPlayer)
        { this.mediaPlayer = mediaPlayer; }

        @Override
        public MetaAction<Boolean> apply(SCRATCHObservableCombinePair.PairValue<? extends SCRATCHStateData<? extends Playable>, Boolean> values)
        {
            SCRATCHStateData<? extends Playable> playableStateData = values.first();
            // Read before the success check; it may be null here, which the condition below
            // handles.
            Playable playable = values.first().getData();
            boolean isCurrentlyPlayable = values.second();

            // All three must hold: for example, success with data and a current-playability flag
            // of false gives the no-op; success with data and true gives a PlayAction.
            if (playableStateData.isSuccess() && playable != null && isCurrentlyPlayable)
            {
                return new PlayAction(playable, mediaPlayer);
            }
            else
            {
                // no playable data or not playable now: take no action
                return MetaAction.BooleanNone.sharedInstance();
            }
        }
    }
}
