/*
 * One language's presentation: asset ids keyed by quality, channels to tune afterwards, and a
 * duration in seconds.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import java.util.List;
import java.util.Map;

public interface RetailDemoModelPresentation
{
    Map<RetailDemoModelPresentationAsset.Quality, String> asset();

    List<String> channelToTuneAfter();

    long durationInSeconds();
}
