/*
 * Works out how available an NPVR item is from its download status, an earlier availability result
 * and the set of enabled features.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;

import java.util.Set;

public interface NpvrItemAvailabilityResolver
{
    AvailabilityResult getAvailabilityResult(NpvrItem npvrItem, DownloadAsset.DownloadStatus downloadStatus, AvailabilityResult previewsAvailabilityResult, Set<Feature> features);
}
