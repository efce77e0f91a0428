/*
 * Lists the choices for how long the player overlay stays visible before hiding, each pairing a
 * localized title with a subtitle. SYSTEM_RECOMMENDED and APP_DEFAULT supply both strings. CUSTOM
 * and NEVER_HIDE go through the one-argument constructor and get TiCoreLocalizedStrings.BLANK as
 * their subtitle. APP_DEFAULT and CUSTOM share a title mask that
 * formattedDisplayTitleWithDelayInSeconds fills with a number of seconds.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import java.util.concurrent.TimeUnit;

public enum AccessibilityHidePlayerOverlayDelayType
{
    SYSTEM_RECOMMENDED(CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_USE_SYSTEM_RECOMMENDED,
            CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_USE_SYSTEM_RECOMMENDED_SUBTITLE),

    APP_DEFAULT(CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_IN_SECONDS_MASK,
            CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_USE_APP_DEFAULT_SUBTITLE),

    CUSTOM(CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_IN_SECONDS_MASK),

    NEVER_HIDE(CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_NEVER_HIDE);

    private final LocalizedString title;
    private final LocalizedString subtitle;

    /**
     * Delegates with BLANK so displaySubtitle works the same way for constants that declare no
     * subtitle of their own.
     */
    private AccessibilityHidePlayerOverlayDelayType(LocalizedString title)
    {
        this(title, TiCoreLocalizedStrings.BLANK);
    }

    private AccessibilityHidePlayerOverlayDelayType(LocalizedString title, LocalizedString subtitle)
    {
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     *
     * @return the title, without delay
     */
    public String displayTitle()
    {
        return title.get();
    }

    /**
     *
     * @param delayInMilliseconds the delay, in milliseconds
     * @return the title formatted with the delay in seconds
     */
    public String formattedDisplayTitleWithDelayInSeconds(int delayInMilliseconds)
    {
        // toSeconds truncates toward zero: 5000 ms gives 5, 1500 ms gives 1, and anything from 0
        // to 999 ms gives 0.
        long delayInSeconds = TimeUnit.MILLISECONDS.toSeconds(delayInMilliseconds);
        // The whole-second value is passed as the format argument to the title mask, so a 1500 ms
        // delay is displayed as 1 second.
        return title.getFormatted(delayInSeconds);
    }

    /**
     *
     * @return the subtitle
     */
    public String displaySubtitle()
    {
        return subtitle.get();
    }
}
