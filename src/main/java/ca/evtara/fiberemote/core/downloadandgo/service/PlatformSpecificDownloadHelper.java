/*
 * Platform hook that deletes a download's segments directory on the given disk storage and reports
 * the outcome as a boolean.
 */
package ca.evtara.fiberemote.core.downloadandgo.service;

import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;

public interface PlatformSpecificDownloadHelper {
    boolean deleteSegmentsDirectory(DiskStorage diskStorage, FileDescriptor segmentsDirectory);
}
