/*
 * Warns that playback is running over a mobile network. It counts down from a delay read from
 * application preferences and offers one continue button that runs the caller's callback. The
 * title, the subtitle and the button text come from localized strings resolved once, at
 * construction. A transient behavior subject receives a no-content event each time the
 * notification is attached. That subject is created in the constructor and again after
 * deserialization, and doAttach tolerates it being null.
 */
package ca.evtara.fiberemote.core.playback.notification.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.playback.notification.timeremaining.CountdownClockTimeRemainingObservable;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.IOException;
import java.io.ObjectInputStream;

public class StreamingOverMobileNetworkWarningNotification extends BasePlayerInteractiveNotification
{
    /**
     * Transient, so it is recreated by initializeWasAttached rather than restored from the stream.
     */
    private transient SCRATCHBehaviorSubject<SCRATCHNoContent> wasAttached;

    public StreamingOverMobileNetworkWarningNotification(SCRATCHDateProvider dateProvider, SCRATCHClock clock, ApplicationPreferences applicationPreferences, Executable.Callback<MetaButton> continueButtonCallback)
    {
        // The helpers are static because nothing on the instance can be used before super()
        // returns; the preference delay becomes the countdown's starting seconds argument.
        super(new CountdownClockTimeRemainingObservable(dateProvider, clock, getTimeRemainingInSeconds(applicationPreferences)), getTitle(), getSubtitle(), getButtons(continueButtonCallback));

        initializeWasAttached();
    }

    private static int getTimeRemainingInSeconds(ApplicationPreferences applicationPreferences)
    {
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALLOW_STREAMING_OVER_CELLULAR_WARNING_DELAY_IN_SECONDS);
    }

    private static String getTitle()
    {
        return CoreLocalizedStrings.PLAYBACK_VIEWING_OVER_MOBILE_NETWORK_TITLE.get();
    }

    private static String getSubtitle()
    {
        return CoreLocalizedStrings.PLAYBACK_VIEWING_OVER_MOBILE_NETWORK_SUBTITLE.get();
    }

    private static MetaButton[] getButtons(Executable.Callback<MetaButton> continueButtonCallback)
    {
        // A MetaButtonImpl array returned as MetaButton[] through array covariance, holding
        // exactly one button with text, image and callback.
        return new MetaButtonImpl[]{
                new MetaButtonImpl().setText(CoreLocalizedStrings.PLAYBACK_VIEWING_OVER_MOBILE_NETWORK_BUTTON.get()).
                        setImage(MetaButton.Image.PLAYBACK_STILL_WATCHING_CONTINUE).
                        setExecuteCallback(continueButtonCallback)
        };
    }

    @Override
    public String toString()
    {
        return "StreamingOverMobileNetworkWarningNotification{}";
    }

    /**
     * Java serialization runs the base class's own private readObject for its fields first, so
     * only this class's transient subject needs rebuilding here.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();

        initializeWasAttached();
    }
    
    private void initializeWasAttached()
    {
        wasAttached = SCRATCHObservables.behaviorSubject();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base attach work completes before the attachment event is emitted.
        super.doAttach(subscriptionManager);

        // Reading the field into a local once ensures the null check and the notify use the same
        // reference.
        SCRATCHObservableImpl<SCRATCHNoContent> wasAttached = this.wasAttached;
        // Skips the event when the subject is not yet set, instead of throwing
        // NullPointerException.
        if (wasAttached != null)
        {
            wasAttached.notifyEvent(SCRATCHNoContent.sharedInstance());
        }
    }
}
