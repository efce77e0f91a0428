/*
 * Turns the parameters of a deleted streaming session into a
 * DeleteVodAndNpvrLocalBookmarkAfterDeletingSessionOperation. It hands that operation the shared
 * bookmark service plus the account id, asset id and session type read from the request.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations;

import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.model.DeleteStreamingSessionRequestParams;
import ca.evtara.fiberemote.ticore.playback.store.PostDeleteStreamingSessionOperationFactory;
import ca.evtara.fiberemote.ticore.playback.store.operations.bookmark.DeleteVodAndNpvrLocalBookmarkAfterDeletingSessionOperation;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public class DefaultPostDeleteStreamingSessionOperationFactory implements PostDeleteStreamingSessionOperationFactory
{
    private final LocalPlaybackBookmarkService localPlaybackBookmarkService;

    public DefaultPostDeleteStreamingSessionOperationFactory(LocalPlaybackBookmarkService localPlaybackBookmarkService)
    {
        this.localPlaybackBookmarkService = localPlaybackBookmarkService;
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> createOperation(DeleteStreamingSessionRequestParams requestParams)
    {
        // Each call builds a new operation and reads the three values from requestParams at this
        // point. A null requestParams throws NullPointerException here, before any operation
        // exists.
        return new DeleteVodAndNpvrLocalBookmarkAfterDeletingSessionOperation(
                localPlaybackBookmarkService,
                requestParams.tvAccountIdUsedForLocalBookmark(),
                requestParams.assetIdUsedForLocalBookmark(),
                requestParams.playbackSessionType());
    }
}
