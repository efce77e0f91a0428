/*
 * Formats media player button hint text: a localized label, combined with a keyboard shortcut
 * through the PLAYBACK_HINT_MASK format when a shortcut is given. The mapper form fixes the
 * shortcut up front, so it can be applied to each label an observable emits.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;

public final class MediaPlayerButtonHintUtils {

    public static String formatHint(LocalizedString buttonLabel, String shortcutLabel) {
        // A shortcut that SCRATCHStringUtils.isBlank reports as blank, for example "  ", leaves
        // only the label text.
        if (SCRATCHStringUtils.isBlank(shortcutLabel)) {
            return buttonLabel.get();
        } else {
            return CoreLocalizedStrings.PLAYBACK_HINT_MASK.getFormatted(buttonLabel.get(), shortcutLabel);
        }
    }

    public static SCRATCHFunction<LocalizedString, String> formatHint(String keyboardShortcut) {
        return new FormatHintMapper(keyboardShortcut);
    }

    /**
     * Formats a button label with the given keyboard shortcut.
     */
    static class FormatHintMapper implements SCRATCHFunction<LocalizedString, String> {

        private final String shortcut;

        public FormatHintMapper(String shortcut) {
            this.shortcut = shortcut;
        }

        @Override
        public String apply(LocalizedString play) {
            return formatHint(play, shortcut);
        }

    }

}
