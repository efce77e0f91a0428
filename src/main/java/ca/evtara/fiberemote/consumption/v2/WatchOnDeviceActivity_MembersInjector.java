/*
 * Hands the activity the four values its injection component supplies, one static method per
 * field. Each method writes straight into a package-private field of WatchOnDeviceActivity, which
 * is why it sits in the same package. onCreate reads the decorator and the preferences fields, so
 * those two assignments must have run before it does.
 */
package ca.evtara.fiberemote.consumption.v2;

import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

/**
 * Assigns the activity's own injected fields; the base activity fields have their own injectors.
 */
public final class WatchOnDeviceActivity_MembersInjector
{
    /**
     * Replacing the decorator after onCreate would not move the attachment or alert subscription
     * made on the earlier one.
     */
    public static void injectMobileExpandedMediaPlaybackDecorator(WatchOnDeviceActivity instance, MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator)
    {
        instance.mobileExpandedMediaPlaybackDecorator = mobileExpandedMediaPlaybackDecorator;
    }

    public static void injectMediaPlayer(WatchOnDeviceActivity instance, MediaPlayer mediaPlayer)
    {
        instance.mediaPlayer = mediaPlayer;
    }

    public static void injectApplicationPreferences(WatchOnDeviceActivity instance, ApplicationPreferences applicationPreferences)
    {
        instance.applicationPreferences = applicationPreferences;
    }

    public static void injectCrashlyticsAdapter(WatchOnDeviceActivity instance, CrashlyticsAdapter crashlyticsAdapter)
    {
        instance.crashlyticsAdapter = crashlyticsAdapter;
    }
}
