package ca.evtara.fiberemote.core.watchon;

import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.utils.PlaybackTimeUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

/**
 * Present a Playable timeline to the user according to
 * the progress of its stream.
 */
public interface PlayableProgress extends Serializable {

    /**
     * Return the percentage [0-1] position through the seek bar corresponding to a time offset in seconds
     * @return Float between 0 and 1
     */
    float getProgressPercentage();

    /**
     * Return the value of the start time of the stream
     * @return AccessibleString
     */
    AccessibleString getStartTimeValue();

    /**
     * Return the value of the end time of the stream
     * @return AccessibleString
     */
    AccessibleString getEndTimeValue();

    /**
     * Return the value of the current time of the stream
     * @return AccessibleString
     */
    AccessibleString getCurrentTimeValue();

    /**
     * Gets the number of seconds left before the stream ends
     *
     * @return The number of seconds
     */
    long getRemainingTimeInSeconds();

    /**
     * The current time formatter that can be applied at a given time
     */
    SCRATCHSerializableFunction<Integer, String> getCurrentTimeFormatter();

    /**
     * The current time formatter to be used for the accessibility information
     */
    SCRATCHSerializableFunction<Integer, String> getCurrentTimeFormatterAccessible();

    /**
     * The maximum number of seek updates (tics) that can occur in a given time interval according to the length of the seek bar
     * @return The maximum of allowed seek bar updates in a seek event
     */
    int getMaxSeekPosition();

    /**
     * The maximum seek bar value
     *
     * @return The maximum seek value
     */
    int getSeekBarMaxValue();

    /**
     * Get the picture to be set to the left seek indicator.
     */
    String getLeftSpeedIndicator();

    /**
     * Get the picture to be set to the right seek indicator.
     */
    String getRightSpeedIndicator();

    /**
     * Return the value of the start of the seek buffer percentage
     * @return Float between 0 and 1
     */
    float getSeekBufferStartPercentage();

    /**
     * Return the value of the end of the seek buffer percentage
     * @return Float between 0 and 1
     */
    float getSeekBufferEndPercentage();

    /**
     * Stateless formatter of a second offset through PlaybackTimeUtils.format. A single shared
     * instance is used.
     */
    final class TimeFormatter implements SCRATCHSerializableFunction<Integer, String> {
        private static final TimeFormatter sharedInstance = new TimeFormatter();

        private TimeFormatter() {
            // Singleton
        }

        @Override
        public String apply(Integer seconds) {
            return PlaybackTimeUtils.format(seconds);
        }

        /**
         * Deserialization yields the shared instance, so sharedInstance() stays the only
         * TimeFormatter.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static SCRATCHSerializableFunction<Integer, String> sharedInstance() {
            return sharedInstance;
        }
    }

    /**
     * Same as TimeFormatter, but builds the accessibility text through
     * PlaybackTimeUtils.formatAccessible.
     */
    final class TimeFormatterAccessible implements SCRATCHSerializableFunction<Integer, String> {
        private static final TimeFormatterAccessible sharedInstance = new TimeFormatterAccessible();

        private TimeFormatterAccessible() {
            // Singleton
        }

        @Override
        public String apply(Integer seconds) {
            return PlaybackTimeUtils.formatAccessible(seconds);
        }

        /**
         * Deserialization yields the shared instance, so only one instance exists.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static SCRATCHSerializableFunction<Integer, String> sharedInstance() {
            return sharedInstance;
        }
    }

    /**
     * Formats an offset as a clock time counted from startDate. For example, a start of 20:00:00
     * and 90 seconds gives 20:01:30 in HOUR_MINUTES_SECONDS_PROGRESS format. This class is not a
     * singleton: each instance carries its own start date and formatter, and both are serialized
     * with it.
     */
    final class TimeFormatterFromStartDate implements SCRATCHSerializableFunction<Integer, String> {
        private final KompatInstant startDate;
        private final DateFormatter dateFormatter;

        public TimeFormatterFromStartDate(KompatInstant startDate, DateFormatter dateFormatter) {
            this.startDate = startDate;
            this.dateFormatter = dateFormatter;
        }

        @Override
        public String apply(Integer seconds) {
            KompatInstant time = SCRATCHDateUtils.addSeconds(startDate, seconds);
            return dateFormatter.formatTime(time, DateFormatter.TimeFormat.HOUR_MINUTES_SECONDS_PROGRESS);
        }
    }

}
