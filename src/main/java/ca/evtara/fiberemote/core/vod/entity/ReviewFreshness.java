/*
 * Three read-only boolean flags describing a review's freshness rating; Serializable.
 */
package ca.evtara.fiberemote.core.vod.entity;

import java.io.Serializable;

public interface ReviewFreshness extends Serializable
{
    boolean isCertified();
    boolean isFresh();
    boolean isRotten();
}
