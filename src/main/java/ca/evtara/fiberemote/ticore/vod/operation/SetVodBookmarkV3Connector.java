/*
 * Declares an operation that saves a bookmark for a TV account's streaming and yields no response
 * content.
 */
package ca.evtara.fiberemote.ticore.vod.operation;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface SetVodBookmarkV3Connector {
    SCRATCHOperation<SCRATCHNoContent> setBookmark(String tvAccount, String streamingId, SetVodBookmarkParameter requestObject);
}
