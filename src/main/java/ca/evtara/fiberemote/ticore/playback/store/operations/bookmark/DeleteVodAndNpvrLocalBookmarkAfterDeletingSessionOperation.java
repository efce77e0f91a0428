/*
 * Removes the locally stored bookmark for an asset after its streaming session is deleted, only
 * for NPVR or VOD session types, and then succeeds at once.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations.bookmark;

import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class DeleteVodAndNpvrLocalBookmarkAfterDeletingSessionOperation extends SCRATCHShallowOperation<SCRATCHNoContent>
{
    private final LocalPlaybackBookmarkService localPlaybackBookmarkService;
    private final String tvAccountId;
    private final String assetId;
    private final PlaybackSessionType playbackSessionType;

    public DeleteVodAndNpvrLocalBookmarkAfterDeletingSessionOperation(LocalPlaybackBookmarkService localPlaybackBookmarkService, String tvAccountId, String assetId, PlaybackSessionType playbackSessionType)
    {
        this.localPlaybackBookmarkService = localPlaybackBookmarkService;
        this.tvAccountId = tvAccountId;
        this.assetId = assetId;
        this.playbackSessionType = playbackSessionType;
    }

    @Override
    public void start()
    {
        super.start();

        // Other session types keep their local bookmark. A null playbackSessionType would throw
        // here, after super.start() has already run.
        if (playbackSessionType.isNpvrPlaybackSessionType() || playbackSessionType.isVodPlaybackSessionType())
        {
            localPlaybackBookmarkService.deleteBookmark(tvAccountId, assetId);
        }

        // Success is dispatched whether or not a bookmark was deleted; nothing from deleteBookmark
        // is read before dispatching.
        dispatchSuccess(SCRATCHNoContent.sharedInstance());
    }
}
