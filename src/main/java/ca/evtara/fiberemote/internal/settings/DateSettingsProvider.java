package ca.evtara.fiberemote.internal.settings;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Locale;

/**
 * The locale and the 12/24-hour choice that dates are shown with, now and as they change.
 */
public interface DateSettingsProvider
{
    Locale getLocale();

    boolean is24hDateFormat();

    SCRATCHObservable<Locale> localeObservable();

    SCRATCHObservable<Boolean> is24hDateFormatObservable();
}
