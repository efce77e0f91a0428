/*
 * Provides one shared logo info manager that reports no logo at any size; the private constructor
 * keeps sharedInstance the only instance.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.LogoInfo;

public class NoCardLogoInfoManager implements CardLogoInfoManager
{
    private static final NoCardLogoInfoManager sharedInstance = new NoCardLogoInfoManager();

    private NoCardLogoInfoManager()
    {
    }

    @Override
    public LogoInfo getLogoInfo(int widthPixels, int heightPixels)
    {
        return LogoInfo.None.sharedInstance();
    }

    public static NoCardLogoInfoManager sharedInstance()
    {
        return sharedInstance;
    }
}
