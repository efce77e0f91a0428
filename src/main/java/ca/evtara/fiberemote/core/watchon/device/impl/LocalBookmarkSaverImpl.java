/*
 * Turns a playback session's parameters into one save. For session types that keep local
 * bookmarks, except downloads, it writes the absolute position to the local bookmark service; the
 * reset strategy may turn that position into 0. For CHANNEL sessions it hands off to the live
 * buffer store's save. The wrapper's parameters observable is switch-mapped into the matching save
 * observable, and its first emission becomes the returned promise. Missing parameters or any other
 * session type resolve at once with no content.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.watchon.device.PlaybackSessionStore;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionWrapper;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class LocalBookmarkSaverImpl implements LocalBookmarkSaver {

    private final LiveBufferInfoStore liveBufferInfoStore;
    private final LocalPlaybackBookmarkService localPlaybackBookmarkService;
    private final PlaybackSessionStore.BookmarkResetStrategy bookmarkResetStrategy;

    public LocalBookmarkSaverImpl(LiveBufferInfoStore liveBufferInfoStore, LocalPlaybackBookmarkService localPlaybackBookmarkService, PlaybackSessionStore.BookmarkResetStrategy bookmarkResetStrategy) {
        this.liveBufferInfoStore = liveBufferInfoStore;
        this.localPlaybackBookmarkService = localPlaybackBookmarkService;
        this.bookmarkResetStrategy = bookmarkResetStrategy;
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> saveLocalBookmark(PlaybackSessionWrapper playbackSessionWrapper, PlaybackSession playbackSession) {
        // With switchMap, a new parameters value replaces a save still in progress; fromFirst
        // resolves the promise on the first value that reaches it.
        return playbackSessionWrapper.playbackSessionParameters()
                .switchMap(new SaveBookmarkFromParametersMapper(playbackSession, liveBufferInfoStore, localPlaybackBookmarkService, bookmarkResetStrategy, playbackSessionWrapper))
                .convert(SCRATCHPromise.<SCRATCHNoContent>fromFirst());
    }

    private static class SaveBookmarkFromParametersMapper implements SCRATCHFunction<SCRATCHStateData<PlaybackSessionParameters>, SCRATCHObservable<SCRATCHNoContent>> {
        private final PlaybackSession playbackSession;
        private final LiveBufferInfoStore liveBufferInfoStore;
        private final LocalPlaybackBookmarkService localPlaybackBookmarkService;
        private final PlaybackSessionStore.BookmarkResetStrategy bookmarkResetStrategy;
        private final PlaybackSessionWrapper playbackSessionWrapper;

        private SaveBookmarkFromParametersMapper(PlaybackSession playbackSession,
                                                 LiveBufferInfoStore liveBufferInfoStore,
                                                 LocalPlaybackBookmarkService localPlaybackBookmarkService,
                                                 PlaybackSessionStore.BookmarkResetStrategy bookmarkResetStrategy,
                                                 PlaybackSessionWrapper playbackSessionWrapper) {
            this.playbackSession = playbackSession;
            this.liveBufferInfoStore = liveBufferInfoStore;
            this.localPlaybackBookmarkService = localPlaybackBookmarkService;
            this.bookmarkResetStrategy = bookmarkResetStrategy;
            this.playbackSessionWrapper = playbackSessionWrapper;
        }

        @Override
        public SCRATCHObservable<SCRATCHNoContent> apply(SCRATCHStateData<PlaybackSessionParameters> stateData) {
            // Null data means there are no parameters yet or they failed; nothing is saved and no
            // content is emitted at once.
            final PlaybackSessionParameters playbackSessionParameters = stateData.getData();
            if (playbackSessionParameters != null) {
                final SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderObservable = playbackSessionWrapper.playbackInfoProvider();
                final String tvAccountId = playbackSessionParameters.playbackTvAccountId();
                final String assetId = playbackSessionParameters.assetIdForLocalBookmark();
                final Playable playable = playbackSessionParameters.playable();
                final PlaybackSessionType playbackSessionType = playable.getPlaybackSessionType();
                // Downloaded sessions are left out even when their type supports local bookmarks.
                if (playbackSessionType.supportsLocalBookmarks() && playbackSessionType != PlaybackSessionType.DOWNLOADED) {
                    // first() limits the work to a single position, so only one bookmark is
                    // written.
                    return playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asAbsolutePositionInSeconds())
                            .map(new SaveLocalBookmarkFromAbsolutePosition(localPlaybackBookmarkService, bookmarkResetStrategy, SCRATCHOptional.ofNullable(playbackSession), playable, tvAccountId, assetId))
                            .first();
                } else if (playbackSessionType == PlaybackSessionType.CHANNEL) {
                    // A null EPG time makes the store derive it from the provider. The Boolean
                    // result is mapped to no content, so a refused save still resolves the
                    // promise.
                    return liveBufferInfoStore.save(playbackInfoProviderObservable, playable, tvAccountId, null)
                            .map(SCRATCHMappers.<Boolean>toNoContent());
                }
            }
            return SCRATCHObservables.just(SCRATCHNoContent.sharedInstance());
        }
    }

    private static class SaveLocalBookmarkFromAbsolutePosition implements SCRATCHFunction<SCRATCHStateData<Integer>, SCRATCHNoContent> {

        private final LocalPlaybackBookmarkService localPlaybackBookmarkService;
        private final PlaybackSessionStore.BookmarkResetStrategy bookmarkResetStrategy;
        private final SCRATCHOptional<PlaybackSession> playbackSession;
        private final Playable playable;
        private final String tvAccountId;
        private final String assetId;

        private SaveLocalBookmarkFromAbsolutePosition(LocalPlaybackBookmarkService localPlaybackBookmarkService, PlaybackSessionStore.BookmarkResetStrategy bookmarkResetStrategy,
                                                      SCRATCHOptional<PlaybackSession> playbackSession,
                                                      Playable playable,
                                                      String tvAccountId,
                                                      String assetId) {
            this.localPlaybackBookmarkService = localPlaybackBookmarkService;
            this.bookmarkResetStrategy = bookmarkResetStrategy;
            this.playbackSession = playbackSession;
            this.playable = playable;
            this.tvAccountId = tvAccountId;
            this.assetId = assetId;
        }

        @Override
        public SCRATCHNoContent apply(SCRATCHStateData<Integer> absolutePositionStateData) {
            Integer absolutePosition = absolutePositionStateData.getData();
            if (absolutePosition != null) {
                // The strategy sees the optional session, the position as a duration and the
                // playable. Example: a position of 3590 seconds that the strategy flags for reset
                // is saved as 0.
                if (bookmarkResetStrategy.shouldResetBookmark(playbackSession, SCRATCHDuration.ofSeconds(absolutePosition), playable)) {
                    absolutePosition = 0;
                }
                // Saved under the id chosen for local bookmarks, not necessarily the playable's
                // own id.
                localPlaybackBookmarkService.saveBookmark(tvAccountId, assetId, absolutePosition);
            }
            // No content is returned even when the position was null and nothing was written.
            return SCRATCHNoContent.sharedInstance();
        }
    }
}
