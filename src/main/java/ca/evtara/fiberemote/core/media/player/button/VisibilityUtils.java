/*
 * Combines a setting-gated visibility with a fallback visibility for player buttons. On the TV
 * platform the fallback is forced to false.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.Mappers;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

public final class VisibilityUtils
{
    /**
     * The combined value is true when anyVisible or the fallback is true; for example, anyVisible
     * false and fallback true gives true. settingEnabled gates it, with the fallback stream passed
     * as the alternative.
     */
    public static SCRATCHObservable<Boolean> visibilityFromSettings(final SCRATCHObservable<Boolean> settingEnabled,
                                                                    final SCRATCHObservable<Boolean> anyVisible,
                                                                    final SCRATCHObservable<Boolean> fallbackVisible)
    {
        final SCRATCHObservable<Boolean> fallbackVisibility = fallbackVisibilityObservable(fallbackVisible);
        return new SCRATCHObservableCombinePair<>(anyVisible, fallbackVisibility)
                .map(Mappers.anyIsTrue())
                .compose(SCRATCHTransformers.onlyWhenWithFallback(settingEnabled, fallbackVisibility));
    }

    private static SCRATCHObservable<Boolean> fallbackVisibilityObservable(final SCRATCHObservable<Boolean> visible)
    {
        // On the TV platform the fallback never makes the item visible.
        return CorePlatform.getCurrentPlatform() == CorePlatform.TV
                ? SCRATCHObservables.<Boolean>justFalse()
                : visible;
    }
}
