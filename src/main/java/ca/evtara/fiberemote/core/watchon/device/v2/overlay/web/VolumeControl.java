/*
 * Exposes the accessibility text of a volume meta control. The spoken value follows the current
 * volume of the given media output target. The description stays one fixed localized string.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.web;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaControlImpl;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class VolumeControl extends MetaControlImpl
{
    private final SCRATCHObservable<MediaOutputTarget> mediaOutputTarget;
    private final SCRATCHObservable<String> accessibleValue;
    private final SCRATCHObservable<String> accessibleDescription;

    public VolumeControl(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget)
    {
        this.mediaOutputTarget = mediaOutputTarget;

        // Each volume integer that the output target yields is formatted through the localized
        // value mask. The chain is built once in the constructor, so every caller of
        // accessibleValue() receives the same observable.
        accessibleValue = mediaOutputTarget
                .compose(MediaOutputTargetTransformers.asCurrentVolume())
                .map(new AccessibleValueMapper())
                .distinctUntilChanged()
                .share();

        // The localized description is read once, at construction, and wrapped as a constant
        // observable. This instance keeps that text even if the localized strings change later.
        accessibleDescription = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_VOLUME_CONTROL_DESCRIPTION.get());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return accessibleValue;
    }

    /**
     * Holds no state. Its only job is to pass the raw volume integer to the mask formatter.
     */
    private static class AccessibleValueMapper implements SCRATCHFunction<Integer, String>
    {
        @Override
        public String apply(Integer volume)
        {
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_VOLUME_CONTROL_VALUE_MASK.getFormatted(volume);
        }
    }
}
