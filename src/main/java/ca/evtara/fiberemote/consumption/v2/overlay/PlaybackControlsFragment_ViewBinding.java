/*
 * Fills the fragment's animation duration from resources when the fragment is bound. The View
 * constructor delegates to the Context one.
 */
package ca.evtara.fiberemote.consumption.v2.overlay;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

public class PlaybackControlsFragment_ViewBinding implements Unbinder {

    /**
     * @deprecated Use {@link #PlaybackControlsFragment_ViewBinding(PlaybackControlsFragment,
     * Context)} for direct creation.
     */
    @Deprecated
    @UiThread
    public PlaybackControlsFragment_ViewBinding(PlaybackControlsFragment target,
                                                View source) {
        this(target, source.getContext());
    }

    @UiThread
    public PlaybackControlsFragment_ViewBinding(PlaybackControlsFragment target,
                                                Context context) {
        target.animDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * There is nothing to release, since only an int field was set.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
