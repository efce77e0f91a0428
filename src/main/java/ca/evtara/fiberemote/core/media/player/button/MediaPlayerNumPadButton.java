/*
 * Provides the media player button that opens the remote keypad. Its single action is built once
 * in the constructor around the MetaUserInterfaceService. That action ignores the MediaControls
 * passed to mediaControlAction() and is returned on every call. Executing it asks the service to
 * present the keypad, then resolves true at once. The button is enabled under every playback
 * controls configuration. Its description, automation id, analytics event name and image are fixed
 * static observables shared by all instances.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.control.action.impl.BaseMediaControlAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class MediaPlayerNumPadButton extends MediaPlayerControlButton
{
    private final static SCRATCHObservable<String>                   ACCESSIBLE_DESCRIPTION = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_NUM_PAD.get());
    private final static SCRATCHObservable<AutomationId>             AUTOMATION_ID          = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_NUM_PAD);
    private final static SCRATCHObservable<FonseAnalyticsEventName>  ANALYTICS_EVENT_NAME   = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_NUM_PAD);
    private final static SCRATCHObservable<MetaButtonEx.Image> IMAGE                  = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_NUM_PAD);

    /**
     * Each button holds one action object, reused for every MediaControls passed in.
     */
    private final SCRATCHObservable<MediaControlAction> mediaControlActionObservable;

    public MediaPlayerNumPadButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter, MetaUserInterfaceService metaUserInterfaceService)
    {
        super(mediaOutputTarget, mediaPlayerEventsAnalyticsReporter);
        // The explicit type argument makes just() yield an observable of MediaControlAction,
        // matching the field's type.
        this.mediaControlActionObservable = SCRATCHObservables.<MediaControlAction>just(new PresentRemoteKeyPadAction(metaUserInterfaceService));
    }

    @Override
    protected SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean> isMediaControlEnabled()
    {
        // No configuration flag is consulted, so configuration never disables this control.
        return new IsMediaControlEnabledMapper();
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls mediaControls)
    {
        // The mediaControls argument is not used; the same prebuilt action is always returned.
        return mediaControlActionObservable;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return ACCESSIBLE_DESCRIPTION;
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
        return IMAGE;
    }

    private static class IsMediaControlEnabledMapper implements SCRATCHFunction<PlaybackUIControlsConfiguration, Boolean>
    {
        @Override
        public Boolean apply(PlaybackUIControlsConfiguration input)
        {
            // Returns true for any input, including null, since the input is never read.
            return true;
        }
    }

    private static class PresentRemoteKeyPadAction extends BaseMediaControlAction
    {
        private final MetaUserInterfaceService metaUserInterfaceService;

        PresentRemoteKeyPadAction(MetaUserInterfaceService metaUserInterfaceService)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            metaUserInterfaceService.presentRemoteKeypad();
            // Resolves to true as soon as presentRemoteKeypad() returns. Nothing about whether the
            // keypad is actually displayed is checked.
            return SCRATCHPromise.resolved(true);
        }
    }
}
