/*
 * Declares the factory that creates an operation fetching one ProgramDetail by id, with a
 * ParentalControlService supplied at creation.
 */
package ca.evtara.fiberemote.core.asd.programdetail;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.io.Serializable;

public interface FetchProgramDetailOperationFactory extends Serializable
{
    SCRATCHOperation<ProgramDetail> createNew(String programDetailId, ParentalControlService parentalControlService);
}
