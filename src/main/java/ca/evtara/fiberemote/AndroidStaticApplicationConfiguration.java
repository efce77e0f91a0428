/*
 * Supplies fixed application facts from Android for the core configuration. The package info is
 * read once in the constructor and throws if the package cannot be found. Platform identity comes
 * from the core platform plus device checks, and the key parts come from string resources or from
 * a switch on the environment.
 */
package ca.evtara.fiberemote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.fonse.Environment;
import ca.evtara.fiberemote.core.fonse.StaticApplicationConfiguration;
import ca.evtara.fiberemote.ticore.PlatformIdentifier;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.util.AndroidContextKt;
import ca.virginmobile.tv.android.R;

public class AndroidStaticApplicationConfiguration implements StaticApplicationConfiguration
{
    private final Context context;
    private final Environment environment;
    private final PackageInfo packageInfo;


    public AndroidStaticApplicationConfiguration(final Context context, final Environment environment)
    {
        this.context = context;
        this.environment = environment;
        try
        {
            // Flags 0 ask only for basic package info; getVersion reuses this single lookup.
            packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            // Rethrown unchecked, so a failed lookup stops construction.
            throw new RuntimeException(e);
        }
    }

    @Override
    public PlatformIdentifier getPlatformIdentifier()
    {
        // The TV checks run in order and the first match wins; a TV device matching none of them
        // is ANDROID_TV.
        if (CorePlatform.getCurrentPlatform() == CorePlatform.TV)
        {
            if (AndroidContextKt.isFireTv(context))
            {
                return PlatformIdentifier.FIRE_TV;
            }
            else if (AndroidContextKt.isChiclet(context))
            {
                return PlatformIdentifier.CHICLET;
            }
            else if (AndroidContextKt.isMerlin(context))
            {
                // Devices for which isMerlin is true report MANAGED.
                return PlatformIdentifier.MANAGED;
            }
            else
            {
                return PlatformIdentifier.ANDROID_TV;
            }
        }
        else
        {
            // Every non-TV platform reports ANDROID.
            return PlatformIdentifier.ANDROID;
        }
    }

    @Override
    public String getVersion()
    {
        return packageInfo.versionName;
    }

    /**
     * @return the platform api key part, for TV or mobile
     */
    @Override
    public Object getPlatformAPIKeyPart()
    {
        // The resource is picked by platform: TV uses the TV string and all others the mobile one.
        boolean isTv = CorePlatform.getCurrentPlatform() == CorePlatform.TV;
        return context.getResources().getString(isTv ? R.string.platform_tv_api_key_part : R.string.platform_api_key_part);
    }

    @Override
    public String getAuthnzPart()
    {
        String authnzPart;
        // The environments fall into four groups, mobile or TV and main or lab stage, and each
        // group shares one constant string. An environment not listed throws
        // UnexpectedEnumValueException instead of returning a value.
        switch (environment)
        {
            case MOBILE_PRODUCTION:
            case MOBILE_CANARY:
            case MOBILE_STAGING:
                authnzPart = "qfoVjuJ1Pb79GmRXh+7T3w==";
                break;
            case MOBILE_KARGO_LAB_STAGE_1:
            case MOBILE_KARGO_LAB_STAGE_2:
            case MOBILE_KARGO_LAB_STAGE_3:
            case MOBILE_KARGO_LAB_STAGE_4:
            case MOBILE_KARGO_LAB_STAGE_5:
                authnzPart = "QUUT2ZiLkDheWsTEmvmwCQ==";
                break;
            case TV_PRODUCTION:
            case TV_CANARY:
            case TV_STAGING:
                authnzPart = "OhhT9T1dhjiYYwSMXKCqxw==";
                break;
            case TV_KARGO_LAB_STAGE_1:
            case TV_KARGO_LAB_STAGE_2:
            case TV_KARGO_LAB_STAGE_3:
            case TV_KARGO_LAB_STAGE_4:
            case TV_KARGO_LAB_STAGE_5:
                authnzPart = "d86F1OFJsjlGfnUl3lMMrg==";
                break;
            default:
                throw new UnexpectedEnumValueException(environment);
        }
        return authnzPart;
    }

}
