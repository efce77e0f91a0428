/*
 * Picks a maximum streaming bit rate for the current device from application preferences. The
 * preferences hold three device-name lists (low, medium, high), each paired with its own bit-rate
 * value. getDeviceMaxBitRateLimit sanitizes the platform device name and checks the lists in that
 * fixed order. It returns the rate of the first list that contains the name, or the caller's
 * default when no list matches. Lists and rates are fetched through the adapters' getValue on each
 * call, while the minimum limit is read once in the constructor.
 */
package ca.evtara.fiberemote.core.playback;

import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.DeviceNameUtils;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

public class PlaybackDeviceBitRateLimits {
    private final MutableStringAdapterFromApplicationPreferences lowDevices;
    private final MutableIntAdapterFromApplicationPreferences lowBitRate;
    private final MutableStringAdapterFromApplicationPreferences mediumDevices;
    private final MutableIntAdapterFromApplicationPreferences mediumBitRate;
    private final MutableStringAdapterFromApplicationPreferences highDevices;
    private final MutableIntAdapterFromApplicationPreferences highBitRate;
    /**
     * Read with getInt in the constructor, so unlike the adapter-backed fields it keeps the value
     * the preferences had at construction time.
     */
    private final int minBitRateLimit;

    public PlaybackDeviceBitRateLimits(ApplicationPreferences preferences) {
        this.lowDevices = new MutableStringAdapterFromApplicationPreferences(preferences, FonseApplicationPreferenceKeys.PLAYBACK_BITRATE_LIMIT_PER_DEVICE_LOW);
        this.lowBitRate = new MutableIntAdapterFromApplicationPreferences(preferences, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_LOW);
        this.mediumDevices = new MutableStringAdapterFromApplicationPreferences(preferences, FonseApplicationPreferenceKeys.PLAYBACK_BITRATE_LIMIT_PER_DEVICE_MEDIUM);
        this.mediumBitRate = new MutableIntAdapterFromApplicationPreferences(preferences, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_MEDIUM);
        this.highDevices = new MutableStringAdapterFromApplicationPreferences(preferences, FonseApplicationPreferenceKeys.PLAYBACK_BITRATE_LIMIT_PER_DEVICE_HIGH);
        this.highBitRate = new MutableIntAdapterFromApplicationPreferences(preferences, FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MAX_BITRATE_IN_KBPS_HIGH);
        this.minBitRateLimit = preferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_QUALITY_MIN_BITRATE_IN_KBPS);
    }

    public int getDeviceMaxBitRateLimit(int defaultBitRateLimit) {
        // The sanitized name, not the raw platform name, is what must appear in the preference
        // lists.
        String deviceName = DeviceNameUtils.sanitize(PlatformSpecificImplementations.getInstance().getDeviceName());
        // A blank name skips every lookup and falls through to the default.
        if (StringUtils.isNotBlank(deviceName)) {
            // Order decides overlaps: a name listed under both low and medium gets the low rate.
            // For example, with mediumDevices "a,pixel7" and pixel7 absent from the low list, the
            // result is mediumBitRate.
            if (isDeviceLimited(deviceName, lowDevices.getValue())) {
                return lowBitRate.getValue();
            } else if (isDeviceLimited(deviceName, mediumDevices.getValue())) {
                return mediumBitRate.getValue();
            } else if (isDeviceLimited(deviceName, highDevices.getValue())) {
                return highBitRate.getValue();
            }
        }
        return defaultBitRateLimit;
    }

    // The devices preference holds a comma-separated list of device names
    private static boolean isDeviceLimited(String deviceName, String devices) {
        // The split does no trimming and contains is an exact, case-sensitive match, so an entry "
        // b" in "a, b" does not match "b". An empty list string splits to a single empty entry,
        // which never equals a non-blank name.
        List<String> devicesList = TiCollectionsUtils.listOf(devices.split(","));
        return devicesList.contains(deviceName);
    }
}
