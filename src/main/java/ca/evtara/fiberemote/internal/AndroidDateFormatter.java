/*
 * Formats and parses dates on Android. ISO 8601 and RFC 1123 conversions go to utility classes.
 * Time-of-day and day-of-week output uses SimpleDateFormat patterns built from the current locale
 * and the 12/24-hour setting. Those patterns are rebuilt whenever either setting changes, through
 * a combine-latest subscription to the settings provider. Each pattern is wrapped in a pool of
 * clones, so concurrent callers each format with an instance taken from the pool. One shared
 * instance is exposed, and deserialization resolves back to it.
 */
package ca.evtara.fiberemote.internal;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.collections.AtomicConcurrentLinkedQueue;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.internal.settings.AndroidDateSettingsProvider;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.util.Iso8601;
import ca.evtara.fiberemote.util.Rfc1123;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;

public final class AndroidDateFormatter implements DateFormatter
{
    /**
     * SimpleDateFormat keeps mutable state, so instances must not be used by two threads at once.
     * The template is only cloned, never used to format. The pool grows to the largest number of
     * simultaneous callers and keeps those clones for reuse.
     */
    private static class ThreadSafeCachedFormat
    {
        private final Queue<SimpleDateFormat> cache = new AtomicConcurrentLinkedQueue<>();
        private final SimpleDateFormat format;

        public ThreadSafeCachedFormat(SimpleDateFormat format)
        {
            this.format = format;
        }

        public String format(KompatInstant epoch)
        {
            SimpleDateFormat selectedFormat = cache.poll();
            if (selectedFormat == null)
            {
                // When the pool is empty, a fresh clone of the template is made instead of
                // blocking.
                selectedFormat = (SimpleDateFormat)format.clone();
            }

            String formattedDate = selectedFormat.format(new Date(epoch.toEpochMilliseconds()));
            // The instance goes back to the pool only after a successful format. If format throws,
            // that clone is simply dropped, and a later caller clones a new one.
            cache.add(selectedFormat);
            return formattedDate;
        }
    }

    /**
     * Built eagerly at class initialization, which reads the current settings and subscribes to
     * their changes.
     */
    private static final DateFormatter sharedInstance = new AndroidDateFormatter(AndroidDateSettingsProvider.sharedInstance());

    private final AndroidDateSettingsProvider dateSettingsProvider;

    /**
     * Holds the settings subscription; nothing in this class cancels it.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * These fields are replaced as a whole on each settings change, never mutated. A caller that
     * already read the old object finishes with the old pattern.
     */
    private ThreadSafeCachedFormat dateFormatTimeHoursMinutes;
    private ThreadSafeCachedFormat dateFormatTimeHoursMinutesSeconds;
    private ThreadSafeCachedFormat dateFormatTimeAndPeriodHoursMinutes;
    private ThreadSafeCachedFormat dateFormatTimeAndPeriodHoursMinutesSeconds;
    private ThreadSafeCachedFormat dateFormatTimeAndPeriodPeriod;
    private ThreadSafeCachedFormat dateFormatDayOfWeek;

    private AndroidDateFormatter(AndroidDateSettingsProvider dateSettingsProvider)
    {
        this.dateSettingsProvider = dateSettingsProvider;
        // Built from the current values before subscribing, so every formatter field is set before
        // any settings event arrives.
        updateCachedDateFormats(dateSettingsProvider.getLocale(), dateSettingsProvider.is24hDateFormat());
        subscribeToDateSettings();
    }

    private Locale getLocale()
    {
        return dateSettingsProvider.getLocale();
    }

    private void subscribeToDateSettings()
    {
        SCRATCHObservable<Locale> localeObservable = dateSettingsProvider.localeObservable();
        SCRATCHObservable<Boolean> is24hDateFormatObservable = dateSettingsProvider.is24hDateFormatObservable();

        // Combine-latest delivers the latest locale and the latest 24-hour flag together. Each
        // rebuild therefore gets a matching pair, whichever setting changed.
        SCRATCHObservableCombineLatest.builder()
                .append(localeObservable)
                .append(is24hDateFormatObservable)
                .buildEx()
                .subscribe(subscriptionManager, event -> updateCachedDateFormats(
                        event.from(localeObservable),
                        event.from(is24hDateFormatObservable)));
    }

    private void updateCachedDateFormats(Locale locale, boolean is24hDateFormat)
    {
        // Example in an English locale at 14:05: the 12-hour pattern "h:mm a" gives "2:05 PM", and
        // the 24-hour pattern "H:mm" gives "14:05".
        dateFormatTimeHoursMinutes = new ThreadSafeCachedFormat(new SimpleDateFormat(is24hDateFormat ? "H:mm" : "h:mm a", locale));
        dateFormatTimeHoursMinutesSeconds = new ThreadSafeCachedFormat(new SimpleDateFormat(is24hDateFormat ? "H:mm:ss" : "h:mm:ss a", locale));
        // The time-and-period variants omit the "a" marker, because the period is formatted on its
        // own by dateFormatTimeAndPeriodPeriod.
        dateFormatTimeAndPeriodHoursMinutes = new ThreadSafeCachedFormat(new SimpleDateFormat(is24hDateFormat ? "H:mm" : "h:mm", locale));
        dateFormatTimeAndPeriodHoursMinutesSeconds = new ThreadSafeCachedFormat(new SimpleDateFormat(is24hDateFormat ? "H:mm:ss" : "h:mm:ss", locale));
        // In 24-hour mode there is no AM/PM period, so this formatter gets an empty pattern.
        dateFormatTimeAndPeriodPeriod = new ThreadSafeCachedFormat(new SimpleDateFormat(is24hDateFormat ? "" : "a", locale));
        // "EEEE" is the full weekday name in the locale, such as "Monday" in English.
        dateFormatDayOfWeek = new ThreadSafeCachedFormat(new SimpleDateFormat("EEEE", locale));
    }

    @Nullable
    @Override
    public String formatIso8601Date(@Nullable KompatInstant dateTime)
    {
        if (dateTime == null)
        {
            return null;
        }
        return Iso8601.toString(dateTime);
    }

    @Nullable
    @Override
    public KompatInstant parseIso8601Date(@Nullable String stringDateTime)
    {
        if (stringDateTime == null)
        {
            return null;
        }
        // Parses to a Calendar, then keeps only its epoch milliseconds.
        return KompatInstant.fromEpochMilliseconds(Iso8601.toCalendar(stringDateTime).getTimeInMillis());
    }

    @Nullable
    @Override
    public KompatInstant parseRfc1123Date(@Nullable String stringDateTime)
    {
        if (stringDateTime == null)
        {
            return null;
        }
        return Rfc1123.toDate(stringDateTime);
    }

    @Nullable
    @Override
    public String formatDate(@Nullable KompatInstant date, DateFormat dateFormat)
    {
        if (date == null)
        {
            return null;
        }
        // Builds a new SimpleDateFormat on every call instead of using the pool. The pattern comes
        // from DateFormatterUtils for the requested format, and the locale is read at call time.
        return new SimpleDateFormat(DateFormatterUtils.getRelativeDateFormatString(dateFormat), getLocale()).format(new Date(date.toEpochMilliseconds()));
    }

    @Nullable
    @Override
    public String formatTime(@Nullable KompatInstant dateTime, TimeFormat timeFormat)
    {
        if (dateTime == null)
        {
            return null;
        }

        // Only HOUR_MINUTES and HOUR_MINUTES_SECONDS_PROGRESS are handled. Any other value throws
        // UnexpectedEnumValueException.
        switch (timeFormat)
        {
            case HOUR_MINUTES:
                return dateFormatTimeHoursMinutes.format(dateTime);
            case HOUR_MINUTES_SECONDS_PROGRESS:
                return dateFormatTimeHoursMinutesSeconds.format(dateTime);
            default:
                throw new UnexpectedEnumValueException(timeFormat);
        }
    }

    @Nullable
    @Override
    public SCRATCHPair<String, String> formatTimeAndPeriod(@Nullable KompatInstant dateTime, TimeFormat timeFormat)
    {
        if (dateTime == null)
        {
            return null;
        }

        switch (timeFormat)
        {
            case HOUR_MINUTES:
                // Time and period come back as separate strings. For example, 14:05 in 12-hour
                // English gives ("2:05", "PM").
                return SCRATCHPair.with(dateFormatTimeAndPeriodHoursMinutes.format(dateTime), dateFormatTimeAndPeriodPeriod.format(dateTime));
            case HOUR_MINUTES_SECONDS_PROGRESS:
                return SCRATCHPair.with(dateFormatTimeAndPeriodHoursMinutesSeconds.format(dateTime), dateFormatTimeAndPeriodPeriod.format(dateTime));
            default:
                throw new UnexpectedEnumValueException(timeFormat);
        }
    }

    @Nullable
    @Override
    public String dayOfWeek(@Nullable KompatInstant date)
    {
        if (date == null)
        {
            return null;
        }
        return dateFormatDayOfWeek.format(date);
    }

    /**
     * When Java serialization deserializes an instance, this substitutes the shared instance for
     * the new copy.
     */
    private Object readResolve()
    {
        return sharedInstance;
    }

    public static DateFormatter sharedInstance()
    {
        return sharedInstance;
    }
}
