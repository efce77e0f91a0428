/*
 * Adapts a WatchOnDeviceController to the playback decorator contract. Most streams and every
 * picture-in-picture call pass straight through to the controller. Closed captioning comes from
 * the settings helper instead. The bitrate cap is assembled from four streams. The one event this
 * class owns is the stop signal. On each attach it is fed from two sources: the controller's stop
 * event and any onboarding step other than NO_STEP. Those subscriptions belong to that attach's
 * subscription manager.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.playback;

import ca.evtara.fiberemote.core.media.output.impl.MaxBitrateObservableFactory;
import ca.evtara.fiberemote.core.onboarding.OnBoardingSectionStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;
import ca.evtara.fiberemote.core.watchon.device.AudioTrackHelper;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceController;
import ca.evtara.fiberemote.core.watchon.device.v2.external.protection.ExternalProtectionDetection;
import ca.evtara.fiberemote.core.watchon.device.v2.external.protection.ExternalProtectionDetectionImpl;
import ca.evtara.fiberemote.core.watchon.device.v2.pip.MediaPlayerPictureInPictureProvider;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackAction;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

public class PlaybackDecoratorImpl extends SCRATCHAttachableMultipleTimes implements PlaybackDecorator
{
    /**
     * Created once with the instance and never replaced by doAttach. The same event object is
     * therefore returned before, during and between attaches.
     */
    private final SCRATCHEvent<SCRATCHNoContent> stopPlaybackEvent = SCRATCHObservables.event();
    private final WatchOnDeviceController delegate;
    private final ApplicationSettingsHelper accessibilityHelper;
    private final MaxBitrateObservableFactory maxBitrateObservableFactory;
    private final ExternalProtectionDetection externalProtectionDetection;
    /**
     * Parsed once from the preference string at construction. A later change to that preference is
     * not seen by this instance.
     */
    private final List<String> descriptiveVideoAudioTrackIdentifiers;

    public PlaybackDecoratorImpl(WatchOnDeviceController delegate,
                                 ApplicationSettingsHelper accessibilityHelper,
                                 ApplicationPreferences applicationPreferences,
                                 MaxBitrateObservableFactory maxBitrateObservableFactory)
    {
        this.delegate = delegate;
        this.accessibilityHelper = accessibilityHelper;
        this.maxBitrateObservableFactory = maxBitrateObservableFactory;

        // One detection object is built per decorator, on the same controller that backs every
        // other method here.
        this.externalProtectionDetection = new ExternalProtectionDetectionImpl(delegate);

        descriptiveVideoAudioTrackIdentifiers = AudioTrackHelper.getDescriptiveVideoAudioTrackIdentifiers(applicationPreferences.getString(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DESCRIPTIVE_VIDEO_AUDIO_TRACK_IDENTIFIERS));
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager scratchSubscriptionManager)
    {
        // The base attach runs first, so its behavior is kept before this class adds subscriptions
        // to the same manager.
        super.doAttach(scratchSubscriptionManager);
        // Every onboarding step except NO_STEP is reduced to a payload-free stop. For example, a
        // pending step produces one stop notification, while NO_STEP produces nothing.
        delegate.getNextOnBoardingStep()
                .filter(new HasOnBoardingStepFilter())
                .map(SCRATCHMappers.<OnBoardingStep>toNoContent())
                .subscribe(new EmitEventOnNext(scratchSubscriptionManager, stopPlaybackEvent));

        // The controller's own stops feed the same event. Subscribers therefore cannot tell which
        // of the two sources caused a given stop.
        delegate.stopPlaybackEvent().subscribe(new EmitEventOnNext(scratchSubscriptionManager, stopPlaybackEvent));
    }

    @Override
    public SCRATCHObservable<Integer> seekToPositionEvent()
    {
        return delegate.absoluteStreamPositionEvent();
    }

    @Override
    public SCRATCHObservable<Integer> playbackSpeed()
    {
        return delegate.playbackSpeed();
    }

    @Override
    public SCRATCHObservable<Boolean> isPlaybackSpeedAltered()
    {
        return delegate.isPlaybackSpeedAltered();
    }

    @Override
    public SCRATCHObservable<Integer> seekToLivePositionEvent()
    {
        return delegate.absoluteLiveStreamPositionEvent();
    }

    @Override
    public SCRATCHObservable<Boolean> isClosedCaptioningEnabled()
    {
        // Caption state follows the closed captioning application setting, not the controller.
        return accessibilityHelper.isApplicationSettingEnabledObservable(ApplicationSetting.CLOSED_CAPTIONING);
    }

    @Override
    public SCRATCHObservable<Integer> maxBitrate()
    {
        // Each call passes four inputs to the factory: the controller's PiP-active, speed-altered
        // and requested-resolution streams, plus this class's session configuration stream, which
        // is itself the controller's.
        return maxBitrateObservableFactory.maxBitrate(delegate.isPictureInPictureActive(),
              delegate.isPlaybackSpeedAltered(),
              playbackSessionConfigurationBundle(),
              delegate.requestedVideoResolution());
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfigurationBundle()
    {
        return delegate.playbackSessionConfigurationBundle();
    }

    @Override
    public SCRATCHObservable<PlaybackAction> playbackEvent()
    {
        return delegate.playbackAction();
    }

    @Override
    public void setPictureInPictureProvider(MediaPlayerPictureInPictureProvider.PictureInPictureProvider pictureInPictureProvider)
    {
        delegate.setPictureInPictureProvider(pictureInPictureProvider);
    }

    @Override
    public void setIsPictureInPicturePossible(boolean isPictureInPicturePossible)
    {
        delegate.setIsPictureInPicturePossible(isPictureInPicturePossible);
    }

    @Override
    public void setIsPictureInPictureActive(boolean isPictureInPictureActive)
    {
        delegate.setIsPictureInPictureActive(isPictureInPictureActive);
    }

    @Override
    public SCRATCHObservable<Boolean> isPictureInPictureBlocked()
    {
        return delegate.isPictureInPictureBlocked();
    }

    @Override
    public void notifyOverlayVisibility(boolean visible)
    {
        delegate.notifyOverlayVisibility(visible);
    }

    @Override
    public ExternalProtectionDetection externalProtectionDetection()
    {
        return externalProtectionDetection;
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> stopPlaybackEvent()
    {
        return stopPlaybackEvent;
    }

    /**
     * Uses a reference comparison against the NO_STEP constant, so only that exact object is
     * filtered out.
     */
    private static class HasOnBoardingStepFilter implements SCRATCHFilter<OnBoardingStep>
    {
        @Override
        public boolean passesFilter(OnBoardingStep onBoardingStep)
        {
            return onBoardingStep != OnBoardingSectionStep.NO_STEP;
        }
    }

    /**
     * Hands the subscription manager to its base callback and ignores the value it receives. Every
     * item that arrives becomes one notification of the shared no-content instance on the target
     * event.
     */
    private static class EmitEventOnNext extends SCRATCHBaseObservableCallback<SCRATCHNoContent>
    {

        private final SCRATCHEvent<SCRATCHNoContent> event;

        private EmitEventOnNext(SCRATCHSubscriptionManager scratchSubscriptionManager, SCRATCHEvent<SCRATCHNoContent> event)
        {
            super(scratchSubscriptionManager);
            this.event = event;
        }

        @Override
        protected void onEvent(SCRATCHNoContent content)
        {
            event.notifyEvent(SCRATCHNoContent.sharedInstance());
        }
    }
}
