/*
 * Opens external screens for URLs read from application preferences: a plain browser view, a store
 * page chosen by build flavor and device platform, and a configured app with two fallbacks. Each
 * launch catches ActivityNotFoundException so that a device with no handler for the URL does not
 * crash, and the fallbacks run only inside that catch. The store and fallback URLs come from two
 * private lookups that switch on the current flavor, then on the current platform. Both lookups
 * throw UnexpectedEnumValueException for any pair they do not map.
 */
package com.dralanor.coffeeshop.crema.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import co.touchlab.crashkios.crashlytics.CrashlyticsKotlin;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public final class IntentUtil
{
    /**
     * Opens urlString with ACTION_VIEW; if no installed activity can handle it, nothing happens
     * and no error reaches the caller.
     */
    public static void sendBrowserIntent(@NonNull Context context, String urlString)
    {
        try
        {
            // urlString goes straight to Uri.parse; unlike the fallback in openAppInPlayStore, it
            // is not checked for null or empty here.
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            context.startActivity(browserIntent);
        }
        catch (ActivityNotFoundException e)
        {
            // silently ignore.
        }
    }

    /**
     * Tries the store URL first, and reads the fallback URL only when no activity handles the
     * store URL. A fallback that also fails is reported to Crashlytics as a handled exception, so
     * this method never lets ActivityNotFoundException escape. getStoreUrl can still throw
     * UnexpectedEnumValueException for an unmapped flavor or platform, and that exception is not
     * caught here.
     */
    public static void openAppInPlayStore(@NonNull Context context, @NonNull ApplicationPreferences preferences)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl(preferences)));
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            String googlePlayUrl = getFallbackUrl(preferences);
            // A null or empty fallback preference ends the attempt silently, with no second launch
            // and no report.
            if (!SCRATCHStringUtils.isNullOrEmpty(googlePlayUrl))
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException e1)
                {
                    // report the failure without crashing
                    CrashlyticsKotlin.INSTANCE.sendHandledException(e1);
                }
            }
        }
    }

    /**
     * Tries three steps, each only when the one before cannot start: the URI built by
     * RouteUtil.getMyBellUri, then the launch intent for the package name stored in preferences,
     * then the store URL from preferences opened through sendBrowserIntent.
     */
    public static void openMyBellMobile(@NonNull Context context, Route fallbackRoute, ApplicationPreferences applicationPreferences)
    {
        String url = RouteUtil.getMyBellUri(fallbackRoute, applicationPreferences);

        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such
            // as an application context; Android rejects such a start without this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            String packageName = applicationPreferences.getString(FonseApplicationPreferenceKeys.MY_BELL_MOBILE_ANDROID_PACKAGE_NAME);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and that null selects the store branch below.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null)
            {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
            else
            {
                String appStoreURL = applicationPreferences.getString(FonseApplicationPreferenceKeys.MY_BELL_MOBILE_ANDROID_STORE_URL);

                // sendBrowserIntent swallows its own ActivityNotFoundException, so a failure at
                // this last step is silent.
                sendBrowserIntent(context, appStoreURL);
            }
        }
    }

    /**
     * Picks the preference key by flavor first, then by platform. ANDROID, MANAGED, ANDROID_TV and
     * CHICLET all share the flavor's Android key, and only FIRE_TV has its own. For example, the
     * second flavor case on CHICLET reads RATE_MY_APP_STORE_URL_ANDROID_VOLT.
     */
    private static String getStoreUrl(@NonNull ApplicationPreferences applicationPreferences)
    {
        CoreFlavor currentFlavor = CoreFlavor.getCurrentFlavor();
        PlatformIdentifier currentPlatform = PlatformIdentifier.getCurrent();
        switch (currentFlavor)
        {
            case BELL:
                switch (currentPlatform)
                {
                    case ANDROID:
                    case MANAGED:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_STORE_URL_ANDROID_FONSE);
                    case FIRE_TV:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_STORE_URL_FIRE_TV_FONSE);
                    case ANDROID_TV:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_STORE_URL_ANDROID_FONSE);
                    case CHICLET:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_STORE_URL_ANDROID_FONSE);
                // A platform constant with no case here fails at runtime with
                // UnexpectedEnumValueException rather than returning null.
                default:
                    throw new UnexpectedEnumValueException(currentPlatform);
                }
            // Control cannot fall through from the case above, because every inner branch either
            // returns or throws.
            case VIRGIN:
                switch (currentPlatform)
                {
                    case ANDROID:
                    case MANAGED:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_STORE_URL_ANDROID_VOLT);
                    case FIRE_TV:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_STORE_URL_FIRE_TV_VOLT);
                    case ANDROID_TV:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_STORE_URL_ANDROID_VOLT);
                    case CHICLET:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_STORE_URL_ANDROID_VOLT);
                default:
                    throw new UnexpectedEnumValueException(currentPlatform);
                }
            default:
                throw new UnexpectedEnumValueException(currentFlavor);
        }
    }

    /**
     * Uses the same flavor and platform mapping as getStoreUrl, but with the
     * RATE_MY_APP_FALLBACK_URL keys. The two switches cover the same pairs, so a new flavor or
     * platform needs a case in both.
     */
    private static String getFallbackUrl(@NonNull ApplicationPreferences applicationPreferences)
    {
        CoreFlavor currentFlavor = CoreFlavor.getCurrentFlavor();
        PlatformIdentifier currentPlatform = PlatformIdentifier.getCurrent();
        switch (currentFlavor)
        {
            case BELL:
                switch (currentPlatform)
                {
                    case ANDROID:
                    case MANAGED:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_FALLBACK_URL_ANDROID_FONSE);
                    case FIRE_TV:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_FALLBACK_URL_FIRE_TV_FONSE);
                    case ANDROID_TV:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_FALLBACK_URL_ANDROID_FONSE);
                    case CHICLET:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_FALLBACK_URL_ANDROID_FONSE);
                    default:
                        throw new UnexpectedEnumValueException(currentPlatform);
                }
            case VIRGIN:
                switch (currentPlatform)
                {
                    case ANDROID:
                    case MANAGED:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_FALLBACK_URL_ANDROID_VOLT);
                    case FIRE_TV:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_FALLBACK_URL_FIRE_TV_VOLT);
                    case ANDROID_TV:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_FALLBACK_URL_ANDROID_VOLT);
                    case CHICLET:
                        return applicationPreferences.getString(FonseApplicationPreferenceKeys.RATE_MY_APP_FALLBACK_URL_ANDROID_VOLT);
                    default:
                        throw new UnexpectedEnumValueException(currentPlatform);
                }

            default:
                throw new UnexpectedEnumValueException(currentFlavor);
        }
    }
}
