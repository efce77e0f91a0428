/*
 * Base for PUT operations that change the settings of an existing recording. It keeps one
 * UpdatedRecording, checked at construction, and turns its non-null fields into a JSON body; any
 * field left null is left out of the body. Subclasses supply the request path, and every subclass
 * yields a ScheduleRecordingOperationResult because createEmptyOperationResult is final.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.json.type.CompanionV3KeepUntil;
import ca.evtara.fiberemote.core.json.type.CompanionV3ShowTypeChoice;
import ca.evtara.fiberemote.core.json.type.CompanionV3StartTimeChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.ScheduleRecordingOperationResult;
import ca.evtara.fiberemote.core.pvr.scheduled.UpdatedRecording;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpMethod;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.concurrent.TimeUnit;

public abstract class BaseUpdateRecordingCompanionWsV3PvrOperation extends BaseCompanionWsV3PvrOperation<ScheduleRecordingOperationResult>
{
    protected final UpdatedRecording updatedRecording;

    public BaseUpdateRecordingCompanionWsV3PvrOperation(String baseUrl,
                                                        SCRATCHNetworkQueue networkQueue,
                                                        SCRATCHOperationQueue operationQueue,
                                                        SCRATCHDispatchQueue dispatchQueue,
                                                        SCRATCHHttpRequestFactory httpRequestFactory,
                                                        HttpHeaderProvider headerProvider,
                                                        UpdatedRecording updatedRecording,
                                                        TokenResolver tokenResolver)
    {
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, tokenResolver);
        // Checked before the field is set, so getRequestBody can read updatedRecording without its
        // own null check.
        validateUpdatedRecording(updatedRecording);
        this.updatedRecording = updatedRecording;
    }

    @Override
    protected final ScheduleRecordingOperationResult createEmptyOperationResult()
    {
        return new ScheduleRecordingOperationResult();
    }

    @Override
    protected SCRATCHHttpMethod getMethod()
    {
        return SCRATCHHttpMethod.PUT;
    }

    @Override
    protected SCRATCHHttpRequestBody getRequestBody()
    {
        // Built fresh on each call from the current state of updatedRecording.
        SCRATCHMutableJsonNode updateBody = getJsonFactory().createMutableJsonNode();
        if (updatedRecording.getStartPadding() != null)
        {
            // Padding is held in minutes and sent in seconds: a start padding of 2 becomes 120.
            // The long result is cast to int; end padding below works the same way.
            int startPaddingInSeconds = (int) TimeUnit.MINUTES.toSeconds(updatedRecording.getStartPadding());
            updateBody.set("startPadding", startPaddingInSeconds);
        }
        if (updatedRecording.getEndPadding() != null)
        {
            int endPaddingInSeconds = (int) TimeUnit.MINUTES.toSeconds(updatedRecording.getEndPadding());
            updateBody.set("endPadding", endPaddingInSeconds);
        }
        if (updatedRecording.getFirstRunRerunChoice() != null)
        {
            // The choice is sent as the key that SCRATCHKeyTypeMapper finds for it among the
            // CompanionV3ShowTypeChoice values; the start time choice below is mapped the same way
            // with its own enum.
            updateBody.set("showTypeChoice", SCRATCHKeyTypeMapper.toKey(updatedRecording.getFirstRunRerunChoice(), CompanionV3ShowTypeChoice.values()));
        }
        if (updatedRecording.getStartTimeChoice() != null)
        {
            updateBody.set("startTimeChoice", SCRATCHKeyTypeMapper.toKey(updatedRecording.getStartTimeChoice(), CompanionV3StartTimeChoice.values()));
        }
        // keepAtMost takes precedence: when it is set, keepUntil comes from its nominal value and
        // getKeepUntil is ignored; only without it is getKeepUntil mapped through
        // CompanionV3KeepUntil.
        KeepAtMost keepAtMost = updatedRecording.getKeepAtMost();
        if (keepAtMost != null)
        {
            // Both fields are written together, so the count and its matching keepUntil value
            // always go in the same body.
            updateBody.set("keepAtMost", keepAtMost.getNumericalValue());
            updateBody.set("keepUntil", keepAtMost.getNominalValue());
        }
        else if (updatedRecording.getKeepUntil() != null)
        {
            updateBody.set("keepUntil", SCRATCHKeyTypeMapper.toKey(updatedRecording.getKeepUntil(), CompanionV3KeepUntil.values()));
        }
        // The node is serialized to text and sent with a JSON content type.
        return new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(updateBody.toString())
                .setRequestContentType("application/json").build();
    }

    private void validateUpdatedRecording(UpdatedRecording updatedRecording)
    {
        Validate.notNull(updatedRecording);
    }
}
