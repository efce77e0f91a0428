/*
 * Builds the button that closes the media player. Its accessibility text is fixed at construction
 * by the Mode passed in, and its image, automation id and analytics name are constant. Its action
 * follows the output target: the target's supported player modes are reduced to whether HIDDEN is
 * among them, and that flag picks a real close action or a no-op. Clicking therefore does nothing
 * on targets that cannot hide the player.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public class MediaPlayerCloseButton extends MediaPlayerButton
{
    /**
     * Resolved once in the constructor, so the text does not follow later changes of locale or
     * mode.
     */
    private final SCRATCHObservable<String> accessibleDescription;
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.HEADER_BUTTON_CLOSE);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_CLOSE);
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    public MediaPlayerCloseButton(MediaPlayer mediaPlayer, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter, Mode mode)
    {
        super(mediaPlayer.outputTarget(), mediaPlayerEventsAnalyticsReporter);

        this.accessibleDescription = SCRATCHObservables.just(getAccessibleDescriptionForMode(mode));
        this.image = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_CLOSE);

        // The pipeline runs from output target to supported modes, then to a contains-HIDDEN flag,
        // then to an action. For example, a target supporting {HIDDEN} yields a new
        // CloseMediaPlayerAction, and a target supporting {} yields the shared BooleanNone.
        this.primaryAction = mediaPlayer.outputTarget()
                .compose(MediaOutputTargetTransformers.asSupportedModes())
                .map(SCRATCHMappers.contains(MediaPlayer.Mode.HIDDEN))
                .map(new CloseMediaPlayerIfSupportedPrimaryAction(mediaPlayer))
                .distinctUntilChanged();
    }

    /**
     * Picks the localized close text for fullscreen or picture-in-picture. A null mode throws
     * NullPointerException from the switch, and any constant not listed here throws
     * UnexpectedEnumValueException.
     */
    private static String getAccessibleDescriptionForMode(Mode mode)
    {
        switch (mode)
        {
            case FULLSCREEN:
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_CLOSE.get();
            case PICTURE_IN_PICTURE:
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_CLOSE_PICTURE_IN_PICTURE.get();
            default:
                throw new UnexpectedEnumValueException(mode);
        }
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName()
    {
        return ANALYTICS_EVENT_NAME;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics()
    {
        return primaryAction;
    }

    /**
     * Turns the HIDDEN-supported flag into an action and holds the player so that it can build the
     * close action.
     */
    private static class CloseMediaPlayerIfSupportedPrimaryAction implements SCRATCHFunction<Boolean, MetaAction<Boolean>>
    {
        private final MediaPlayer mediaPlayer;

        CloseMediaPlayerIfSupportedPrimaryAction(MediaPlayer mediaPlayer)
        {
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public MetaAction<Boolean> apply(Boolean supported)
        {
            // The Boolean is unboxed, so it must not be null. A false value gives the shared no-op
            // action, and a true value gives a new action on each emission.
            return !supported ? MetaAction.BooleanNone.sharedInstance() : new CloseMediaPlayerAction(mediaPlayer);
        }
    }

    private static class CloseMediaPlayerAction implements MetaAction<Boolean>
    {
        private final MediaPlayer mediaPlayer;

        CloseMediaPlayerAction(MediaPlayer mediaPlayer)
        {
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Returns the player's close promise directly, passing a fixed string that names this
            // action as the caller.
            return mediaPlayer.close("MediaPlayerCloseButton.CloseMediaPlayerAction");
        }
    }

    /**
     * Only selects the accessibility text, and nothing else about the button depends on it.
     */
    public enum Mode
    {
        FULLSCREEN,
        PICTURE_IN_PICTURE,
    }
}
