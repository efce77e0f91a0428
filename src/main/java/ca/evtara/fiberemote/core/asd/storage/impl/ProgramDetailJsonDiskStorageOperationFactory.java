/*
 * Builds the disk-backed load and save operations for program details from one set of shared
 * dependencies. Each factory call creates a new operation on the same operation and dispatch
 * queues. Loading uses the FileDescriptorFactory, DiskStorage and ParentalControlService. Saving
 * uses the EpgV3Connector with the same descriptor factory and storage, so a later load finds what
 * a save wrote.
 */
package ca.evtara.fiberemote.core.asd.storage.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.storage.ProgramDetailStorageOperationFactory;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

/**
 * A {@link ProgramDetailStorageOperationFactory} which loads and saves
 * program details as JSON data through a {@link DiskStorage}.
 */
public class ProgramDetailJsonDiskStorageOperationFactory implements ProgramDetailStorageOperationFactory
{
    /**
     * The operations never use this field. writeReplace returns it, so Java serialization writes
     * this object in place of the factory, and the queues, storage, connector and service are not
     * written.
     */
    private final SerializableStandIn<ProgramDetailStorageOperationFactory> standIn;
    private final DiskStorage jsonDiskStorage;
    private final FileDescriptorFactory fileDescriptorFactory;
    private final EpgV3Connector epgV3Connector;
    private final ParentalControlService parentalControlService;
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;

    public ProgramDetailJsonDiskStorageOperationFactory(SerializableStandIn<ProgramDetailStorageOperationFactory> standIn, DiskStorage jsonDiskStorage,
                                                        FileDescriptorFactory fileDescriptorFactory, EpgV3Connector epgV3Connector, ParentalControlService parentalControlService,
                                                        SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue)
    {
        this.standIn = standIn;
        this.jsonDiskStorage = jsonDiskStorage;
        this.fileDescriptorFactory = fileDescriptorFactory;
        this.epgV3Connector = epgV3Connector;
        this.parentalControlService = parentalControlService;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
    }

    @Override
    public SCRATCHOperation<ProgramDetail> newLoadProgramDetailOperation(String programDetailId)
    {
        // The operation turns the id into a file through the descriptor factory, so the same id
        // maps to the same file as the save below.
        return new LoadProgramDetailFromDiskOperation(operationQueue, dispatchQueue, programDetailId, fileDescriptorFactory, jsonDiskStorage, parentalControlService);
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> newSaveProgramDetailOperation(String programDetailId)
    {
        // Saving takes no ProgramDetail; the operation fetches the program itself through the
        // connector.
        return new SaveProgramDetailOnDiskOperation(operationQueue, dispatchQueue, programDetailId, epgV3Connector, fileDescriptorFactory, jsonDiskStorage);
    }

    protected Object writeReplace()
    {
        return standIn;
    }
}
