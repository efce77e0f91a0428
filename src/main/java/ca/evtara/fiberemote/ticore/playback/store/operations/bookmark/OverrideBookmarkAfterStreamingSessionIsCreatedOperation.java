/*
 * Decides the bookmark of a newly created streaming session and dispatches the session with it.
 * start() takes the first value of the ignoreBookmark observable. A static consumer then picks one
 * of four paths: reset to the playable start offset, save and apply the explicit override, load a
 * locally saved bookmark asynchronously, or pass the session through unchanged. Any bookmark
 * change is made on a copy, not on the session passed in. The consumers receive the operation as
 * the subscribe target instead of holding it.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations.bookmark;

import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.model.CreateStreamingSessionBookmarkOverrideData;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSession;
import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionImpl;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class OverrideBookmarkAfterStreamingSessionIsCreatedOperation extends SCRATCHShallowOperation<StreamingSession>
{
    private final LocalPlaybackBookmarkService localPlaybackBookmarkService;
    private final CreateStreamingSessionBookmarkOverrideData createStreamingSessionBookmarkOverrideData;
    /**
     * Only its first emitted value is used, through first() in start().
     */
    private final SCRATCHObservable<Boolean> ignoreBookmark;
    private final StreamingSession streamingSession;

    public OverrideBookmarkAfterStreamingSessionIsCreatedOperation(LocalPlaybackBookmarkService localPlaybackBookmarkService, CreateStreamingSessionBookmarkOverrideData createStreamingSessionBookmarkOverrideData,
                                                                   SCRATCHObservable<Boolean> ignoreBookmark, StreamingSession streamingSession)
    {
        this.localPlaybackBookmarkService = localPlaybackBookmarkService;
        this.createStreamingSessionBookmarkOverrideData = createStreamingSessionBookmarkOverrideData;
        this.ignoreBookmark = ignoreBookmark;
        this.streamingSession = streamingSession;
    }

    @Override
    public void start()
    {
        super.start();
        // Nothing is dispatched until ignoreBookmark emits, so the operation stays pending until
        // then.
        ignoreBookmark.first().subscribe(subscriptionManager, this, new ShouldIgnoreBookmarkConsumer(createStreamingSessionBookmarkOverrideData, localPlaybackBookmarkService, subscriptionManager, streamingSession));
    }

    /**
     * Builds a new StreamingSessionImpl through copyFrom and sets only its bookmark, so the input
     * session keeps its own. For example, a loaded value of 120 yields a copy with
     * bookmarkInSeconds 120.
     */
    private void overrideBookmarkAndDispatchNewStreamingSession(int bookmark)
    {
        StreamingSessionImpl newStreamingSession = new StreamingSessionImpl();
        newStreamingSession.copyFrom(streamingSession);
        newStreamingSession.setBookmarkInSeconds(bookmark);
        dispatchSuccess(newStreamingSession);
    }

    private static class ShouldIgnoreBookmarkConsumer implements SCRATCHConsumer2<Boolean, OverrideBookmarkAfterStreamingSessionIsCreatedOperation>
    {

        private final CreateStreamingSessionBookmarkOverrideData createStreamingSessionBookmarkOverrideData;
        private final LocalPlaybackBookmarkService localPlaybackBookmarkService;
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final StreamingSession streamingSession;

        private ShouldIgnoreBookmarkConsumer(CreateStreamingSessionBookmarkOverrideData createStreamingSessionBookmarkOverrideData, LocalPlaybackBookmarkService localPlaybackBookmarkService, SCRATCHSubscriptionManager subscriptionManager, StreamingSession streamingSession)
        {
            this.createStreamingSessionBookmarkOverrideData = createStreamingSessionBookmarkOverrideData;
            this.localPlaybackBookmarkService = localPlaybackBookmarkService;
            this.subscriptionManager = subscriptionManager;
            this.streamingSession = streamingSession;
        }

        @Override
        public void accept(Boolean shouldIgnoreBookmark, OverrideBookmarkAfterStreamingSessionIsCreatedOperation operation)
        {
            SCRATCHDuration bookmark = createStreamingSessionBookmarkOverrideData.bookmark();

            // The ignore flag takes precedence over an explicit override bookmark. A null Boolean
            // would fail here on unboxing.
            if (shouldIgnoreBookmark)
            {
                // Ignoring the bookmark means the dispatched copy starts at the session's playable
                // start offset.
                operation.overrideBookmarkAndDispatchNewStreamingSession(streamingSession.playableStartOffsetInSeconds());
            }
            else if (bookmark != null)
            {
                // The same int seconds value is both saved locally under the override data's
                // account and asset and set on the dispatched copy.
                localPlaybackBookmarkService.saveBookmark(createStreamingSessionBookmarkOverrideData.tvAccountId(), createStreamingSessionBookmarkOverrideData.assetId(), (int) bookmark.toSeconds());
                operation.overrideBookmarkAndDispatchNewStreamingSession((int) bookmark.toSeconds());
            }
            else if (createStreamingSessionBookmarkOverrideData.playbackSessionType().supportsLocalBookmarks())
            {
                // Reached only when there is no override bookmark and the session type supports
                // local bookmarks.
                SCRATCHOperation<Integer> loadBookmark = localPlaybackBookmarkService.loadBookmark(createStreamingSessionBookmarkOverrideData.tvAccountId(), createStreamingSessionBookmarkOverrideData.assetId());
                // Registering the load with the operation's subscriptionManager ties it to the
                // same subscriptions as this operation.
                subscriptionManager.add(loadBookmark);
                // Subscribed before start() so the callback is in place even if the load finishes
                // during start().
                loadBookmark.didFinishEvent().subscribe(subscriptionManager, operation, new LoadLocalBookmarkCallback());
                loadBookmark.start();
            }
            else
            {
                // With no override and no local bookmark support, the connector's session is
                // dispatched as is.
                operation.dispatchSuccess(streamingSession);
            }
        }
    }

    /**
     * Stateless callback; it gets the operation as the subscribe target from the subscription
     * above.
     */
    private static class LoadLocalBookmarkCallback implements SCRATCHConsumer2<SCRATCHOperationResult<Integer>, OverrideBookmarkAfterStreamingSessionIsCreatedOperation>
    {
        @Override
        public void accept(SCRATCHOperationResult<Integer> result, OverrideBookmarkAfterStreamingSessionIsCreatedOperation operation)
        {
            if (result.isSuccess())
            {
                operation.overrideBookmarkAndDispatchNewStreamingSession(result.getSuccessValue());
            }
            else
            {
                // A failed load is not propagated: the original session is dispatched as a
                // success, keeping the bookmark it came with.
                operation.dispatchSuccess(operation.streamingSession);
            }
        }
    }
}
