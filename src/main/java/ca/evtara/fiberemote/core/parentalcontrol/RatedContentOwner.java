/*
 * Marks an object that can supply its rated content.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

public interface RatedContentOwner
{
    RatedContent getRatedContent();
}
