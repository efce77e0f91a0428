/*
 * Serializable response body that gives the list of recordings.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import java.io.Serializable;
import java.util.List;

public interface GetRecordingsResponseBodyMerlinV5 extends Serializable
{
    List<PvrRecordingV5Merlin> recordings();
}
