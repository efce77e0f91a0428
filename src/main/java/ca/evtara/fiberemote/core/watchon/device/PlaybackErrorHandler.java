/*
 * Attachable source of playback error state: an observable error page placeholder, event streams
 * requesting an HDCP retry or a restart of the playable, and calls to show or clear a placeholder.
 */
package ca.evtara.fiberemote.core.watchon.device;

import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorPlaceholder;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface PlaybackErrorHandler extends SCRATCHAttachable
{
    SCRATCHObservable<PagePlaceholder> errorPagePlaceholder();

    SCRATCHObservable<SCRATCHNoContent> retryHDCP();

    SCRATCHObservable<SCRATCHNoContent> restartPlayable();

    void showPagePlaceholder(PlaybackErrorPlaceholder placeholder);

    void clearPagePlaceholder();
}
