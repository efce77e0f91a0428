/*
 * One critic's review, with a one-to-ten score, a quote, a reviewer and a source; it is also
 * Executable.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.Executable;

public interface CinocheCritic extends Executable {
    int getScoreOfOneToTen();
    String getQuote();
    String getReviewerName();
    String getSourceName();
}
