/*
 * Static helpers for set-top box control. They convert between seek speed steps and box playback
 * speeds, build URL-encoded tune commands, and map companion asset types to channel types. They
 * also parse channel numbers, program ids and recording ids from box strings, turn a time-of-day
 * seek position into an instant, and build VOD URLs from preferences keyed per client version.
 * Speed conversion depends on the asset-type mapping: "vod" and "app" assets use the shorter VOD
 * table, and every other type uses the default table.
 */
package ca.evtara.fiberemote.core.stb.utils;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.logging.lazy.LazyLogger;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.epg.ChannelType;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class StbUtil {

    /**
     * Two-way lookup kept as two hash maps; put writes both directions, so each value should
     * belong to one key, otherwise the reverse map keeps only the last key put for it; lookups of
     * absent entries return null.
     */
    private static class DualMap<K, V> {
        private final Map<K, V> keyMap = new HashMap<K, V>();
        private final Map<V, K> valueMap = new HashMap<V, K>();

        void put(K key, V value) {
            keyMap.put(key, value);
            valueMap.put(value, key);
        }

        V getValueForKey(K key) {
            return keyMap.get(key);
        }

        K getKeyForValue(V value) {
            return valueMap.get(value);
        }
    }

    /**
     * Seek step (key) to box speed multiplier (value), for magnitudes 0 to 5 only; for example
     * step 3 gives 15 and 15 gives back 3.
     */
    private static final DualMap<Integer, Integer> DEFAULT_SPEED_OFFSET_MAP = new DualMap<Integer, Integer>() {{
        put(0, 0);
        put(1, 1);
        put(2, 5);
        put(3, 15);
        put(4, 60);
        put(5, 300);
    }};

    /**
     * Has no 5 multiplier, so the steps shift: step 2 gives 15 here but 5 in the default table,
     * and only magnitudes 0 to 4 exist.
     */
    private static final DualMap<Integer, Integer> VOD_SPEED_OFFSET_MAP = new DualMap<Integer, Integer>() {{
        put(0, 0);
        put(1, 1);
        put(2, 15);
        put(3, 60);
        put(4, 300);
    }};

    private static final LazyLogger logger = new LazyLogger(StbUtil.class);

    // @formatter:off
    private static DualMap<Integer, Integer> getSpeedOffsetMapForCompanionAssetType(String companionAssetType) {
        // Unknown or null asset types resolve to NONE rather than VOD, so they get the default
        // table.
        return getChannelTypeForCompanionAssetType(companionAssetType) != ChannelType.VOD ?
                DEFAULT_SPEED_OFFSET_MAP :
                VOD_SPEED_OFFSET_MAP;
    }
    // @formatter:on

    public static int getStbSpeedFromSeekSpeed(int seekSpeed, String companionAssetType) {
        // The sign is removed for the lookup and restored afterwards, e.g. seekSpeed -2 for "live"
        // finds 5 and returns -5; a magnitude missing from the table gives null, and unboxing it
        // into int throws NullPointerException.
        int offset = getSpeedOffsetMapForCompanionAssetType(companionAssetType).getValueForKey(Math.abs(seekSpeed));
        return seekSpeed < 0 ? -offset : offset;
    }

    public static int getSeekSpeedFromStbSpeed(int stbSpeed, String companionAssetType) {
        // Reverse lookup on the same table: stbSpeed -60 gives -3 for a "vod" asset but -4 with
        // the default table.
        int seekSpeed = getSpeedOffsetMapForCompanionAssetType(companionAssetType).getKeyForValue(Math.abs(stbSpeed));
        return stbSpeed < 0 ? -seekSpeed : seekSpeed;
    }

    public static String buildChannelURLCommand(int channelNumber) {
        try {
            // The whole command is form-encoded, including ':' and '=', e.g. channel 12 becomes
            // "tune%3Achannel%3D12".
            return URLEncoder.encode("tune:channel=" + channelNumber, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java runtime, so this only turns the checked
            // exception into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    public static String buildRecordingURLCommand(String recordingId, long timestamp) {
        try {
            // The '&' and '#' are encoded too (%26 and %23), so the id, type and the timestamp
            // after "#t" travel as one encoded value.
            return URLEncoder.encode("tune:mediadescriptor=" + recordingId + "&type=dvr#t" + timestamp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Convert the companion assetType to a ChannelType.
     *
     * @param assetType The companion assetType
     * @return The Channel type
     */
    public static ChannelType getChannelTypeForCompanionAssetType(String assetType) {
        ChannelType channelType;
        // Each comparison is called on the literal, so a null assetType reaches the fallback
        // branch instead of throwing.
        if ("vod".equalsIgnoreCase(assetType) || "app".equalsIgnoreCase(assetType)) {
            channelType = ChannelType.VOD;
        } else if ("dvr".equalsIgnoreCase(assetType)) {
            channelType = ChannelType.PVR;
        } else if ("live".equalsIgnoreCase(assetType)) {
            channelType = ChannelType.LIVE;
        } else {
            channelType = getFallbackChannelType();
            logger.w("Cannot create ChannelType for assetType %s. Fallback to %s", assetType, channelType);
        }
        return channelType;
    }

    /**
     * Return a fallback ChannelType.
     *
     * @return a ChannelType.
     */
    public static ChannelType getFallbackChannelType() {
        return ChannelType.NONE;
    }

    /**
     * Returns a program ID from a stb external id, i.e. the part after its last "/".
     */
    public static String programIdFromStbExternalId(String externalId) {
        if (externalId != null) {
            // split drops trailing empty pieces, so "a/b/" gives "b" and an id with no slash comes
            // back unchanged; a string of only slashes gives an empty array, hence the length
            // check and null.
            String[] splittedExternalId = externalId.split("/");
            if (splittedExternalId.length > 0) {
                return splittedExternalId[splittedExternalId.length - 1];
            }
        }
        return null;
    }

    public static int adjustChannelNumberForBounds(String channelNumStr) {
        // -1 is returned for null, empty, non-numeric or out-of-range input.
        int channelNumber = -1;
        try {
            int parsedChannelNumber = StringUtils.isNullOrEmpty(channelNumStr) ? -1 : Integer.parseInt(channelNumStr);
            // Integer.MIN_VALUE is also reported as -1.
            channelNumber = parsedChannelNumber == Integer.MIN_VALUE ? -1 : parsedChannelNumber;
        } catch (NumberFormatException ignored) {
        }
        return channelNumber;
    }

    // The recording id is the value of the first "s=" parameter of the tuned url
    public static String getRecordingIdFromTunedUrl(String tunedUrl) {
        String recordingId = null;

        if (tunedUrl == null) {
            return null;
        }
        String[] tunedValues = tunedUrl.split("&");
        for (String tunedValue : tunedValues) {
            // A piece must start exactly with "s=", and only the first match counts:
            // "a=1&s=rec42&s=9" gives "rec42".
            if (tunedValue.startsWith("s=")) {
                recordingId = tunedValue.substring(2);
                break;
            }
        }

        // An empty or whitespace value such as "s=" yields null rather than an empty string.
        if (!StringUtils.isNotBlank(recordingId)) {
            return null;
        }

        return recordingId;
    }

    /**
     * Gets the date with the seekPosition.
     *
     * @param seekPositionMS    The seek position in ms (e.g 01:25:30 in ms)
     * @param date              The Date in which we extract year, month, day
     * @param limitMaxHourOfDay The maximum number of seconds between the result and the date (3600 when null)
     * @param dateProvider      Provides the current date when no date is given
     * @return The date with the corrected seek position.
     */
    public static KompatInstant getCurrentSeekDate(long seekPositionMS, KompatInstant date, Long limitMaxHourOfDay, DateProvider dateProvider) {

        if (seekPositionMS <= 0 || date == null) {
            // Non-positive seek or a missing date returns the date unchanged, or the provider's
            // current time when the date is null.
            return date == null ? dateProvider.now() : date;
        }

        // Example: 5130000 ms is 5130 s, giving 1 h, 25 min and 30 s; a seek of 24 h or more gives
        // hours above 23, which the lenient default Calendar rolls into the next day.
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(seekPositionMS);
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        KompatInstant gmtDate = date;

        // The calendar uses the default time zone, so the hour is applied in local time, and the
        // millisecond field keeps the value from date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(gmtDate.toEpochMilliseconds());

        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);

        KompatInstant currentDayWithHour = KompatInstant.fromEpochMilliseconds(calendar.getTimeInMillis());

        if (limitMaxHourOfDay == null) {
            limitMaxHourOfDay = Long.valueOf(3600);
        }

        KompatInstant result = currentDayWithHour;
        // Moves the candidate forward 12 hours at a time while SCRATCHDateUtils reports more than
        // the limit in seconds between it and the original date.
        while (SCRATCHDateUtils.secondsBetweenDates(result, gmtDate) > limitMaxHourOfDay) {
            result = SCRATCHDateUtils.addHours(result, 12L);
        }

        return result;
    }

    public static long getElapsedTimeInMillisFromSeekPosition(String programCurrentSeekPosition) {
        // The extractor right-aligns the pieces, so "00:43:21" gives 2601000 ms, "5:30" counts as
        // 5 min 30 s, and unparsable pieces count as 0.
        ProgramSeekPositionExtractor extractor = new ProgramSeekPositionExtractor(programCurrentSeekPosition);
        return TimeUnit.HOURS.toMillis(extractor.getHours())
                + TimeUnit.MINUTES.toMillis(extractor.getMinutes())
                + TimeUnit.SECONDS.toMillis(extractor.getSeconds());
    }

    public static boolean propertyHasChanged(String oldValue, String newValue) {
        // Blank values count as unset, so old null and new "  " is no change, while old "a" and
        // new null is a change.
        final boolean oldIsSet = StringUtils.isNotBlank(oldValue);
        final boolean newIsSet = StringUtils.isNotBlank(newValue);
        if (newIsSet && !newValue.equals(oldValue)) {
            return true;
        } else if (oldIsSet && !oldValue.equals(newValue)) {
            return true;
        }
        return false;
    }

    /**
     * Define a URL string for playing VOD media, taken from the preference for the given client version.
     *
     * @param mediaId media Id
     * @return the url string
     */
    public static String getPlayVodMediaUrl(String mediaId, String clientVersion, ApplicationPreferences applicationPreferences) {

        // The per-version key falls back to the base preference's current value, so a missing
        // versioned entry reads as the base one.
        final StringApplicationPreferenceKey key = StbUtil.getPreferenceKeyForClientVersion(clientVersion, FonseApplicationPreferenceKeys.PVR_VOD_MEDIA_PLAY_URL, applicationPreferences);

        String vodUrlBase = applicationPreferences.getString(key);

        // String.replace substitutes every occurrence of the placeholder.
        return vodUrlBase.replace("{MEDIA_ID}", StringUtils.nullSafe(mediaId));
    }

    public static String getVodAssetUrl(String mdsId, String clientVersion, ApplicationPreferences applicationPreferences) {

        final StringApplicationPreferenceKey key = StbUtil.getPreferenceKeyForClientVersion(clientVersion, FonseApplicationPreferenceKeys.PVR_VOD_ASSET_BASE_URL, applicationPreferences);

        String vodUrlBase = applicationPreferences.getString(key);

        return vodUrlBase.replace("{MDS_ID}", StringUtils.nullSafe(mdsId));
    }

    private static StringApplicationPreferenceKey getPreferenceKeyForClientVersion(
            String clientVersion, StringApplicationPreferenceKey stringApplicationPreferenceKey, ApplicationPreferences applicationPreferences) {
        String defaultValue = applicationPreferences.getString(stringApplicationPreferenceKey);
        // The key name is the base key, a dot and the version; a null clientVersion yields the
        // suffix ".null" through string concatenation.
        return new StringApplicationPreferenceKeyImpl(stringApplicationPreferenceKey.getKey() + "." + clientVersion, defaultValue);
    }

}
