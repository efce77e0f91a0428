/*
 * Read-only view of one critic review (critic, quote, publisher, link and score), Serializable for
 * Java serialization.
 */
package ca.evtara.fiberemote.core.vod.entity;

import java.io.Serializable;

public interface Review extends Serializable
{
    public String getCritic();
    public String getQuote();
    public String getPublisher();
    public String getReviewUrl();
    public ReviewScore getReviewScore();
}
