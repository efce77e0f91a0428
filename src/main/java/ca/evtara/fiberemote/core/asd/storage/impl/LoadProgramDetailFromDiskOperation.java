/*
 * Loads a saved program from disk and turns it into a ProgramDetail. internalRun asks the
 * FileDescriptorFactory for the program's descriptor and reads its JSON through DiskStorage. It
 * maps the root object to an EpgV3Program, converts that with the ParentalControlService, then
 * dispatches it as success. Each of the three handled outcomes dispatches once: success, a 404
 * error when nothing is stored, or a code 0 error for parse and read failures.
 */
package ca.evtara.fiberemote.core.asd.storage.impl;

import ca.evtara.fiberemote.core.asd.datasource.programdetail.ProgramDetailUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Program;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ProgramMapper;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.io.IOException;

class LoadProgramDetailFromDiskOperation extends SCRATCHBaseOperation<ProgramDetail>
{

    private final String programDetailId;
    private final FileDescriptorFactory fileDescriptorFactory;
    private final DiskStorage diskStorage;
    private final ParentalControlService parentalControlService;
    private final Logger logger;

    LoadProgramDetailFromDiskOperation(SCRATCHOperationQueue queue, SCRATCHDispatchQueue dispatchQueue, String programId,
                                       FileDescriptorFactory fileDescriptorFactory, DiskStorage diskStorage, ParentalControlService parentalControlService)
    {
        super(queue, dispatchQueue);
        this.programDetailId = programId;
        this.fileDescriptorFactory = fileDescriptorFactory;
        this.diskStorage = diskStorage;
        this.parentalControlService = parentalControlService;
        this.logger = LoggerFactory.withName(getClass()).build();
    }

    @Override
    protected void internalRun()
    {
        try
        {
            FileDescriptor fileDescriptor = fileDescriptorFactory.programDetailFileDescriptor(programDetailId);
            // The path is used only to name the missing file in the 404 message.
            String fullPath = fileDescriptor.getGeneratedFilePath();
            SCRATCHJsonRootNode rootNode = diskStorage.readContent(fileDescriptor);

            // A null root means nothing is stored for this id. It is reported as code 404 and
            // returns before any mapping.
            if (rootNode == null) {
                dispatchOperationResultWithError(new SCRATCHError(404, "No EpgV3Program stored on device on path " + fullPath));
                return;
            }

            // An exception of either caught type, from the read above or from these two
            // conversions, ends in the catch below.
            EpgV3Program v3Program = EpgV3ProgramMapper.toObject(rootNode.getObject());
            ProgramDetail programDetail = ProgramDetailUtils.getProgramDetailFromV3Program(v3Program, parentalControlService);

            dispatchSuccess(programDetail);
        }
        catch (SCRATCHJsonParserException | IOException e)
        {
            // The failure is logged with its exception, then dispatched as code 0 carrying the
            // exception message, which keeps it apart from the 404 case.
            logger.e(e, "Error while reading EpgV3Program content");
            dispatchOperationResultWithError(new SCRATCHError(0, e.getMessage()));
        }
    }
}
