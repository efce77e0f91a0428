/*
 * Two choices for the VOD availability filter: phone-only assets, or phone and TV assets.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.filter;

public enum AssetAvailabilityOption
{
    PHONE_ONLY,
    PHONE_AND_TV
}
