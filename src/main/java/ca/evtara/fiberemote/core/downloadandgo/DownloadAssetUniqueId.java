/*
 * Marker type for download asset keys, adding no methods of its own.
 */
package ca.evtara.fiberemote.core.downloadandgo;

import java.io.Serializable;

public interface DownloadAssetUniqueId extends Cloneable, Serializable {
}
