/*
 * Assigns the date formatter into a DayPickFragment's package-visible field, the step injection
 * uses to fill that dependency.
 */
package ca.evtara.fiberemote.epg.dialog;

import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

public final class DayPickFragment_MembersInjector  {
    public static void injectDateFormatterAccessible(DayPickFragment instance, DateFormatterAccessible dateFormatterAccessible) {
        instance.dateFormatterAccessible = dateFormatterAccessible;
    }
}
