/*
 * Read-only view of a review's integer score together with its freshness.
 */
package ca.evtara.fiberemote.core.vod.entity;

import java.io.Serializable;

public interface ReviewScore extends Serializable {

    public ReviewFreshness getFreshness();
    
    public int getScore();

}
