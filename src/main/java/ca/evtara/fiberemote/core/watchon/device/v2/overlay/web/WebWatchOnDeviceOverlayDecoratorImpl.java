/*
 * Specializes the watch-on-device overlay for the web. It adds a mute toggle and a volume control,
 * both tied to the output target that the base overlay also receives. It replaces the channel and
 * title labels with two playable information lines from the button factory. It merges the status
 * text with both lines into one accessible description. It also derives the current media from the
 * output target and combines it with the recently watched channel to get the last played media.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.web;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistration;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.button.MetaButtonHiddenWhenDisabledWrapper;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerStatusLabelFactory;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecoratorImpl;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayMappers;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

@SuppressWarnings("unused")
public class WebWatchOnDeviceOverlayDecoratorImpl extends WatchOnDeviceOverlayDecoratorImpl
{
    private final MetaButtonEx toggleMuteButton;
    private final VolumeControl volumeControl;
    private final SCRATCHObservable<SCRATCHOptional<Media>> media;
    private final SCRATCHObservable<SCRATCHOptional<Media>> lastPlayedMedia;
    private final MetaLabel playableInformationLine1;
    private final MetaLabel playableInformationLine2;
    private final SCRATCHObservable<String> playableInfoAccessibleDescription;
    private final HandheldService handheldService;

    public WebWatchOnDeviceOverlayDecoratorImpl(
            SCRATCHObservable<MediaPlayer.Mode> mode,
            SCRATCHObservable<MediaOutputTarget> mediaOutputTarget,
            AccessibilityService accessibilityService,
            SCRATCHTimerFactory timerFactory,
            MediaPlayerButtonFactory buttonFactory,
            ApplicationPreferences applicationPreferences,
            SCRATCHDispatchQueue backgroundDispatchQueue,
            MediaPlayerOverlayInteractionHelper mediaPlayerOverlayInteractionHelper,
            MediaPlayerStatusLabelFactory mediaPlayerStatusLabelFactory,
            PlayableImageFlowFactory playableImageFlowFactory,
            IntegrationTestComponentRegistration<WatchOnDeviceOverlayDecorator> watchOnDeviceIntegrationTestRegistrationEx,
            HandheldService handheldService,
            RecentlyWatchedService recentlyWatchedService)
    {
        // The base overlay is constructed first. statusLabel(), used further down, comes from it
        // and is only callable after this point.
        super(mode, mediaOutputTarget, accessibilityService, timerFactory, buttonFactory, applicationPreferences, backgroundDispatchQueue, mediaPlayerOverlayInteractionHelper, mediaPlayerStatusLabelFactory, playableImageFlowFactory, watchOnDeviceIntegrationTestRegistrationEx);

        SCRATCHObservable<EpgChannel> lastWatchedChannelObservable = recentlyWatchedService.lastWatchedChannelObservable();

        toggleMuteButton = buttonFactory.toggleMuteButton();
        // The volume control gets the same mediaOutputTarget observable that was handed to the
        // base overlay. Its spoken value therefore tracks the same target.
        volumeControl = new VolumeControl(mediaOutputTarget);

        this.media = mediaOutputTarget.compose(MediaOutputTargetTransformers.asMedia());

        // Combines the current media with the last watched channel. The mapper is handed those
        // same two sources, in the order they were appended.
        this.lastPlayedMedia = SCRATCHObservableCombineLatest.builder()
                .append(media)
                .append(lastWatchedChannelObservable)
                .buildEx()
                .map(WatchOnDeviceOverlayMappers.asLastMedia(media, lastWatchedChannelObservable));

        playableInformationLine1 = buttonFactory.playableInformationLine1();
        playableInformationLine2 = buttonFactory.playableInformationLine2();

        playableInfoAccessibleDescription = SCRATCHObservableCombineLatest.builder()
                .append(statusLabel())
                .append(playableInformationLine2.accessibleDescription())
                .append(playableInformationLine1.accessibleDescription())
                .buildEx()
                .debounce(SCRATCHDuration.ofMillis(100))
                .map(new PlayableInformationAccessibleDescription(statusLabel(), playableInformationLine2.accessibleDescription(), playableInformationLine1.accessibleDescription()))
                .distinctUntilChanged()
                .share();

        this.handheldService = handheldService;
    }

    @Override
    public MetaButtonEx recordButton()
    {
        // The base class's record button is passed through
        // MetaButtonHiddenWhenDisabledWrapper.wrap on every call to this override.
        return MetaButtonHiddenWhenDisabledWrapper.wrap(super.recordButton());
    }

    @Override
    public MetaLabel channelInformationLabel()
    {
        return this.playableInformationLine1;
    }

    @Override
    public SCRATCHObservable<String> playableInformationAccessibleDescription()
    {
        // Returns the single chain built in the constructor rather than building a new one for
        // each caller.
        return this.playableInfoAccessibleDescription;
    }

    @Override
    public MetaLabel titleLabel()
    {
        return this.playableInformationLine2;
    }
}
