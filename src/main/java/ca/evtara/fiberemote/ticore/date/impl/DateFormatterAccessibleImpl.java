/*
 * Wraps another DateFormatter and rewrites its time output for accessibility, passing parsing, ISO
 * formatting and day of week straight through. formatDate swaps the requested layout for a
 * long-month one before delegating. Time strings get a.m./p.m. normalized to AM/PM, and in French
 * the hour colon becomes "h" and seconds are spelled out. Which language rules apply comes from an
 * AtomicReference that starts at ENGLISH and is updated by a subscription made in doStart, so
 * English rules hold until that subscription delivers a value.
 */
package ca.evtara.fiberemote.ticore.date.impl;

import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.atomic.AtomicReference;

public class DateFormatterAccessibleImpl extends Daemon implements DateFormatterAccessible {

    private final DateFormatter delegate;
    /**
     * Written by the language subscription and read by formatting calls, possibly on other
     * threads, without locking.
     */
    private final AtomicReference<Language> currentLanguage = new AtomicReference<Language>(Language.ENGLISH);
    private final SCRATCHObservable<Language> language;

    public DateFormatterAccessibleImpl(DateFormatter delegate, SCRATCHObservable<Language> language) {
        this.delegate = delegate;
        this.language = language;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        // The subscription is registered with the manager handed in by Daemon, and each new
        // Language replaces the stored one.
        this.language.subscribe(subscriptionManager, new UpdateCurrentLanguageOnChange(this.currentLanguage));
    }

    /**
     * Static so the consumer holds only the shared reference, not the enclosing formatter.
     */
    private static class UpdateCurrentLanguageOnChange implements SCRATCHConsumer<Language> {

        private final AtomicReference<Language> currentLanguage;

        public UpdateCurrentLanguageOnChange(AtomicReference<Language> currentLanguage) {
            this.currentLanguage = currentLanguage;
        }

        @Override
        public void accept(Language value) {
            currentLanguage.set(value);
        }
    }

    @Override
    public String formatIso8601Date(KompatInstant date) {
        return delegate.formatIso8601Date(date);
    }

    @Override
    public KompatInstant parseIso8601Date(String date) {
        return delegate.parseIso8601Date(date);
    }

    @Override
    public KompatInstant parseRfc1123Date(String date) {
        return delegate.parseRfc1123Date(date);
    }

    @Override
    public String formatDate(KompatInstant date, DateFormat dateFormat) {
        return delegate.formatDate(date, getAccessibleDateFormat(dateFormat));
    }
    
    /**
     * Several short or long month-and-day layouts collapse to one long form, e.g.
     * SHORT_MONTH_SHORT_DAY becomes LONG_MONTH_LONG_DAY; an unlisted value throws
     * UnexpectedEnumValueException.
     */
    private static DateFormat getAccessibleDateFormat(DateFormat dateFormat)
    {
        switch (dateFormat)
        {
            case LONG_MONTH_SHORT_DAY_LONG_YEAR:
                return DateFormat.LONG_MONTH_SHORT_DAY_LONG_YEAR;
            case LONG_MONTH_LONG_DAY:
            case LONG_MONTH_SHORT_DAY:
            case SHORT_MONTH_LONG_DAY:
            case SHORT_MONTH_SHORT_DAY:
                return DateFormat.LONG_MONTH_LONG_DAY;
            case LONG_MONTH:
            case SHORT_MONTH:
                return DateFormat.LONG_MONTH;
            default:
                throw new UnexpectedEnumValueException(dateFormat);
        }
    }

    @Override
    public String formatTime(KompatInstant date, TimeFormat format) {
        String time = delegate.formatTime(date, format);
        // A null from the delegate is returned as is, since the rewrite steps call methods on the
        // string.
        if (time == null) {
            return null;
        }

        return makeTimeAndPeriodAccessible(time, format);
    }

    @Override
    public SCRATCHPair<String, String> formatTimeAndPeriod(KompatInstant date, TimeFormat format) {
        SCRATCHPair<String, String> timeAndPeriod = delegate.formatTimeAndPeriod(date, format);
        if (timeAndPeriod == null) {
            return null;
        }
        // Here time and period arrive separately, so the period only gets AM/PM normalization and
        // the time only gets the language rules.
        return SCRATCHPair.with(makeTimeAccessible(timeAndPeriod.value0, format), makePeriodAccessible(timeAndPeriod.value1));
    }

    private String makeTimeAndPeriodAccessible(String time, TimeFormat format) {
        String timeAndPeriodAccesible;
        Language currentLanguage = this.currentLanguage.get();
        switch (currentLanguage) {
            case ENGLISH:
                timeAndPeriodAccesible = makeTimeAccessibleEnglish(makePeriodAccessible(time));
                break;
            case FRENCH:
                // The period is normalized first, then hours and seconds are rewritten on the
                // combined string.
                timeAndPeriodAccesible = makeTimeAccessibleFrench(makePeriodAccessible(time), format);
                break;
            default:
                throw new UnexpectedEnumValueException(currentLanguage);
        }
        return timeAndPeriodAccesible;
    }

    private String makeTimeAccessible(String time, TimeFormat format) {
        String timeAccessible;
        Language currentLanguage = this.currentLanguage.get();
        switch (currentLanguage) {
            case ENGLISH:
                timeAccessible = makeTimeAccessibleEnglish(time);
                break;
            case FRENCH:
                timeAccessible = makeTimeAccessibleFrench(time, format);
                break;
            default:
                throw new UnexpectedEnumValueException(currentLanguage);
        }
        return timeAccessible;
    }

    private static String makeTimeAccessibleFrench(String time, TimeFormat format) {
        String timeAccessible = makeHoursAccessible(time);
        // Seconds are spelled out only for the progress layout; HOUR_MINUTES gets just the hour
        // rewrite.
        if (format == TimeFormat.HOUR_MINUTES_SECONDS_PROGRESS) {
            timeAccessible = makeSecondsAccessible(timeAccessible);
        }

        return timeAccessible;
    }

    private static String makeHoursAccessible(String time) {
        // Only the first colon changes, e.g. "14:05:09" becomes "14h05:09", which leaves the
        // seconds colon for makeSecondsAccessible.
        return time.replaceFirst(":", "h");
    }

    private static String makeSecondsAccessible(String time) {
        // Expects two digits after the last colon: for "14h05:09" the index is 5, endOfSeconds is
        // 8 and "09" parses to 9, giving "14h05 " followed by the plural seconds text.
        int lastIndexOfColon = time.lastIndexOf(":");
        if (lastIndexOfColon != -1) {
            int endOfSeconds = lastIndexOfColon + 3;
            int numberOfSeconds = Integer.parseInt(time.substring(lastIndexOfColon + 1, endOfSeconds));
            String secondsAccessible = PluralStringFormatter.getFormatted(TiCoreLocalizedStrings.PLAYBACK_TIME_SECOND_SINGULAR,
                    TiCoreLocalizedStrings.PLAYBACK_TIME_SECONDS_PLURAL,
                    numberOfSeconds,
                    numberOfSeconds);
            time = time.substring(0, lastIndexOfColon) + " " + secondsAccessible + time.substring(endOfSeconds);
        }

        return time;
    }

    private static String makePeriodAccessible(String time) {
        // Case-sensitive substring replacements anywhere in the string, e.g. "9:30 p.m." becomes
        // "9:30 PM".
        return time.replace("a.m.", "AM").replace("am", "AM").replace("p.m.", "PM").replace("pm", "PM");
    }

    private static String makeTimeAccessibleEnglish(String time) {
        //english time is already accessible
        return time;
    }

    @Override
    public String dayOfWeek(KompatInstant date) {
        return delegate.dayOfWeek(date);
    }
}
