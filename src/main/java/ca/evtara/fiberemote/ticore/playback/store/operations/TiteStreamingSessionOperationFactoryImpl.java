/*
 * Builds the three streaming-session operations as sequential chains around
 * StreamingSessionConnectorV3 calls. Create and update first run a pre-step from their injected
 * factory, then the connector call, then a post-step that receives the session the connector
 * returned. Delete runs the connector call first and then a post-delete step. Each chain is
 * wrapped in a logging sequential operation named after the runtime class and the method. The
 * chain is returned without being started here, so nothing reaches the connector until the caller
 * starts it.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations;

import ca.evtara.fiberemote.ticore.operation.SCRATCHSequentialOperationWithLog;
import ca.evtara.fiberemote.ticore.playback.connector.StreamingSessionConnectorV3;
import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionBookmarkOverrideData;
import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionRequestBody;
import ca.evtara.fiberemote.ticore.playback.model.DeleteStreamingSessionRequestParams;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.model.UpdateStreamingSessionRequestBody;
import ca.evtara.fiberemote.ticore.playback.store.PostCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostDeleteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PostUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PreCreateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.PreUpdateStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionOperationFactory;

import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;

public class TiteStreamingSessionOperationFactoryImpl implements TiteStreamingSessionOperationFactory
{
    /**
     * Pre factories supply the first step of their chains and post factories supply the last; the
     * delete chain has no pre-step, so no pre-delete factory is held.
     */
    private final PreCreateStreamingSessionOperationFactory preCreateStreamingSessionOperationFactory;
    private final PostCreateStreamingSessionOperationFactory postCreateStreamingSessionOperationFactory;
    private final PreUpdateStreamingSessionOperationFactory preUpdateStreamingSessionOperationFactory;
    private final PostUpdateStreamingSessionOperationFactory postUpdateStreamingSessionOperationFactory;
    private final PostDeleteStreamingSessionOperationFactory postDeleteStreamingSessionOperationFactory;
    private final StreamingSessionConnectorV3 streamingSessionConnector;

    /**
     * Stores the collaborators as given without null checks; they are dereferenced only inside the
     * continuations, so a missing one fails only when a chain that uses it runs.
     */
    public TiteStreamingSessionOperationFactoryImpl(PreCreateStreamingSessionOperationFactory preCreateStreamingSessionOperationFactory,
                                                    PostCreateStreamingSessionOperationFactory postCreateStreamingSessionOperationFactory,
                                                    PreUpdateStreamingSessionOperationFactory preUpdateStreamingSessionOperationFactory,
                                                    PostUpdateStreamingSessionOperationFactory postUpdateStreamingSessionOperationFactory,
                                                    PostDeleteStreamingSessionOperationFactory postDeleteStreamingSessionOperationFactory,
                                                    StreamingSessionConnectorV3 streamingSessionConnector)
    {
        this.preCreateStreamingSessionOperationFactory = preCreateStreamingSessionOperationFactory;
        this.postCreateStreamingSessionOperationFactory = postCreateStreamingSessionOperationFactory;
        this.preUpdateStreamingSessionOperationFactory = preUpdateStreamingSessionOperationFactory;
        this.postUpdateStreamingSessionOperationFactory = postUpdateStreamingSessionOperationFactory;
        this.postDeleteStreamingSessionOperationFactory = postDeleteStreamingSessionOperationFactory;
        this.streamingSessionConnector = streamingSessionConnector;
    }

    @Override
    public SCRATCHOperation<StreamingSession> createSessionOperation(final String tvAccount, final CreateStreamingSessionRequestBody body,
                                                                     final CreateStreamingSessionBookmarkOverrideData createStreamingSessionBookmarkOverrideData)
    {
        // Copied into final locals that the anonymous continuations below read when each step
        // runs, not when the chain is built.
        final PreCreateStreamingSessionOperationFactory preCreateStreamingSessionOperationFactory = this.preCreateStreamingSessionOperationFactory;
        final StreamingSessionConnectorV3 streamingSessionConnector = this.streamingSessionConnector;
        final PostCreateStreamingSessionOperationFactory postCreateStreamingSessionOperationFactory = this.postCreateStreamingSessionOperationFactory;

        // The log name is the runtime simple name plus the method, e.g.
        // TiteStreamingSessionOperationFactoryImpl.createSessionOperation, so a subclass logs
        // under its own name; StreamingSession.class is the result type the last step must
        // produce.
        SCRATCHSequentialOperation<StreamingSession> createSessionOperation = new SCRATCHSequentialOperationWithLog<>(getClass().getSimpleName() + ".createSessionOperation", StreamingSession.class);
        createSessionOperation.beginWith(new SCRATCHContinuation<Void, SCRATCHNoContent>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<SCRATCHNoContent> dispatcher)
            {
                // The first step ignores its Void input and runs the pre-create operation; its
                // SCRATCHNoContent result carries no data and only leads into the next step.
                startOperationAndDispatchResult(preCreateStreamingSessionOperationFactory.createOperation(), dispatcher);
            }
        }).continueWithSuccess(new SCRATCHContinuation<SCRATCHNoContent, StreamingSession>()
        {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<StreamingSession> dispatcher)
            {
                // The connector call uses tvAccount and body exactly as passed to this method;
                // nothing from the pre-step's result is used.
                startOperationAndDispatchResult(streamingSessionConnector.createSession(tvAccount, body), dispatcher);
            }
        }).continueWithSuccess(new SCRATCHContinuation<StreamingSession, StreamingSession>()
        {
            @Override
            public void then(SCRATCHOperationResult<StreamingSession> result, ResultDispatcher<StreamingSession> dispatcher)
            {
                // result.getSuccessValue() is the session dispatched by createSession. The
                // post-create operation gets it together with the bookmark override data. The
                // session that operation dispatches becomes the chain's final result, so it may
                // differ from the one the connector returned.
                startOperationAndDispatchResult(postCreateStreamingSessionOperationFactory.createOperation(result.getSuccessValue(), createStreamingSessionBookmarkOverrideData), dispatcher);
            }
        });
        return createSessionOperation;
    }

    @Override
    public SCRATCHOperation<StreamingSession> updateSessionOperation(final String tvAccount, final String streamingId, final UpdateStreamingSessionRequestBody body, String assetId)
    {
        final PreUpdateStreamingSessionOperationFactory preUpdateStreamingSessionOperationFactory = this.preUpdateStreamingSessionOperationFactory;
        final StreamingSessionConnectorV3 streamingSessionConnector = this.streamingSessionConnector;
        final PostUpdateStreamingSessionOperationFactory postUpdateStreamingSessionOperationFactory = this.postUpdateStreamingSessionOperationFactory;

        // Same three-step shape as createSessionOperation, logged under the
        // .updateSessionOperation name.
        SCRATCHSequentialOperation<StreamingSession> updateSessionOperation = new SCRATCHSequentialOperationWithLog<>(getClass().getSimpleName() + ".updateSessionOperation", StreamingSession.class);
        updateSessionOperation.beginWith(new SCRATCHContinuation<Void, SCRATCHNoContent>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<SCRATCHNoContent> dispatcher)
            {
                startOperationAndDispatchResult(preUpdateStreamingSessionOperationFactory.createOperation(), dispatcher);
            }
        }).continueWithSuccess(new SCRATCHContinuation<SCRATCHNoContent, StreamingSession>()
        {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<StreamingSession> dispatcher)
            {
                // streamingId selects the session to update, and body carries the change; the
                // pre-update step's result is not read.
                startOperationAndDispatchResult(streamingSessionConnector.updateSession(tvAccount, streamingId, body), dispatcher);
            }
        }).continueWithSuccess(new SCRATCHContinuation<StreamingSession, StreamingSession>()
        {
            @Override
            public void then(SCRATCHOperationResult<StreamingSession> result, ResultDispatcher<StreamingSession> dispatcher)
            {
                // Unlike the create chain, the post-update operation receives only the updated
                // session, with no override data.
                startOperationAndDispatchResult(postUpdateStreamingSessionOperationFactory.createOperation(result.getSuccessValue()), dispatcher);
            }
        });
        return updateSessionOperation;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> deleteSessionOperation(final String tvAccount, final String streamingId, final DeleteStreamingSessionRequestParams params)
    {
        final StreamingSessionConnectorV3 streamingSessionConnector = this.streamingSessionConnector;
        final PostDeleteStreamingSessionOperationFactory postDeleteStreamingSessionOperationFactory = this.postDeleteStreamingSessionOperationFactory;

        // The result type is SCRATCHNoContent, so callers of this chain learn only whether it
        // succeeded.
        SCRATCHSequentialOperation<SCRATCHNoContent> deleteSessionOperation = new SCRATCHSequentialOperationWithLog<>(getClass().getSimpleName() + ".deleteSessionOperation", SCRATCHNoContent.class);
        deleteSessionOperation.beginWith(new SCRATCHContinuation<Void, SCRATCHNoContent>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> result, ResultDispatcher<SCRATCHNoContent> dispatcher)
            {
                // params is dereferenced here, when the step runs, so a null params fails the
                // chain at run time rather than when it is built. Its bookmark position and
                // bitrate are sent with the delete request.
                SCRATCHOperation<SCRATCHNoContent> streamingSessionOperation = streamingSessionConnector.deleteSession(tvAccount, streamingId, params.bookmarkPositionInSeconds(), params.bitrate());
                startOperationAndDispatchResult(streamingSessionOperation, dispatcher);
            }
        }).continueWithSuccess(new SCRATCHContinuation<SCRATCHNoContent, SCRATCHNoContent>()
        {
            @Override
            public void then(SCRATCHOperationResult<SCRATCHNoContent> result, ResultDispatcher<SCRATCHNoContent> dispatcher)
            {
                // The post-delete operation receives the same params object that supplied the
                // bookmark position and bitrate above.
                startOperationAndDispatchResult(postDeleteStreamingSessionOperationFactory.createOperation(params), dispatcher);
            }
        });
        return deleteSessionOperation;
    }
}
