/*
 * Read-only view of a featured app: its package id, artwork URL, and English and French names.
 */
package ca.evtara.fiberemote.core.platformapps;

public abstract interface FeaturedApp
{
    public abstract String getArtworkUrl();
    public abstract String getEnglishName();
    public abstract String getFrenchName();
    public abstract String getPackageId();
}
