/*
 * Declares how program details are stored by program id. One operation loads a ProgramDetail; the
 * other is given only the id and reports no content.
 */
package ca.evtara.fiberemote.core.asd.storage;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.io.Serializable;

public interface ProgramDetailStorageOperationFactory extends Serializable
{
    SCRATCHOperation<ProgramDetail> newLoadProgramDetailOperation(String programId);

    SCRATCHOperation<SCRATCHNoContent> newSaveProgramDetailOperation(String programId);

}
