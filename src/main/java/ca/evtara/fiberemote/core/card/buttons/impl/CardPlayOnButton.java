/*
 * Play button whose label, automation id and accessibility text follow the media player's current
 * output target (device, cast target or set-top box), while visibility and action come from a
 * playback availability service. Both checks OR a TV result, computed once per playable, with a
 * device result stream. The device result counts as true only when its state data succeeded with a
 * non-null value. The image is fixed.
 */
package ca.evtara.fiberemote.core.card.buttons.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.transfomers.MapOutputTargetToValue;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.watchon.airplay.DeviceOutputTargetDestinationScreen;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class CardPlayOnButton extends CardPlayButton
{
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final SCRATCHObservable<AutomationId> automationId;
    private final SCRATCHObservable<String> label;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<MetaButtonEx.Image> image;

    public CardPlayOnButton(SCRATCHObservable<? extends SCRATCHStateData<? extends Playable>> playable, MediaPlayer mediaPlayer, PlaybackAvailabilityService playbackAvailabilityService)
    {
        super(playable, mediaPlayer);

        this.playbackAvailabilityService = playbackAvailabilityService;
        // distinctUntilChanged keeps repeated emissions of the same target from recomputing the
        // id; the label below does the same.
        this.automationId = mediaPlayer.outputTarget().distinctUntilChanged().compose(new OutputTargetAutomationIdMapper());
        this.label = mediaPlayer.outputTarget().distinctUntilChanged().compose(new OutputTargetLabelMapper());
        // switchMap is used because a device target's text depends on its own destination-screen
        // stream; a target change drops the previous one.
        this.accessibleDescription = mediaPlayer.outputTarget().distinctUntilChanged().switchMap(new OutputTargetAccessibilityDescriptionMapper());
        this.image  = SCRATCHObservables.just(MetaButtonEx.Image.PLAY_ON_DEVICE);
    }

    @Override
    protected SCRATCHObservable<Boolean> couldBePlayable(Playable playable)
    {
        // The TV result is read once, when the base class switches to this playable, and wrapped
        // as a constant; it is re-read only when the playable stream emits again.
        SCRATCHObservable<Boolean> couldBePlayableOnTv = SCRATCHObservables.just(playbackAvailabilityService.couldBePlayableOnTv(playable));
        SCRATCHObservable<Boolean> couldBePlayableOnDeviceObservable = playbackAvailabilityService.couldBePlayableOnDeviceObservable(playable).map(new IsPlayableConditionRespected());
        // Visible if either source is true. For example, TV false with device success(true) gives
        // true, while TV false with the device still loading gives false.
        return new SCRATCHObservableCombinePair<Boolean, Boolean>(couldBePlayableOnTv, couldBePlayableOnDeviceObservable).map(Mappers.anyIsTrue());
    }

    @Override
    protected SCRATCHObservable<Boolean> isCurrentlyPlayable(Playable playable)
    {
        SCRATCHObservable<Boolean> isCurrentlyPlayableOnTv = SCRATCHObservables.just(playbackAvailabilityService.isCurrentlyPlayableOnTv(playable));
        // Same combination as couldBePlayable, using the current-playability checks; this gates
        // the play action in the base class.
        SCRATCHObservable<Boolean> isCurrentlyPlayableOnDeviceObservable = playbackAvailabilityService.isCurrentlyPlayableOnDeviceObservable(playable).map(new IsPlayableConditionRespected());
        return new SCRATCHObservableCombinePair<Boolean, Boolean>(isCurrentlyPlayableOnTv, isCurrentlyPlayableOnDeviceObservable).map(Mappers.anyIsTrue());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return this.automationId;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return this.image;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    private static class IsPlayableConditionRespected implements SCRATCHFunction<SCRATCHStateData<Boolean>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHStateData<Boolean> couldBePlayableOnDeviceStateData)
        {
            // Success with true gives true; success with null, loading or failure all give false.
            return couldBePlayableOnDeviceStateData.isSuccess() && couldBePlayableOnDeviceStateData.getData() != null
                    ? couldBePlayableOnDeviceStateData.getData()
                    : Boolean.FALSE;
        }
    }

    private static class OutputTargetAccessibilityDescriptionMapper implements SCRATCHFunction<MediaOutputTarget, SCRATCHObservable<String>>
    {
        @Override
        public SCRATCHObservable<String> apply(MediaOutputTarget mediaOutputTarget)
        {
            // Dispatch is by concrete target type; the device case yields a stream, and the other
            // cases yield constants.
            if (mediaOutputTarget instanceof DeviceOutputTarget)
            {
                return valueForDevice((DeviceOutputTarget) mediaOutputTarget);
            }
            else if (mediaOutputTarget instanceof ChromeCastOutputTarget)
            {
                return valueForChromecast();
            }
            else if (mediaOutputTarget instanceof StbOutputTarget)
            {
                return valueForStb();
            }
            else
            {
                // Any output target outside these three types ends the mapping with an exception.
                throw new RuntimeException();
            }
        }

        private SCRATCHObservable<String> valueForDevice(DeviceOutputTarget target)
        {
            return target.destinationScreen().map(new SCRATCHFunction<DeviceOutputTargetDestinationScreen, String>()
            {
                @Override
                public String apply(DeviceOutputTargetDestinationScreen screen)
                {
                    // Either external screen state uses the external-display text; every other
                    // destination screen uses the on-device text.
                    switch (screen)
                    {
                        case EXTERNAL_PLAYING:
                        case EXTERNAL_STANDBY:
                            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_AIRPLAY.get();
                        default:
                            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_DEVICE.get();
                    }
                }
            });
        }

        private SCRATCHObservable<String> valueForChromecast()
        {
            return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_CHROMECAST.get());
        }

        private SCRATCHObservable<String> valueForStb()
        {
            return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY_ON_STB.get());
        }
    }

    /**
     * Each override gives the automation id for one output target type; the target's own state is
     * not read.
     */
    private static class OutputTargetAutomationIdMapper extends MapOutputTargetToValue<AutomationId>
    {
        @Override
        public AutomationId valueForDevice(DeviceOutputTarget deviceOutputTarget)
        {
            return AutomationId.CARD_BUTTON_PLAY_ON_DEVICE;
        }

        @Override
        public AutomationId valueForChromecast(ChromeCastOutputTarget renderingDeviceOutputTarget)
        {
            return AutomationId.CARD_BUTTON_PLAY_ON_CHROMECAST;
        }

        @Override
        public AutomationId valueForStb(StbOutputTarget stbOutputTarget)
        {
            return AutomationId.CARD_BUTTON_PLAY_ON_STB;
        }
    }

    /**
     * Like the automation id mapper, each override returns one fixed localized label for its
     * target type.
     */
    private static class OutputTargetLabelMapper extends MapOutputTargetToValue<String>
    {
        @Override
        public String valueForDevice(DeviceOutputTarget deviceOutputTarget)
        {
            return CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get();
        }

        @Override
        public String valueForChromecast(ChromeCastOutputTarget renderingDeviceOutputTarget)
        {
            return CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_CAST_LABEL.get();
        }

        @Override
        public String valueForStb(StbOutputTarget stbOutputTarget)
        {
            return CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_TV_LABEL.get();
        }
    }
}
