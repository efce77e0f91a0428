/*
 * Tracks whether the HDCP level reported by an HdcpLevelProvider counts as protected, and
 * publishes that as a Boolean observable. On attach it checks once right away, or on a fixed-rate
 * timer when a polling-delay preference is positive; detach cancels that timer. Each check turns
 * an UNKNOWN level into PROTECTED for device names on an allowed list read from preferences, and
 * logs the other UNKNOWN cases. It then pushes the result through notifyEventIfChanged.
 */
package ca.evtara.fiberemote.tv.playback;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class InsufficientProtectionDetector extends SCRATCHAttachableOnce {

    /**
     * Starts at TRUE, so content counts as protected until the first check says otherwise; in
     * polling mode that lasts one full period.
     */
    private final SCRATCHBehaviorSubject<Boolean> isContentProtected = SCRATCHObservables.behaviorSubject(Boolean.TRUE);

    private final HdcpLevelProvider hdcpLevelProvider;
    private final ApplicationPreferences applicationPreferences;
    /**
     * Filled through the lazy reference when the first UNKNOWN level needs it, not at
     * construction.
     */
    private final LazyInitReference<Collection<String>> hdcpAllowedDeviceList = new LazyInitReference<>(this::getHdcpAllowedDeviceList);
    private final String deviceName;
    private final CrashlyticsAdapter crashlyticsAdapter;
    /**
     * java.util.Timer runs its tasks on its own background thread, so polled checks do not run on
     * the attaching thread.
     */
    private final Timer timer = new Timer();

    public InsufficientProtectionDetector(String deviceName,
            ApplicationPreferences applicationPreferences,
            HdcpLevelProvider hdcpLevelProvider,
            CrashlyticsAdapter crashlyticsAdapter) {
        this.deviceName = deviceName;
        this.applicationPreferences = applicationPreferences;
        this.hdcpLevelProvider = hdcpLevelProvider;
        this.crashlyticsAdapter = crashlyticsAdapter;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        // Example: a preference of 5 gives 5000 ms, so the first check runs 5 s after attach and
        // then every 5 s; 0 or a negative value gives one synchronous check instead.
        long pollingDelay = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INSUFFICIENT_EXTERNAL_PROTECTION_DETECTOR_DELAY_IN_SECONDS);
        if (pollingDelay > 0) {
            final long timePeriodInMilli = TimeUnit.SECONDS.toMillis(pollingDelay);
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handleDisplaysUpdated();

                }
            }, timePeriodInMilli, timePeriodInMilli);
        } else {
            handleDisplaysUpdated();
        }
    }

    @Override
    protected void doDetach() {
        // Cancelling ends the timer thread and drops pending runs; a cancelled java.util.Timer
        // accepts no new tasks.
        timer.cancel();
        super.doDetach();
    }

    @SuppressLint("WrongConstant")
    private void handleDisplaysUpdated() {
        // Any level other than PROTECTED publishes false, and that includes UNKNOWN on a device
        // not on the list.
        HdcpLevelProvider.HdcpLevel hdcpLevel = hdcpLevelProvider.getHdcpLevel();
        if (hdcpLevel == HdcpLevelProvider.HdcpLevel.UNKNOWN) {
            // Devices on the allowed list are treated as protected when their HDCP level cannot be read
            if (hdcpAllowedDeviceList.get().contains(deviceName)) {
                hdcpLevel = HdcpLevelProvider.HdcpLevel.PROTECTED;
            } else {
                // The level stays UNKNOWN here, so the device reports unprotected, and the
                // exception is recorded again on every poll.
                crashlyticsAdapter.recordException(new Exception("HDCP Level is unknown for device " + deviceName), false);
            }
        }
        // The value passed is true only for PROTECTED, whether reported directly or substituted
        // through the allowed list.
        isContentProtected.notifyEventIfChanged(hdcpLevel == HdcpLevelProvider.HdcpLevel.PROTECTED);
    }

    @NonNull
    private Collection<String> getHdcpAllowedDeviceList() {
        // Copies the list into a set; a device matches only on an exact string equal to
        // deviceName.
        return TiCollectionsUtils.copyOfSet(applicationPreferences.getList(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_HDCP_ALLOWED_DEVICE_LIST));
    }

    SCRATCHObservable<Boolean> isContentProtected() {
        return isContentProtected;
    }
}
