/*
 * Read-only tile with a title, subtitle, deep link, image and impression flag.
 */
package ca.evtara.fiberemote.core.netflix;

public interface NetflixTile {
    public String getTitle();
    public String getSubtitle();
    public String getDeepLink();
    public NetflixImage image();
    public Boolean canSendImpression();
}
