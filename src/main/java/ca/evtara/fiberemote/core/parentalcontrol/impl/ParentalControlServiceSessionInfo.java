/*
 * Reports whether the parental control feature is enabled and the TV account identifier.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

public interface ParentalControlServiceSessionInfo
{
    boolean isParentalControlFeatureEnabled();
    String tvAccountId();
}
