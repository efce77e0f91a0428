/*
 * Serializable request body that carries only a keepUntil string.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import java.io.Serializable;

public interface UpdateRecordingRequestBody extends Serializable {

    String getKeepUntil();
}
