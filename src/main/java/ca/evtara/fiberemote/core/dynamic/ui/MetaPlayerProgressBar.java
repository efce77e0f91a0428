/*
 * Extends the seekable progress bar with playback state. This includes current, start and end
 * times as AccessibleValueWrapper<String>, flags for pause, altered playback speed and indicator
 * visibility, and a feedback image wrapped in a VisibilityDecorator. It also takes keyboard
 * shortcuts and is SCRATCHAttachable.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.accessibility.AccessibleValueWrapper;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutHandler;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.InputFeedback;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MetaPlayerProgressBar extends MetaSeekableProgressBar, KeyboardShortcutHandler, SCRATCHAttachable
{
    public AccessibleValueWrapper<String> currentTimeValue();
    public AccessibleValueWrapper<String> startTimeValue();
    public AccessibleValueWrapper<String> endTimeValue();
    public SCRATCHObservable<Boolean> isPlaybackSpeedAltered();
    public SCRATCHObservable<Boolean> videoPlayerIsPaused();
    public SCRATCHObservable<Boolean> indicatorIsVisible();

    public SCRATCHObservable<VisibilityDecorator<InputFeedback.Image>> feedback();

    /**
     * Unlike the observables above, this is a plain setter that switches playback-state
     * announcements on or off.
     */
    public void enablePlaybackStateChangeAnnouncements(boolean enabled);
    public SCRATCHObservable<Boolean> shouldHideIndicatorWhenNotFocused();
}
