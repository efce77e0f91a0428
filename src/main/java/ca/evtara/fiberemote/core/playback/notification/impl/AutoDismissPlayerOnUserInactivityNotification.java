/*
 * Builds the prompt asking whether the user is still watching, with a countdown built from
 * showDelayInSeconds and a single button whose press runs continueCallback. Title, subtitle and
 * button text are read from localized strings once, during construction, so an existing instance
 * keeps the text it was built with.
 */
package ca.evtara.fiberemote.core.playback.notification.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.playback.notification.timeremaining.CountdownClockTimeRemainingObservable;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;

public class AutoDismissPlayerOnUserInactivityNotification extends BasePlayerInteractiveNotification
{
    public AutoDismissPlayerOnUserInactivityNotification(SCRATCHDateProvider dateProvider, SCRATCHClock scratchClock, int showDelayInSeconds, Executable.Callback<MetaButton> continueCallback)
    {
        // Each instance gets its own countdown observable built from the given date provider and
        // clock, so separate instances never share a countdown.
        super(new CountdownClockTimeRemainingObservable(dateProvider, scratchClock, showDelayInSeconds), getTitle(), getSubtitle(), getButtons(continueCallback));
    }

    private static String getTitle()
    {
        return CoreLocalizedStrings.PLAYBACK_ARE_YOU_STILL_WATCHING_TITLE.get();
    }

    private static String getSubtitle()
    {
        return CoreLocalizedStrings.PLAYBACK_ARE_YOU_STILL_WATCHING_SUBTITLE.get();
    }

    private static MetaButton [] getButtons(Executable.Callback<MetaButton> continueCallback)
    {
        // The array holds just one button; no stop button is offered, unlike the auto-start
        // notifications in this package.
        return new MetaButtonImpl [] { new MetaButtonImpl()
                .setText(CoreLocalizedStrings.PLAYBACK_ARE_YOU_STILL_WATCHING_BUTTON.get())
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAYBACK_ARE_YOU_STILL_WATCHING_BUTTON.get())
                .setImage(MetaButton.Image.PLAYBACK_STILL_WATCHING_CONTINUE)
                .setExecuteCallback(continueCallback)};
    }

    @Override
    public String toString()
    {
        return "AutoDismissPlayerOnUserInactivityNotification{}";
    }
}
