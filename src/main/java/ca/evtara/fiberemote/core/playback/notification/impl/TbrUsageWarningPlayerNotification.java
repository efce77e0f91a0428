/*
 * Builds a usage-warning notification whose title and subtitle are copied from the given
 * TbrService warning data at construction. Its countdown length comes from an application
 * preference. It offers one continue button carrying an image and the caller's callback but no
 * text. It adds no transient state, so the base class's deserialization hook is enough.
 */
package ca.evtara.fiberemote.core.playback.notification.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.mobiletv.TbrService;
import ca.evtara.fiberemote.core.playback.notification.timeremaining.CountdownClockTimeRemainingObservable;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;

public class TbrUsageWarningPlayerNotification extends BasePlayerInteractiveNotification
{
    public TbrUsageWarningPlayerNotification(SCRATCHDateProvider dateProvider,
                                             SCRATCHClock clock,
                                             ApplicationPreferences applicationPreferences,
                                             TbrService.TbrWarningNotification notificationData,
                                             Executable.Callback<MetaButton> continueButtonCallback)
    {
        // The countdown observable is created before the base constructor runs, which is why every
        // argument comes from a static helper.
        super(new CountdownClockTimeRemainingObservable(dateProvider, clock, getTimeRemainingInSeconds(applicationPreferences)),
                getTitle(notificationData), getSubtitle(notificationData), getButtons(continueButtonCallback));
    }

    private static int getTimeRemainingInSeconds(ApplicationPreferences applicationPreferences)
    {
        // The preference value is passed unchanged as the countdown length in seconds.
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.MOBILE_TV_TBR_INTERACTIVE_NOTIFICATION_DURATION);
    }

    private static String getTitle(TbrService.TbrWarningNotification notification)
    {
        // notificationData must not be null, otherwise this call throws NullPointerException from
        // the constructor.
        return notification.getTitle();
    }

    private static String getSubtitle(TbrService.TbrWarningNotification notification)
    {
        return notification.getSubtitle();
    }

    private static MetaButton[] getButtons(Executable.Callback<MetaButton> continueButtonCallback)
    {
        // The single button sets only an image and the callback; setText is never called.
        return new MetaButtonImpl[]{
                new MetaButtonImpl().
                        setImage(MetaButton.Image.PLAYBACK_STILL_WATCHING_CONTINUE).
                        setExecuteCallback(continueButtonCallback)
        };
    }

    @Override
    public String toString()
    {
        // Returns a fixed string with no field values, so every instance prints the same text.
        return "TbrUsageWarningPlayerNotification{}";
    }
}
