/*
 * Declares a serializable factory that turns a download asset, its checkout id and its checkout
 * record into the analytics parameters attached to download events.
 */
package ca.evtara.fiberemote.core.downloadandgo.analytics;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import java.io.Serializable;

public interface DownloadEventParametersFactory extends Serializable
{
    AnalyticsEventParameters downloadEventParameters(DownloadAsset asset, String downloadCheckoutId,
            DownloadAssetCheckOut downloadAssetCheckOut);
}
