/*
 * Turns a duration in seconds into localized text made of day, hour and minute parts joined by
 * spaces, with a parallel accessibility string set and an optional "remaining" mask. The public
 * overloads only choose which set of unit strings to pass to the private formatDuration. That
 * method splits the seconds into units, adds one part per non-zero unit through
 * addPartAndUsePluralForm, and then picks the joined parts, a less-than-a-minute text, or an empty
 * string. A shared instance built from the core string tables is the default, and deserialization
 * resolves to it.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.SCRATCHDateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class HumanReadableDateFormatter implements Serializable {
    private static final HumanReadableDateFormatter sharedInstance = new HumanReadableDateFormatter();
    
    private final LocalizedString timeDurationDaysSingular;
    private final LocalizedString timeDurationDaysPlural;
    private final LocalizedString timeDurationHoursSingular;
    private final LocalizedString timeDurationHoursPlural;
    private final LocalizedString timeDurationMinutesSingular;
    private final LocalizedString timeDurationMinutesPlural;
    private final LocalizedString timeDurationDaysSingularAccessible;
    private final LocalizedString timeDurationDaysPluralAccessible;
    private final LocalizedString timeDurationHoursSingularAccessible;
    private final LocalizedString timeDurationHoursPluralAccessible;
    private final LocalizedString timeDurationMinutesSingularAccessible;
    private final LocalizedString timeDurationMinutesPluralAccessible;
    private final LocalizedString timeDurationLessThan1Minute;
    private final LocalizedString timeRemainingMaskSingular;
    private final LocalizedString timeRemainingMaskPlural;

    /**
     * Supplies the core string tables to the public constructor for the shared instance, in that
     * constructor's parameter order.
     */
    private HumanReadableDateFormatter() {
        this(CoreLocalizedStrings.TIME_DURATION_DAYS_SINGULAR,
                CoreLocalizedStrings.TIME_DURATION_DAYS_PLURAL,
                CoreLocalizedStrings.TIME_DURATION_HOURS_SINGULAR,
                CoreLocalizedStrings.TIME_DURATION_HOURS_PLURAL,
                CoreLocalizedStrings.TIME_DURATION_MINUTES_SINGULAR,
                CoreLocalizedStrings.TIME_DURATION_MINUTES_PLURAL,
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TIME_DURATION_DAYS_SINGULAR,
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TIME_DURATION_DAYS_PLURAL,
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TIME_DURATION_HOURS_SINGULAR,
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TIME_DURATION_HOURS_PLURAL,
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TIME_DURATION_MINUTES_SINGULAR,
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TIME_DURATION_MINUTES_PLURAL,
                CoreLocalizedStrings.TIME_DURATION_LESS_THAN_1_MINUTE,
                CoreLocalizedStrings.TIME_REMAINING_SINGULAR,
                CoreLocalizedStrings.TIME_REMAINING_PLURAL);
    }

    /**
     * All fifteen parameters share one type, so a swapped pair still compiles. Keep the order:
     * days, hours and minutes, then the same six accessible strings, then less-than-a-minute and
     * the two masks.
     */
    public HumanReadableDateFormatter(LocalizedString timeDurationDaysSingular,
            LocalizedString timeDurationDaysPlural,
            LocalizedString timeDurationHoursSingular,
            LocalizedString timeDurationHoursPlural,
            LocalizedString timeDurationMinutesSingular,
            LocalizedString timeDurationMinutesPlural,
            LocalizedString timeDurationDaysSingularAccessible,
            LocalizedString timeDurationDaysPluralAccessible,
            LocalizedString timeDurationHoursSingularAccessible,
            LocalizedString timeDurationHoursPluralAccessible,
            LocalizedString timeDurationMinutesSingularAccessible,
            LocalizedString timeDurationMinutesPluralAccessible,
            LocalizedString timeDurationLessThan1Minute,
            LocalizedString timeRemainingMaskSingular,
            LocalizedString timeRemainingMaskPlural) {
        this.timeDurationDaysSingular = timeDurationDaysSingular;
        this.timeDurationDaysPlural = timeDurationDaysPlural;
        this.timeDurationHoursSingular = timeDurationHoursSingular;
        this.timeDurationHoursPlural = timeDurationHoursPlural;
        this.timeDurationMinutesSingular = timeDurationMinutesSingular;
        this.timeDurationMinutesPlural = timeDurationMinutesPlural;
        this.timeDurationDaysSingularAccessible = timeDurationDaysSingularAccessible;
        this.timeDurationDaysPluralAccessible = timeDurationDaysPluralAccessible;
        this.timeDurationHoursSingularAccessible = timeDurationHoursSingularAccessible;
        this.timeDurationHoursPluralAccessible = timeDurationHoursPluralAccessible;
        this.timeDurationMinutesSingularAccessible = timeDurationMinutesSingularAccessible;
        this.timeDurationMinutesPluralAccessible = timeDurationMinutesPluralAccessible;
        this.timeDurationLessThan1Minute = timeDurationLessThan1Minute;
        this.timeRemainingMaskSingular = timeRemainingMaskSingular;
        this.timeRemainingMaskPlural = timeRemainingMaskPlural;
    }

    /**
     * Appends a part only for a positive value, so zero units leave no gap in the text. The return
     * is true only for values above 1 and does not depend on whether this call appended; the
     * caller narrows it to the first appended part.
     */
    private static boolean addPartAndUsePluralForm(List<String> parts, long value, LocalizedString singular, LocalizedString plural) {
        boolean usePlural = false;
        if (value > 0L) {
            String valueStr = PluralStringFormatter.getFormatted(singular, plural, value, value);
            parts.add(valueStr);
        }
        if (value > 1L) {
            usePlural = true;
        }
        return usePlural;
    }

    public String formatDuration(long remaining) {
        return formatDuration(remaining, false);
    }

    public String formatDurationAccessible(long remaining) {
        return formatDurationAccessible(remaining, false);
    }

    public String formatDuration(long remaining, boolean concatRemaining) {
        return formatDuration(remaining, concatRemaining, timeDurationDaysSingular, timeDurationDaysPlural, timeDurationHoursSingular, timeDurationHoursPlural, timeDurationMinutesSingular, timeDurationMinutesPlural);
    }

    public String formatDurationAccessible(long remaining, boolean concatRemaining) {
        return formatDuration(remaining, concatRemaining, timeDurationDaysSingularAccessible, timeDurationDaysPluralAccessible, timeDurationHoursSingularAccessible, timeDurationHoursPluralAccessible, timeDurationMinutesSingularAccessible, timeDurationMinutesPluralAccessible);
    }

    private String formatDuration(long remaining, boolean concatRemaining, LocalizedString timeDurationDaysSingular, LocalizedString timeDurationDaysPlural, LocalizedString timeDurationHoursSingular, LocalizedString timeDurationHoursPlural, LocalizedString timeDurationMinutesSingular, LocalizedString timeDurationMinutesPlural) {
        String durationText;
        // Peels off whole days, then hours, then minutes, subtracting each before the next so that
        // seconds ends below one minute. Example: 90061 gives 1 day leaving 3661, then 1 hour
        // leaving 61, then 1 minute leaving 1 second.
        long seconds = remaining;
        long days = SCRATCHDateUtils.secondsToDays(seconds);
        seconds = seconds - SCRATCHDateUtils.daysToSeconds(days);
        long hours = SCRATCHDateUtils.secondsToHours(seconds);
        seconds = seconds - SCRATCHDateUtils.hoursToSeconds(hours);
        long minutes = SCRATCHDateUtils.secondsToMinutes(seconds);
        seconds = seconds - SCRATCHDateUtils.minutesToSeconds(minutes);

        // At most three parts, one per unit.
        List<String> timeArray = new ArrayList<String>(3);
        boolean usePlural = false;

        // The mask's plural choice follows only the first part appended, since size()==1 holds
        // right after the first add; a zero unit returns false and never counts. Example: 1 day 5
        // hours gives false then false, so singular; 0 days 5 hours gives true, so plural.
        usePlural |= addPartAndUsePluralForm(timeArray, days, timeDurationDaysSingular, timeDurationDaysPlural) && timeArray.size() == 1;
        usePlural |= addPartAndUsePluralForm(timeArray, hours, timeDurationHoursSingular, timeDurationHoursPlural) && timeArray.size() == 1;
        usePlural |= addPartAndUsePluralForm(timeArray, minutes, timeDurationMinutesSingular, timeDurationMinutesPlural) && timeArray.size() == 1;

        StringBuilder numberBuilder = new StringBuilder();
        for (String part : timeArray) {
            if (numberBuilder.length() > 0) {
                numberBuilder.append(" ");
            }
            numberBuilder.append(part);
        }
        durationText = numberBuilder.toString();

        // Even less than a minute is returned.
        if (durationText.isEmpty() && seconds > 0) {
            // Reached only when days, hours and minutes are all zero but seconds remain, e.g. 45;
            // this case always uses the singular mask.
            durationText = timeDurationLessThan1Minute.get();
            if (concatRemaining) {
                durationText = timeRemainingMaskSingular.getFormatted(durationText);
            }
        } else if (!durationText.isEmpty() && concatRemaining) {
            // Example: 2 hours 10 minutes takes the plural mask, 1 hour 10 minutes the singular
            // one.
            LocalizedString localizedString = usePlural ? timeRemainingMaskPlural : timeRemainingMaskSingular;
            durationText = localizedString.getFormatted(durationText);
        }
        // A zero input gives an empty string whether or not concatRemaining is set, since neither
        // branch runs.
        return durationText;
    }

    /**
     * Any deserialized instance, even one built with custom strings, is replaced by the shared
     * default, so custom strings do not survive serialization.
     */
    private Object readResolve() {
        return sharedInstance;
    }

    public static HumanReadableDateFormatter sharedInstance() {
        return sharedInstance;
    }
}
