/*
 * Exposes PVR storage info as an observable state stream. Also builds the formatted
 * recording-availability footer text for a PVR type, optionally without the address.
 */
package ca.evtara.fiberemote.core.pvr.storage;

import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface PvrStorageService {

    SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfo();

    String npvrFooterRecordingAvailabilityFormattedStringByType(PvrType pvrType, boolean hideAddress);

}
