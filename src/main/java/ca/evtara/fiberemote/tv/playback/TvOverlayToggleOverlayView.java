/*
 * A view that adds only an accessibility setup, chosen by device type, to a plain View.
 * setKeyboardShortcutHandlerForAccessibility must be called after construction to install a
 * delegate; until then the view keeps its default one. When isFireTv is false for the given
 * context, a helper is built from the shortcut handler and a localized overlay hint, and all four
 * D-pad directions are added to it. Otherwise only a remote hint is attached and the handler goes
 * unused.
 */
package ca.evtara.fiberemote.tv.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutHandler;
import ca.evtara.fiberemote.tv.AndroidTvDpadAccessibilityHelper;
import ca.evtara.fiberemote.util.AndroidContextKt;

public class TvOverlayToggleOverlayView extends View {

    public TvOverlayToggleOverlayView(Context context) {
        super(context);
    }

    public TvOverlayToggleOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvOverlayToggleOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The context argument, not the view's own context, decides the branch. Each call replaces any
     * delegate set by an earlier call.
     */
    public void setKeyboardShortcutHandlerForAccessibility(Context context, KeyboardShortcutHandler keyboardShortcutHandler) {
        if (!AndroidContextKt.isFireTv(context)) {
            AndroidTvDpadAccessibilityHelper androidTvDpadAccessibilityHelper = new AndroidTvDpadAccessibilityHelper(this, keyboardShortcutHandler, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_OVERLAY_HINT_SHOW.get());
            androidTvDpadAccessibilityHelper.addDirection(AndroidTvDpadAccessibilityHelper.Direction.UP);
            androidTvDpadAccessibilityHelper.addDirection(AndroidTvDpadAccessibilityHelper.Direction.DOWN);
            androidTvDpadAccessibilityHelper.addDirection(AndroidTvDpadAccessibilityHelper.Direction.LEFT);
            androidTvDpadAccessibilityHelper.addDirection(AndroidTvDpadAccessibilityHelper.Direction.RIGHT);
            // Uses the platform setter, so the helper is itself a View.AccessibilityDelegate,
            // while the other branch goes through ViewCompat.
            setAccessibilityDelegate(androidTvDpadAccessibilityHelper);
        } else {
            // The builder-made delegate carries only the remote hint text and registers no
            // directions.
            ViewCompat.setAccessibilityDelegate(this, AccessibilityDelegates.builder()
                    .fireTvRemoteHint(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_OVERLAY_TV_HINT_SHOW.get())
                    .build());
        }

    }

}
