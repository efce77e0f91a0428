/*
 * Read-only view of artwork: its URL, width and height, each possibly null.
 */
package ca.evtara.fiberemote.core.netflix;

public interface NetflixArtworkTile
{

    
    Integer getHeight();


    
    String getUrl();


    
    Integer getWidth();

}
