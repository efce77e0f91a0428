/*
 * Serializable contract that yields, for a program id, an observable of that program's detail
 * wrapped as state data.
 */
package ca.evtara.fiberemote.core.asd;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;

public interface ProgramDetailService extends Serializable
{
    SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail(String programId);
}
