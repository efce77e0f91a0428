/*
 * Marker type for a platform-provided resource downloader; it declares no methods.
 */
package ca.evtara.fiberemote.core.demo.legacy.content;

public interface BellRetailDemoPlatformSpecificResourceDownloader
{
}
