package ca.evtara.fiberemote.ticore.playback.bookmark;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * This is a service that will handle bookmarks as a local data source.
 */
public interface LocalPlaybackBookmarkService {
    /**
     * Bookmarks are keyed by user id and content id together, so each user keeps a separate
     * position per content.
     */
    void saveBookmark(String userId, String contentId, int positionInSeconds);

    void deleteBookmark(String userId, String contentId);

    SCRATCHOperation<Integer> loadBookmark(String userId, String contentId);
    SCRATCHObservable<SCRATCHOptional<Integer>> observeBookmark(String userId, String contentId);
}
