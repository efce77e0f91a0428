/*
 * Holds the device locale and 12/24-hour choice as behaviour subjects, seeded at construction and
 * refreshed by a system broadcast receiver. One shared instance, bound to the application context,
 * is created on first request and serves both the current values and their change streams.
 */
package ca.evtara.fiberemote.internal.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import androidx.core.os.ConfigurationCompat;

import ca.evtara.fiberemote.FibeRemoteApplication;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Locale;

/**
 * Reads the device's locale and time format, and follows the system broadcasts that change them
 * (a time format change comes as a time-changed broadcast).
 */
public final class AndroidDateSettingsProvider implements DateSettingsProvider
{
    /**
     * Guarded by the synchronized sharedInstance method, so concurrent first calls create one
     * instance and register one receiver.
     */
    private static AndroidDateSettingsProvider sharedInstance;

    private final Context context;
    private final SCRATCHBehaviorSubject<Locale> locale;
    private final SCRATCHBehaviorSubject<Boolean> is24hDateFormat;

    private AndroidDateSettingsProvider(Context context)
    {
        this.context = context;
        locale = SCRATCHObservables.behaviorSubject(readLocale());
        is24hDateFormat = SCRATCHObservables.behaviorSubject(DateFormat.is24HourFormat(context));
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // Stays registered for the lifetime of the context; either broadcast re-reads both values.
        context.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context receiverContext, Intent intent)
            {
                // notifyEventIfChanged skips equal values, so a time change that leaves the locale
                // alone emits nothing on the locale stream.
                locale.notifyEventIfChanged(readLocale());
                is24hDateFormat.notifyEventIfChanged(DateFormat.is24HourFormat(AndroidDateSettingsProvider.this.context));
            }
        }, filter);
    }

    public static synchronized AndroidDateSettingsProvider sharedInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new AndroidDateSettingsProvider(FibeRemoteApplication.getInstance().getApplicationContext());
        }
        return sharedInstance;
    }

    private Locale readLocale()
    {
        // First locale of the current configuration; an empty locale list yields null and falls
        // back to the JVM default.
        Locale current = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        return current != null ? current : Locale.getDefault();
    }

    @Override
    public Locale getLocale()
    {
        return locale.getLastResult();
    }

    @Override
    public boolean is24hDateFormat()
    {
        // Unboxes the subject's last value, which always exists because construction seeded it.
        return is24hDateFormat.getLastResult();
    }

    @Override
    public SCRATCHObservable<Locale> localeObservable()
    {
        return locale;
    }

    @Override
    public SCRATCHObservable<Boolean> is24hDateFormatObservable()
    {
        return is24hDateFormat;
    }
}
