/*
 * Executable view of one critic review exposing an icon, a quote, reviewer and source names, and a
 * route string.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.Executable;

public interface RottenTomatoesCritic extends Executable {

    RottenTomatoesIcon getIcon();

    String getQuote();

    String getReviewTargetRoute();

    String getReviewerName();

    String getSourceName();

}
