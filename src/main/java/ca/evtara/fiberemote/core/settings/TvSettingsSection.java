/*
 * Lists the TV settings screens and entries as plain constants, without the titles or route
 * segments carried by the mobile section enum.
 */
package ca.evtara.fiberemote.core.settings;

public enum TvSettingsSection
{
    ROOT,
    ADMIN,
    ACTIVE_TV_ACCOUNT_INFO,
    CANADIAN_CLASSIFICATIONS,
    CONFIGURE_BUTTONS,
    DEVICES,
    DIAGNOSTIC,
    GUIDE_FILTERS,
    GUIDE_FORMAT,
    HIDE_DELAY_AFTER,
    LOCK_PURCHASES,
    STREAMING_QUALITY,
    PARENTAL_ADVISORIES,
    PERSONALIZED_RECOMMENDATIONS,
    PICTURE_IN_PICTURE,
    PLAYER_CONTROLS,
    RECEIVERS,
    RECORDING,
    APP_ACTION
}
