/*
 * Builds the media information shown for a playable on a device. The playable, image, text,
 * channel and progress streams go straight to the base decorator. The decorator adds a spoken
 * description of where audio is being sent. That description comes from the audio session
 * manager's active port: each port emitted is mapped to a localized AirPlay or HDMI phrase, or to
 * an empty string when the port type is NONE.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.BaseMediaInformationDecorator;
import ca.evtara.fiberemote.core.watchon.PlayableProgress;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionManager;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class DeviceMediaInformationDecorator extends BaseMediaInformationDecorator
{
    /**
     * Built once in the constructor and returned on every call, so all callers share the same
     * mapped stream.
     */
    private final SCRATCHObservable<String> accessibleOutputTargetDescriptionObservable;

    public DeviceMediaInformationDecorator(SCRATCHObservable<SCRATCHOptional<Playable>> playableObservable,
                                           AudioSessionManager audioSessionManager,
                                           PlayableImageFlowFactory imageFlowFactory,
                                           SCRATCHObservable<String> titleObservable,
                                           SCRATCHObservable<String> subtitleObservable,
                                           SCRATCHObservable<String> detailsObservable,
                                           SCRATCHObservable<String> channelObservable,
                                           SCRATCHObservable<SCRATCHStateData<PlayableProgress>> progressObservable)
    {
        super(playableObservable, imageFlowFactory, titleObservable, subtitleObservable, detailsObservable, channelObservable, progressObservable);

        // Each new active port value is mapped again, so the description follows output changes
        // such as switching from HDMI to AirPlay.
        accessibleOutputTargetDescriptionObservable = audioSessionManager.activePort().map(new AccessibleOutputTargetDescriptionMapper());
    }

    @Override
    protected SCRATCHObservable<String> accessibleOutputTargetDescription()
    {
        return accessibleOutputTargetDescriptionObservable;
    }

    /**
     * Stateless mapper from an audio port to its accessible phrase, so one instance per decorator
     * is enough.
     */
    private static class AccessibleOutputTargetDescriptionMapper implements SCRATCHFunction<AudioSessionPort, String>
    {

        @Override
        public String apply(AudioSessionPort port)
        {
            // Every handled case returns, so control falls past the switch only for a type with no
            // case here.
            switch (port.getType())
            {
                // No active output target gives an empty description, so nothing extra is read.
                case NONE:
                    return "";
                case AIR_PLAY:
                    // The port's name is passed to defaultString with the localized AirPlay label
                    // as the fallback, and the result fills the AirPlay mask.
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_INFORMATION_AIR_PLAY_MASK
                            .getFormatted(SCRATCHStringUtils.defaultString(port.getName(), TiCoreLocalizedStrings.AIR_PLAY.get()));

                case HDMI:
                    // Same pattern as AirPlay, with the localized HDMI label as the fallback
                    // value.
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_INFORMATION_HDMI_MASK
                            .getFormatted(SCRATCHStringUtils.defaultString(port.getName(), TiCoreLocalizedStrings.HDMI.get()));
            }

            // Reached only for a port type not covered above; it fails with an exception instead
            // of returning a blank description.
            throw new UnexpectedEnumValueException(port.getType());
        }

    }

}
